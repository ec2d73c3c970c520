/*
 * Connects the game to Amazon's games service for leaderboards and achievements. onResume
 * initializes AmazonGamesClient with the callback. When the service is ready, the callback stores
 * the client, sets the pop-up location and registers the sign-in listener. That listener keeps the
 * signed-in player's id and name and calls Native.ONS when the player changes. The leaderboard and
 * achievement calls act only while agsClient is set and the client reports itself initialized;
 * onPause releases the client.
 */
package com.platform.amazon;

import android.content.Intent;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.GetPlayerScoreResponse;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.overlay.PopUpLocation;
import com.amazon.ags.api.player.AGSignedInListener;
import com.amazon.ags.api.player.RequestPlayerResponse;
import com.amazon.ags.constants.LeaderboardFilter;
import com.zaldatec.start.Java;
import com.zaldatec.start.Native;
import com.zaldatec.start.OnlineWrapper;

import java.io.File;
import java.util.EnumSet;

public class

AmazonOnlineWrapper

implements

OnlineWrapper
{
    private static final String TAG = "OnlineWrapper";
    
    /**
     * Set only in onServiceReady; every leaderboard and achievement method checks it before use.
     */
    AmazonGamesClient agsClient;
    /**
     * Id of the last signed-in player, or null when there is none; it is compared with each lookup
     * so Native.ONS is not called again for the same player.
     */
    String m_playerId;
    String m_playerName;
    
    /**
     * onServiceNotReady does nothing, so agsClient stays unset and the feature calls are skipped
     * until the service is ready.
     */
    AmazonGamesCallback callback = new AmazonGamesCallback()
        {
            @Override
            public void onServiceNotReady(AmazonGamesStatus status) {
            }
            
            @Override
            public void onServiceReady(AmazonGamesClient amazonGamesClient) {
                
                AmazonOnlineWrapper.this.agsClient = amazonGamesClient;
                AmazonOnlineWrapper.this.agsClient.setPopUpLocation(PopUpLocation.TOP_CENTER);
                
                // The listener is registered only here, so sign-in tracking starts once
                // onServiceReady has run.
                AmazonOnlineWrapper.this.agsClient.getPlayerClient().setSignedInListener(AmazonOnlineWrapper.this.m_signInListener);
            }
            
        };
    
    
    AGSignedInListener m_signInListener = new AGSignedInListener()
        {
            @Override
            public void onSignedInStateChange(boolean isSignedIn)
            {
                if (isSignedIn)
                {
                    // The player is fetched from the AmazonGamesClient singleton, and the result
                    // arrives later in onComplete.
                    AmazonGamesClient.getInstance().getPlayerClient().getLocalPlayer().setCallback(new AGResponseCallback<RequestPlayerResponse>() {
                            @Override
                            public void onComplete(final RequestPlayerResponse result) {
                                // A failed lookup, e.g. offline, has no player and changes nothing.
                                if (result.isError())
                                {
                                    return;
                                }
                                String l_id = result.getPlayer().getPlayerId();
                                
                                // Example: with m_playerId null, a lookup returning id "A" stores
                                // "A" and its alias and calls Native.ONS("A"); a second "A"
                                // changes nothing; a later "B" replaces it and calls Native.ONS
                                // again.
                                if (    (m_playerId == null)
                                    ||  (m_playerId.equals(l_id) == false)
                                   )
                                {
                                    m_playerId   = l_id;
                                    m_playerName = result.getPlayer().getAlias();
                                    Native.ONS(m_playerId);
                                }
                            }
                        });
                }
                else
                {
                    // On sign-out, Native.ONS(null) is sent only if a player was recorded, so
                    // repeated sign-outs produce a single call.
                    if (    (m_playerId != null)
                       )
                    {
                        m_playerId   = null;
                        m_playerName = null;
                        Native.ONS(null);
                    }
                }
            } 
        };
    
    public void onStart() {}
    
    public void onStop() {}
    
    public void onResume()
    {
        // Only the achievements and leaderboards features are requested; initialize runs on every
        // resume and pairs with the release in onPause.
        EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(AmazonGamesFeature.Achievements,
                                                                AmazonGamesFeature.Leaderboards);
        AmazonGamesClient.initialize(Java.s_activity, callback, myGameFeatures);

    }
    
    public void onPause()
    {
        // The client is released only after a client has been received.
        if (agsClient != null)
        {
            AmazonGamesClient.release();
        }
    }
    
    public int Type()
    {
        return 2;
    }
    
    public void Update()
    {
    }
    
    public boolean onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        return false;
    }
    
    
    public void UserLogIn()
    {
    }
    
    public void UserLogOut()
    {
    }
    
    public void UserGetName(String aPlayerId)
    {
    }
    
    public void UserGetImage(String aPlayerId)
    {
    }
    
    public void Post(String aMessage, String aUrl, File a_icon)
    {
    }
    

    public void LeaderboardDisplay(String aLeaderboard, int aStartMode)
    {
        if (    (agsClient != null)
            &&  (AmazonGamesClient.isInitialized())
           )
        {
            LeaderboardsClient lbClient = agsClient.getLeaderboardsClient();
            if (lbClient != null)
            {
                lbClient.showLeaderboardOverlay(aLeaderboard);
            }
        }
    }

    public void LeaderboardGetNumEntries(String aLeaderboard, int aStartMode)
    {
        // Reports 1000 entries for the leaderboard without asking the service.
        Native.OBZ(aLeaderboard, 1000);
    }
    
    /**
     * Native.OBL is called exactly once per request, and a_dest is passed back unchanged. It gets
     * -1 for score, rank and time when no client is available; otherwise it is called from the
     * callback.
     */
    public void LeaderboardGetPlayerScore(final String aLeaderboard, int aStartMode, final long a_dest)
    {
        if (    (agsClient != null)
            &&  (AmazonGamesClient.isInitialized())
           )
        {
            LeaderboardsClient lbClient = agsClient.getLeaderboardsClient();
            if (lbClient == null)
            {
                Native.OBL(a_dest, -1, -1, -1);
                return;
            }
            
            // The time window comes from GetTimeFilter; the callback reports through Native.OBL
            // with an updated time of 0.
            lbClient.getLocalPlayerScore(aLeaderboard, GetTimeFilter(aStartMode)).setCallback(new AGResponseCallback<GetPlayerScoreResponse>()
                                {
                                @Override
                                public void onComplete(final GetPlayerScoreResponse result)
                                {
                                // These zero defaults are what an error response reports, unlike
                                // the -1 values used when no client is available.
                                long l_rank    = 0;
                                long l_score   = 0;
                                long l_updated = 0;
                                
                                if (result.isError() == false)
                                {
                                l_rank = result.getRank();
                                l_score = result.getScoreValue();
                                
                                // A negative rank clears both values: rank -1 with score 500
                                // reports Native.OBL(a_dest, 0, 0, 0).
                                if (l_rank < 0)
                                {
                                l_rank  = 0;
                                l_score = 0;
                                }
                                }
                                
                                Native.OBL(a_dest, l_score, l_rank, l_updated);
                                }
                                });
            
            return;
        }
        
        Native.OBL(a_dest, -1, -1, -1);
    }
    
    public void LeaderboardSetPlayerScore(String aLeaderboard, long aScore)
    {
        // Without a ready client the score is not submitted, and nothing tells the caller.
        if (    (agsClient != null)
            &&  (AmazonGamesClient.isInitialized())
           )
        {
            LeaderboardsClient lbClient = agsClient.getLeaderboardsClient();
            if (lbClient != null)
            {
                lbClient.submitScore(aLeaderboard, aScore);
            }
        }
    }
    
    
    /**
     * 1 maps to the global daily board, 2 to weekly, and any other value, including 0, to all
     * time.
     */
    private LeaderboardFilter GetTimeFilter(int aStartSetting)
    {
        return (aStartSetting == 1) ? LeaderboardFilter.GLOBAL_DAY :
        ((aStartSetting == 2) ? LeaderboardFilter.GLOBAL_WEEK : LeaderboardFilter.GLOBAL_ALL_TIME);
    }
    
    public void AchievementDisplay()
    {
        if (    (agsClient != null)
            &&  (AmazonGamesClient.isInitialized())
           )
            {
                AchievementsClient acClient = agsClient.getAchievementsClient();
                if (acClient != null)
                {
                    acClient.showAchievementsOverlay();
                }
            }
    }
    
    public void AchievementAward(String anAchievement)
    {
        if (    (agsClient != null)
            &&  (AmazonGamesClient.isInitialized())
           )
            {
                AchievementsClient acClient = agsClient.getAchievementsClient();
                if (acClient != null)
                {
                    // An achievement is awarded by setting its progress to 100 percent.
                    acClient.updateProgress(anAchievement, 100.0f);
                }
            }
    }
}
