// Stand-in for Google Play Games services, which no registry serves. A client connects only while
// a player is signed in, and only a test's own call (setPlayer) signs one in. Scores and unlocked
// achievements are kept in memory for the whole process; each player keeps a best score a board,
// and all of them are of this session, so every time span sees them all. Each answer comes at once.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GamesClient
{
    public static final int SIGN_IN_REQUIRED = 4;

    public interface ConnectionCallbacks
    {
        void onConnected(Bundle aConnectionHint);
    }

    public interface OnConnectionFailedListener
    {
        /**
         * Play services hands this listener a ConnectionResult, not a bare error code.
         */
        void onConnectionFailed(int anErrorCode);
    }

    public interface OnLoadedListener<T>
    {
        void onLoaded(T aResult);
    }

    public static class Builder
    {
        private final ConnectionCallbacks m_callbacks;
        private final OnConnectionFailedListener m_failedListener;

        public Builder(Context aContext, ConnectionCallbacks aCallbacks, OnConnectionFailedListener aFailedListener)
        {
            m_callbacks = aCallbacks;
            m_failedListener = aFailedListener;
        }

        public GamesClient create()
        {
            return new GamesClient(m_callbacks, m_failedListener);
        }
    }

    private static String s_player = null;
    private static final Map<String, Map<String, LeaderboardScore>> s_boards = new HashMap<String, Map<String, LeaderboardScore>>();
    private static final Set<String> s_unlocked = new HashSet<String>();

    private final ConnectionCallbacks m_callbacks;
    private final OnConnectionFailedListener m_failedListener;
    private boolean m_connected = false;

    private GamesClient(ConnectionCallbacks aCallbacks, OnConnectionFailedListener aFailedListener)
    {
        m_callbacks = aCallbacks;
        m_failedListener = aFailedListener;
    }

    /** A test's own call: the player whose account the next sign-in picks. */
    public static synchronized void setPlayer(String aPlayerId)
    {
        s_player = aPlayerId;
    }

    public void connect()
    {
        synchronized (GamesClient.class)
        {
            m_connected = (s_player != null);
        }
        if (m_connected)
        {
            m_callbacks.onConnected(null);
        }
        else
        {
            m_failedListener.onConnectionFailed(SIGN_IN_REQUIRED);
        }
    }

    public void disconnect()
    {
        m_connected = false;
    }

    public boolean isConnected()
    {
        return m_connected;
    }

    public void signOut()
    {
        setPlayer(null);
        disconnect();
    }

    public String getCurrentPlayerId()
    {
        synchronized (GamesClient.class)
        {
            return s_player;
        }
    }

    public Intent getLeaderboardIntent(String aLeaderboard)
    {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("com.google.android.gms.games.LEADERBOARD_ID", aLeaderboard);
    }

    public Intent getAchievementsIntent()
    {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public void submitScore(String aLeaderboard, long aScore)
    {
        synchronized (GamesClient.class)
        {
            Map<String, LeaderboardScore> scores = s_boards.computeIfAbsent(aLeaderboard, k -> new HashMap<String, LeaderboardScore>());
            LeaderboardScore best = scores.get(s_player);
            if (best == null || best.getRawScore() < aScore)
            {
                scores.put(s_player, new LeaderboardScore(aScore, 0, System.currentTimeMillis()));
            }
        }
    }

    /** The signed-in player's score with its rank, or null where the player has none. */
    public void loadCurrentPlayerScore(String aLeaderboard, int aTimeSpan, OnLoadedListener<LeaderboardScore> aListener)
    {
        LeaderboardScore result = null;
        synchronized (GamesClient.class)
        {
            Map<String, LeaderboardScore> scores = s_boards.getOrDefault(aLeaderboard, new HashMap<String, LeaderboardScore>());
            LeaderboardScore own = scores.get(s_player);
            if (own != null)
            {
                long rank = 1;
                for (LeaderboardScore other : scores.values())
                {
                    rank += (other.getRawScore() > own.getRawScore()) ? 1 : 0;
                }
                result = new LeaderboardScore(own.getRawScore(), rank, own.getTimestampMillis());
            }
        }
        aListener.onLoaded(result);
    }

    /** How many players have a score on the board. */
    public void loadNumScores(String aLeaderboard, int aTimeSpan, OnLoadedListener<Long> aListener)
    {
        long count;
        synchronized (GamesClient.class)
        {
            count = s_boards.containsKey(aLeaderboard) ? s_boards.get(aLeaderboard).size() : 0;
        }
        aListener.onLoaded(count);
    }

    public void unlockAchievement(String anAchievement)
    {
        synchronized (GamesClient.class)
        {
            if (s_unlocked.add(anAchievement))
            {
                Log.i("GamesClient", "unlocked " + anAchievement);
            }
        }
    }
}
