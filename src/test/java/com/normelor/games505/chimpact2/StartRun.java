/*
 * Drives StartActivity through one whole session under Robolectric, all on the test thread. It
 * calls the renderer callbacks and a touch on Java.s_view directly, then makes a run of static
 * Java calls and a back press. It then follows the Twitter sign-in: it catches the browser intent
 * the activity starts and reads the redirect at that intent's URL. StartActivity is then rebuilt
 * with that Location as a VIEW intent.
 */
package com.normelor.games505.chimpact2;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.zaldatec.start.Java;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubs.twitter.TwitterServer;

/**
 * The program's start (the README's start command, not one of the tests): Android, here
 * Robolectric, launches StartActivity and takes it through its lifecycle while the engine
 * stand-in's log goes to the console. Between launch and close, the GL thread's calls, a touch and
 * a few of the engine's own calls play as they would in a game, with the stand-in Twitter server
 * beside it on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun
{
    @Test
    public void Run() throws Exception
    {
        ShadowLog.stream = System.out;
        new TwitterServer(0).PointTwitter4j();
        // setup() runs create, start, postCreate, resume and visible; focus comes after, as it
        // does for a window once shown.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        controller.windowFocusChanged(true);

        Java.s_view.onSurfaceCreated(null, null);
        Java.s_view.onSurfaceChanged(null, 1280, 720);
        Java.s_view.onDrawFrame(null);
        Java.s_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 640, 360, 0));
        // Lifted 20 ms after the press and 60 pixels to its right; the press was at the centre of
        // the 1280 by 720 surface.
        Java.s_view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 700, 360, 0));
        Java.s_view.onDrawFrame(null);

        Java.II();
        Java.IA("coins", true);
        Java.IG();
        Java.IB("coins");
        Java.OLI();
        Java.OLG("board", 0, 1);
        Java.CIN("level");
        Java.SIN("level");
        controller.get().onBackPressed();

        // Twitter's sign-in opens the browser, which sends the player back to a new StartActivity.
        Java.TWT("Playing", "http://127.0.0.1/", null, 0, 0);
        Intent browser = null;
        while (browser == null)
        {
            Thread.sleep(20);
            // Returns null until the activity starts another one, then hands that intent over; it
            // is checked again every 20 ms.
            browser = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        }
        HttpURLConnection page = (HttpURLConnection)new URL(browser.getDataString()).openConnection();
        // This keeps the redirect's Location header readable. The request only goes out at
        // getHeaderField below, after the first activity is destroyed.
        page.setInstanceFollowRedirects(false);
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))).setup();
        // At most 500 waits of 20 ms, ten seconds in all, for a Native line starting "SR 1";
        // without one the run still ends, and nothing fails.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("Native").stream().noneMatch(item -> item.msg.startsWith("SR 1")); i++)
        {
            Thread.sleep(20);
        }
        controller.pause().stop().destroy();
    }
}
