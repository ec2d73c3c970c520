// Stand-in for Amazon GameCircle (see AmazonGamesClient).
// Each board keeps every player's best score; all of them are of this session, so each filter
// sees them all.
package com.amazon.ags.api.leaderboards;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.player.PlayerClient;
import com.amazon.ags.constants.LeaderboardFilter;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient
{
    private final PlayerClient m_playerClient;
    private final Map<String, Map<String, Long>> m_boards = new HashMap<String, Map<String, Long>>();

    public LeaderboardsClient(PlayerClient aPlayerClient)
    {
        m_playerClient = aPlayerClient;
    }

    public void showLeaderboardOverlay(String aLeaderboard)
    {
        Log.i("AmazonGames", "leaderboard overlay " + aLeaderboard);
    }

    /**
     * Returns nothing here, where GameCircle returns a response handle; with no signed-in player,
     * the score is dropped and nothing reports it.
     */
    public synchronized void submitScore(String aLeaderboard, long aScore)
    {
        String player = m_playerClient.getPlayerId();
        if (player != null)
        {
            Map<String, Long> scores = m_boards.computeIfAbsent(aLeaderboard, k -> new HashMap<String, Long>());
            scores.merge(player, aScore, Math::max);
        }
    }

    /** A player with no score on the board gets rank -1. */
    public synchronized AGResponseHandle<GetPlayerScoreResponse> getLocalPlayerScore(String aLeaderboard, LeaderboardFilter aFilter)
    {
        Map<String, Long> scores = m_boards.getOrDefault(aLeaderboard, new HashMap<String, Long>());
        Long score = scores.get(m_playerClient.getPlayerId());
        int rank = -1;
        if (score != null)
        {
            rank = 1;
            for (long other : scores.values())
            {
                rank += (other > score) ? 1 : 0;
            }
        }
        return new AGResponseHandle<GetPlayerScoreResponse>(new GetPlayerScoreResponse(false, rank, score == null ? 0 : score));
    }
}
