/*
 * Connects the engine to Google Play Games for sign-in, leaderboards and achievements, and to the
 * Google+ app for sharing. One GamesClient is built against Java.s_activity, connected in onStart
 * and on log-in, and disconnected in onStop. Its connection callbacks feed SetPlayer, which keeps
 * m_playerId and tells the engine only about changes. Leaderboard queries answer the engine later
 * through Native.OBZ and Native.OBL from GamesClient's load listeners, or answer at once with a
 * fallback while disconnected. Screens and the share are started for a result, and only the
 * share's result is taken back in onActivityResult.
 */
package com.platform.google;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardScore;
import com.google.android.gms.games.LeaderboardVariant;
import com.zaldatec.start.Java;
import com.zaldatec.start.Native;
import com.zaldatec.start.OnlineWrapper;
import com.zaldatec.start.SocialWrapper;

import java.io.File;
import java.util.Objects;

/**
 * Online wrapper backed by Google Play Games services. Type() reports 1, the only type that can
 * post to Google+.
 */
public class

GoogleOnlineWrapper

implements

OnlineWrapper
{
    /**
     * Request code for the leaderboard and achievement screens; onActivityResult returns false for
     * it, so those results are left to other handlers.
     */
    private static final int REQUEST_SCREEN = 9001;
    /**
     * Request code onActivityResult matches to find the share's result; StartActivityTest passes
     * 9002 directly, so a new value must be changed there too.
     */
    private static final int REQUEST_SHARE  = 9002;
    
    /**
     * Created once in the constructor and never replaced; almost every method checks isConnected
     * on it before acting.
     */
    GamesClient m_gamesClient;
    /**
     * Last player id sent to the engine; null before any sign-in and after sign-out or a failed
     * connection.
     */
    String m_playerId;
    
    /**
     * Native.ONS fires only when the signed-in player changes: a new id on sign-in, or null once
     * on sign-out or a failed sign-in.
     */
    GamesClient.ConnectionCallbacks m_connectionCallbacks = new GamesClient.ConnectionCallbacks()
        {
            @Override
            public void onConnected(Bundle aConnectionHint)
            {
                // Read on every connect, including the reconnect after onStop and onStart;
                // SetPlayer drops it when it matches the id already sent, so the same player is
                // reported only once.
                SetPlayer(m_gamesClient.getCurrentPlayerId());
            }
        };
    
    GamesClient.OnConnectionFailedListener m_connectionFailedListener = new GamesClient.OnConnectionFailedListener()
        {
            @Override
            public void onConnectionFailed(int anErrorCode)
            {
                // A failure reports a sign-out only if a player was signed in, because SetPlayer
                // ignores null while m_playerId is already null.
                SetPlayer(null);
            }
        };
    
    public GoogleOnlineWrapper()
    {
        // Both callbacks are field initialisers, so they exist before this line runs;
        // Java.s_activity must already be set when the wrapper is constructed.
        m_gamesClient = new GamesClient.Builder(Java.s_activity, m_connectionCallbacks, m_connectionFailedListener).create();
    }
    
    private void SetPlayer(String aPlayerId)
    {
        // Objects.equals treats two nulls as equal; e.g. ids null, "g.ann", "g.ann", null send ONS
        // only twice, "g.ann" and then null.
        if (!Objects.equals(m_playerId, aPlayerId))
        {
            m_playerId = aPlayerId;
            Native.ONS(m_playerId);
        }
    }
    
    /**
     * The service is connected while the activity is started.
     */
    public void onStart()
    {
        // Once the connection is up, onConnected reports the current player, or onConnectionFailed
        // reports null.
        m_gamesClient.connect();
    }
    
    public void onStop()
    {
        m_gamesClient.disconnect();
    }
    
    /**
     * Pause and resume leave the connection alone; it follows only start and stop.
     */
    public void onResume() {}
    
    public void onPause() {}
    
    public int Type()
    {
        return 1;
    }
    
    public void Update()
    {
    }
    
    /**
     * Only the Google+ share's result is taken: OK reports success, anything else failure.
     */
    public boolean onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        if (requestCode == REQUEST_SHARE)
        {
            // The engine gets SocialWrapper.SHARE_TARGET_GOOGLE together with success or failure;
            // OnlineTest sees these as "SR 3 1" and "SR 3 2".
            Native.SR(SocialWrapper.SHARE_TARGET_GOOGLE, (responseCode == Activity.RESULT_OK) ? SocialWrapper.SHARE_RESULT_SUCCESS : SocialWrapper.SHARE_RESULT_FAIL);
            // Returning true marks the result as taken, so no other wrapper sees the share's
            // result.
            return true;
        }
        return false;
    }
    
    public void UserLogIn()
    {
        // The player reaches the engine later through onConnected, not from this call.
        m_gamesClient.connect();
    }
    
    public void UserLogOut()
    {
        m_gamesClient.signOut();
        // signOut alone sends nothing to the engine; this call reports the sign-out, and does
        // nothing if no one was signed in.
        SetPlayer(null);
    }
    
    /**
     * Names and images are never fetched, so the engine gets no answer to these two requests.
     */
    public void UserGetName(String aPlayerId)
    {
    }
    
    public void UserGetImage(String aPlayerId)
    {
    }
    
    /**
     * Shares the text, URL and image through Google+'s share screen.
     */
    public void Post(String aMessage, String aUrl, File a_icon)
    {
        Intent l_intent = new Intent(Intent.ACTION_SEND);
        // Setting the package sends the share straight to the Google+ app instead of a chooser.
        l_intent.setPackage("com.google.android.apps.plus");
        l_intent.putExtra(Intent.EXTRA_TEXT, (aUrl == null) ? aMessage : aMessage + " " + aUrl);
        l_intent.setType("text/plain");
        if (a_icon != null)
        {
            // The type is replaced only when an icon is given, and EXTRA_TEXT is kept, so the text
            // travels with the image.
            l_intent.setType("image/png");
            l_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(a_icon));
        }
        // Unlike the Games calls, this does not need a connected GamesClient; the outcome returns
        // with REQUEST_SHARE.
        Java.s_activity.startActivityForResult(l_intent, REQUEST_SHARE);
    }
    
    public void LeaderboardDisplay(String aLeaderboard, int aStartMode)
    {
        // While disconnected the request is dropped and the engine gets no answer.
        if (m_gamesClient.isConnected())
        {
            Java.s_activity.startActivityForResult(m_gamesClient.getLeaderboardIntent(aLeaderboard), REQUEST_SCREEN);
        }
    }
    
    /**
     * Reports 0 entries while signed out.
     */
    public void LeaderboardGetNumEntries(final String aLeaderboard, int aStartMode)
    {
        if (m_gamesClient.isConnected())
        {
            // The leaderboard name is captured so the later count can be tagged with its board.
            m_gamesClient.loadNumScores(aLeaderboard, GetTimeSpan(aStartMode), new GamesClient.OnLoadedListener<Long>()
                {
                    @Override
                    public void onLoaded(Long aCount)
                    {
                        Native.OBZ(aLeaderboard, aCount);
                    }
                });
            // The return keeps the 0 fallback below from being sent as well.
            return;
        }
        
        Native.OBZ(aLeaderboard, 0);
    }
    
    /**
     * Native.OBL is called exactly once per request with a_dest passed back unchanged, then the
     * score, rank and time in AmazonOnlineWrapper's order; all three are -1 while signed out or
     * when the player has no score.
     */
    public void LeaderboardGetPlayerScore(String aLeaderboard, int aStartMode, final long a_dest)
    {
        if (m_gamesClient.isConnected())
        {
            m_gamesClient.loadCurrentPlayerScore(aLeaderboard, GetTimeSpan(aStartMode), new GamesClient.OnLoadedListener<LeaderboardScore>()
                {
                    @Override
                    public void onLoaded(LeaderboardScore aScore)
                    {
                        if (aScore == null)
                        {
                            // A null score is reported the same way as being signed out, and the
                            // return stops the second call below.
                            Native.OBL(a_dest, -1, -1, -1);
                            return;
                        }
                        // a_dest is passed back untouched so the engine can match the answer to
                        // its request.
                        Native.OBL(a_dest, aScore.getRawScore(), aScore.getRank(), aScore.getTimestampMillis());
                    }
                });
            return;
        }
        
        Native.OBL(a_dest, -1, -1, -1);
    }
    
    public void LeaderboardSetPlayerScore(String aLeaderboard, long aScore)
    {
        if (m_gamesClient.isConnected())
        {
            // Scores sent while disconnected are dropped, not queued.
            m_gamesClient.submitScore(aLeaderboard, aScore);
        }
    }
    
    /**
     * 1 selects today, 2 this week, and any other value all-time.
     */
    private int GetTimeSpan(int aStartSetting)
    {
        // e.g. 1 gives TIME_SPAN_DAILY, while 0 or 5 both give TIME_SPAN_ALL_TIME.
        return (aStartSetting == 1) ? LeaderboardVariant.TIME_SPAN_DAILY :
        ((aStartSetting == 2) ? LeaderboardVariant.TIME_SPAN_WEEKLY : LeaderboardVariant.TIME_SPAN_ALL_TIME);
    }
    
    public void AchievementDisplay()
    {
        if (m_gamesClient.isConnected())
        {
            // Uses the same code as the leaderboard screen; its result is not handled here.
            Java.s_activity.startActivityForResult(m_gamesClient.getAchievementsIntent(), REQUEST_SCREEN);
        }
    }
    
    public void AchievementAward(String anAchievement)
    {
        if (m_gamesClient.isConnected())
        {
            // Unlocks requested while disconnected are dropped.
            m_gamesClient.unlockAchievement(anAchievement);
        }
    }
}
