/*
 * Base for the Robolectric tests: each test gets a freshly set-up StartActivity and reads what the
 * engine received from log lines tagged "Native", one string per call, such as "ONS g.ann". Count
 * and Await give exact counts, and Await polls for lines sent from other threads.
 */
package com.normelor.games505.chimpact2;

import static org.junit.Assert.fail;

import com.google.android.gms.games.GamesClient;
import com.zaldatec.start.Java;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches StartActivity as Android would and reads what the engine stand-in logged.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTest
{
    protected ActivityController<StartActivity> m_controller;
    protected StartActivity m_activity;

    @Before
    public void Launch()
    {
        // Each test starts as a new process would, with no online wrapper or player from an
        // earlier test.
        Java.s_onlineWrapper = null;
        GamesClient.setPlayer(null);
        // setup runs create, start and resume, so the online service has tried to connect before a
        // test begins.
        m_controller = Robolectric.buildActivity(StartActivity.class).setup();
        m_activity = m_controller.get();
    }

    @After
    public void Close()
    {
        // Skipped for tests that already destroyed the activity themselves.
        if (!m_controller.get().isDestroyed())
        {
            m_controller.pause().stop().destroy();
        }
    }

    /** Every line the engine has received so far. */
    protected static List<String> Engine()
    {
        List<String> lines = new ArrayList<String>();
        // Lines from launch are included, such as the first BT line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Native"))
        {
            lines.add(item.msg);
        }
        return lines;
    }

    protected static int Count(String aLine)
    {
        int count = 0;
        for (String line : Engine())
        {
            // Exact match only, so "SR 1 1" does not also count "SR 1 10".
            count += line.equals(aLine) ? 1 : 0;
        }
        return count;
    }

    /** Waits until the engine has received aLine aTimes times, as a store thread sends it. */
    protected static void Await(int aTimes, String aLine) throws InterruptedException
    {
        // Polls every 20 ms for at most 500 rounds, about 10 seconds.
        for (int i = 0; i < 500 && Count(aLine) < aTimes; i++)
        {
            Thread.sleep(20);
        }
        // Fails on too many lines as well as too few.
        if (Count(aLine) != aTimes)
        {
            fail("engine got " + Count(aLine) + " x '" + aLine + "', not " + aTimes + ": " + Engine());
        }
    }
}
