/*
 * Runs the Facebook and Twitter shares end to end. Facebook must open its login activity and write
 * the share image to external storage. Twitter must send the user to the sign-in page, come back
 * through a relaunch with the callback URI, post, and then post again without signing in. A static
 * block creates TwitterServer with port argument 0 once for the class and calls PointTwitter4j on
 * it.
 */
package com.normelor.games505.chimpact2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.zaldatec.start.Java;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubs.twitter.TwitterServer;

/**
 * Facebook and Twitter shares; Twitter's calls go to the stand-in server on 127.0.0.1.
 */
public class ShareTest extends EngineTest
{
    static
    {
        try
        {
            new TwitterServer(0).PointTwitter4j();
        }
        catch (Exception e)
        {
            // Rethrown unchecked because a static initialiser cannot throw checked exceptions; the
            // class then fails to load and every test in it errors.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void FacebookShareOpensTheSessionAndWritesTheImage()
    {
        Java.FBP("hello", "http://127.0.0.1/game", new int[12], 4, 3);
        // Runs the work posted to the main thread so the session can start its login activity.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(m_activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.LoginActivity", login.intent.getComponent().getClassName());
        assertEquals(64206, login.requestCode);
        // The share image must have been written and be non-empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "chimpact2.png").length() > 0);
    }

    @Test
    public void TweetSignsInThroughTheBrowserThenPosts() throws Exception
    {
        Java.TWT("first", "http://127.0.0.1/game", new int[12], 4, 3);
        Intent browser = null;
        // The browser intent is started asynchronously, so this polls for up to about 10 seconds.
        for (int i = 0; i < 500 && browser == null; i++)
        {
            Thread.sleep(20);
            browser = shadowOf(m_activity).getNextStartedActivity();
        }
        // The page must be the address in the twitter4j.oauth.authenticationURL system property
        // with a request token appended.
        assertTrue(browser.getDataString().startsWith(System.getProperty("twitter4j.oauth.authenticationURL") + "?oauth_token="));

        // The browser signs in and is sent back to the app, which Android relaunches.
        HttpURLConnection page = (HttpURLConnection)new URL(browser.getDataString()).openConnection();
        // Redirects are not followed so that the Location header, the app's callback URI, can be
        // read.
        page.setInstanceFollowRedirects(false);
        Uri callback = Uri.parse(page.getHeaderField("Location"));
        // The old activity is torn down first, as Android does before relaunching for the callback
        // intent.
        m_controller.pause().stop().destroy();
        m_controller = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_VIEW, callback)).setup();
        // Awaited because the post's result arrives off the test thread.
        Await(1, "SR 1 1");

        // A second tweet, with no URL or image, reuses the stored login, so there is no browser
        // round trip.
        Java.TWT("second", null, null, 0, 0);
        assertEquals(2, Count("SR 1 1"));
    }

    @Test
    public void TweetWithALoginTheServerRefusesFails()
    {
        // Writes preferences that look signed in but carry a token the server does not know.
        m_activity.getSharedPreferences("SocialWrapper", Context.MODE_PRIVATE).edit()
            .putBoolean("isTwitterLogedIn", true).putString("oauth_token", "forged").commit();
        Java.TWT("third", null, null, 0, 0);
        // The refused post reports failure once.
        assertEquals(1, Count("SR 1 2"));
    }
}
