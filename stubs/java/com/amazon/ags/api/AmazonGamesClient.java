// Stand-in for Amazon GameCircle, which no registry serves. One client holds the service's state
// for the whole process: the signed-in player, which only a test's own call signs in or out
// (PlayerClient), leaderboard scores and achievement progress, all kept in memory. initialize
// makes it ready at once; the overlays only log what they would show.
package com.amazon.ags.api;

import android.app.Activity;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.overlay.PopUpLocation;
import com.amazon.ags.api.player.PlayerClient;

import java.util.EnumSet;

public class AmazonGamesClient
{
    private static final AmazonGamesClient s_client = new AmazonGamesClient();
    private static volatile boolean s_initialized = false;

    private final PlayerClient m_playerClient = new PlayerClient();
    private final LeaderboardsClient m_leaderboardsClient = new LeaderboardsClient(m_playerClient);
    private final AchievementsClient m_achievementsClient = new AchievementsClient();

    /**
     * Ignores the activity and the features and calls onServiceReady before returning, where
     * GameCircle connects in the background and calls back later.
     */
    public static void initialize(Activity anActivity, AmazonGamesCallback aCallback, EnumSet<AmazonGamesFeature> aFeatures)
    {
        s_initialized = true;
        aCallback.onServiceReady(s_client);
    }

    public static void release()
    {
        s_initialized = false;
    }

    public static boolean isInitialized()
    {
        return s_initialized;
    }

    public static AmazonGamesClient getInstance()
    {
        return s_client;
    }

    /**
     * Empty here, unlike GameCircle, which moves its pop-ups there.
     */
    public void setPopUpLocation(PopUpLocation aLocation)
    {
    }

    public PlayerClient getPlayerClient()
    {
        return m_playerClient;
    }

    public LeaderboardsClient getLeaderboardsClient()
    {
        return m_leaderboardsClient;
    }

    public AchievementsClient getAchievementsClient()
    {
        return m_achievementsClient;
    }
}
