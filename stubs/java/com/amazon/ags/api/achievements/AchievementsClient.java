// Stand-in for Amazon GameCircle (see AmazonGamesClient).
package com.amazon.ags.api.achievements;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient
{
    private final Map<String, Float> m_progress = new HashMap<String, Float>();

    public void showAchievementsOverlay()
    {
        Log.i("AmazonGames", "achievements overlay " + m_progress);
    }

    /**
     * Returns nothing here, where GameCircle returns a response handle.
     */
    public synchronized void updateProgress(String anAchievement, float aPercent)
    {
        m_progress.merge(anAchievement, aPercent, Math::max);
        Log.i("AmazonGames", "achievement " + anAchievement + " " + m_progress.get(anAchievement));
    }
}
