/*
 * Drives the engine's online requests through Java's entry points and checks the Native lines and
 * the started activities they produce, first for the Google wrapper and then for the Amazon
 * wrapper swapped in. Each assertion counts exact lines, so a wrapper that reports twice fails.
 */
package com.normelor.games505.chimpact2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.player.PlayerClient;
import com.google.android.gms.games.GamesClient;
import com.platform.amazon.AmazonOnlineWrapper;
import com.zaldatec.start.Java;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The engine's online requests and the Google+ share. The services keep their state for the whole
 * run, so each test uses boards of its own.
 */
public class OnlineTest extends EngineTest
{
    @Test
    public void GoogleSignInReachesTheEngineOnlyForTheTestsPlayer()
    {
        Java.OLI();
        // With no player set, connecting produces no sign-in line at all.
        assertEquals(0, Engine().stream().filter(line -> line.startsWith("ONS")).count());
        GamesClient.setPlayer("g.ann");
        Java.OLI();
        Java.OLI();
        Java.OLO();
        // Two log-ins for the same player give one ONS, and the log-out gives one ONS null.
        assertEquals(1, Count("ONS g.ann"));
        assertEquals(1, Count("ONS null"));
    }

    @Test
    public void GoogleScoresAreReadBackWhileSignedIn()
    {
        GamesClient.setPlayer("g.bea");
        Java.OLI();
        Java.OLS("g.board", 500);
        Java.OLS("g.board", 300);
        // Mode 1 asks for today's scores with dest 77; the line must start "OBL 77 500 1 ", and
        // the timestamp after it is not checked.
        Java.OLG("g.board", 1, 77);
        Java.OLE("g.board", 0);
        Java.OLO();
        // After log-out the fallback sends -1 for score, rank and time, with dest 78.
        Java.OLG("g.board", 0, 78);
        assertTrue(Engine().stream().anyMatch(line -> line.startsWith("OBL 77 500 1 ")));
        // Two scores from one player make a single entry on the board.
        assertEquals(1, Count("OBZ g.board 1"));
        assertEquals(1, Count("OBL 78 -1 -1 -1"));
    }

    @Test
    public void GoogleScreensOpenAndAwardsUnlock()
    {
        GamesClient.setPlayer("g.cid");
        Java.OLI();
        Java.OLD("g.board", 0);
        // The leaderboard screen's intent carries the board id as an extra.
        assertEquals("g.board", shadowOf(m_activity).getNextStartedActivityForResult().intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        Java.OAD();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(m_activity).getNextStartedActivityForResult().intent.getAction());
        Java.OAA("g.first");
        // The unlock is read back from the "GamesClient" log tag.
        assertEquals("unlocked g.first", ShadowLog.getLogsForTag("GamesClient").get(0).msg);
    }

    @Test
    public void GooglePlusShareReportsItsOutcome()
    {
        Java.GPP("hello", "http://127.0.0.1/game", new int[12], 4, 3);
        ShadowActivity.IntentForResult share = shadowOf(m_activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        // Message and URL are joined with one space.
        assertEquals("hello http://127.0.0.1/game", share.intent.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(m_activity).callOnActivityResult(share.requestCode, Activity.RESULT_OK, null);
        shadowOf(m_activity).callOnActivityResult(share.requestCode, Activity.RESULT_CANCELED, null);
        // OK and cancel each report once, success as 1 and failure as 2.
        assertEquals(1, Count("SR 3 1"));
        assertEquals(1, Count("SR 3 2"));
    }

    @Test
    public void AmazonSignInAndScoresReachTheEngine()
    {
        // The Amazon wrapper replaces the Google one for the rest of this test.
        Java.SetPlatform(null, new AmazonOnlineWrapper());
        m_controller.pause().resume();
        PlayerClient players = AmazonGamesClient.getInstance().getPlayerClient();
        players.signInOffline();
        // The offline sign-in sends no ONS; this sign-in sends ONS a.dan once.
        players.signIn("a.dan", "Dan");
        Java.OLG("a.board", 0, 5);
        Java.OLS("a.board", 10);
        Java.OLG("a.board", 1, 6);
        Java.OLE("a.board", 0);
        players.signOut();
        assertEquals(1, Count("ONS a.dan"));
        // Before any score, the Amazon answer is 0 0 0; after 10 is set, it is 10 with rank 1.
        assertEquals(1, Count("OBL 5 0 0 0"));
        assertEquals(1, Count("OBL 6 10 1 0"));
        // The entry count comes from the Amazon client, which reports 1000 here although only one
        // score was set.
        assertEquals(1, Count("OBZ a.board 1000"));
        assertEquals(1, Count("ONS null"));
    }
}
