/*
 * Checks whether back presses go to a showing ad or to the engine, by counting the BP lines the
 * engine receives.
 */
package com.normelor.games505.chimpact2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.zaldatec.start.Java;

import org.junit.Test;

/**
 * Chartboost's ads, and the back key that a showing ad takes.
 */
public class AdsTest extends EngineTest
{
    private void Back()
    {
        // A full press is sent as down then up, as a hardware key produces.
        m_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        m_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void BackWithNoAdShowingReachesTheEngine()
    {
        Back();
        // One press with no ad showing gives exactly one BP.
        assertEquals(1, Count("BP"));
    }

    @Test
    public void ShownInterstitialTakesBackAndIsCachedAgain()
    {
        Java.CIN("level");
        assertTrue(Java.QIN("level"));
        assertFalse(Java.QIN("menu"));
        // Showing uses up the cached ad, so QIN turns false; the back press that closes it caches
        // it again and is not passed on, leaving the second press as the only BP.
        Java.SIN("level");
        assertFalse(Java.QIN("level"));
        Back();
        assertTrue(Java.QIN("level"));
        Back();
        assertEquals(1, Count("BP"));
    }

    @Test
    public void MoreAppsPageTakesBack()
    {
        Java.CMA();
        Java.SMA();
        Back();
        // The press is taken by the More Apps page, so the engine gets none.
        assertEquals(0, Count("BP"));
    }
}
