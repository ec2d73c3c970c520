/*
 * Checks the wiring from Android into the engine through StartActivity: launch paths and the
 * objects Java holds, the GL view's surface, frame and touch calls, the rotation sensor, lifecycle
 * and focus, keys, activity results, teardown and opening URLs. Most tests take the line count
 * before acting and compare only the lines added after it, so lines sent during launch do not get
 * in the way.
 */
package com.normelor.games505.chimpact2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.gms.games.GamesClient;
import com.platform.google.GoogleOnlineWrapper;
import com.platform.google.GoogleStoreWrapper;
import com.zaldatec.start.Java;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host side: what Android hands StartActivity reaches the engine.
 */
public class StartActivityTest extends EngineTest
{
    @Test
    public void LaunchHandsTheEngineThePathsAndSetsUpTheGame() throws Exception
    {
        // sourceDir is the installed APK's path.
        String apk = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).applicationInfo.sourceDir;
        // BT must be the very first line: the APK path, then the files directory, separated by
        // spaces.
        assertEquals("BT " + apk + " " + m_activity.getFilesDir().getAbsolutePath(), Engine().get(0));
        // The GL view must be the first child of the content root.
        assertSame(Java.s_view, ((ViewGroup)m_activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(Java.s_storeWrapper instanceof GoogleStoreWrapper);
        assertTrue(Java.s_onlineWrapper instanceof GoogleOnlineWrapper);
        assertEquals("c 47324", ShadowLog.getLogsForTag("Viewloge").get(0).msg);
    }

    @Test
    public void SurfaceAndFramesReachTheEngine()
    {
        // Called directly with null GL objects, which View never reads.
        Java.s_view.onSurfaceCreated(null, null);
        Java.s_view.onSurfaceChanged(null, 800, 480);
        Java.s_view.onDrawFrame(null);
        List<String> engine = Engine();
        // The last four lines are ST, RS, then the frame: an AC line from Java.ML followed by ML.
        assertEquals(List.of("ST", "RS 800 480"), engine.subList(engine.size() - 4, engine.size() - 2));
        // Only the "AC 0 " prefix is fixed here.
        assertTrue(engine.get(engine.size() - 2).startsWith("AC 0 "));
        assertEquals("ML", engine.get(engine.size() - 1));
    }

    @Test
    public void TwoFingerTouchReachesTheEngine()
    {
        int count = Engine().size();
        Touch(MotionEvent.ACTION_DOWN, 10, 20);
        // The pointer index, 1, is packed into the action above ACTION_POINTER_INDEX_SHIFT; that
        // is how View's getActionIndex finds the second finger.
        Touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40);
        Touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41);
        // Only pointer 1 ends here, giving TE 1 31 41; the remaining finger ends on the final
        // ACTION_UP at 12, 22.
        Touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 11, 21, 31, 41);
        Touch(MotionEvent.ACTION_UP, 12, 22);
        assertEquals(List.of("TS 0 10 20", "TS 1 30 40", "TM 0 11 21", "TM 1 31 41", "TE 1 31 41", "TE 0 12 22"),
            Engine().subList(count, Engine().size()));
    }

    private void Touch(int anAction, float... aCoordinates)
    {
        // Coordinates come as x, y pairs, so four floats make two pointers with ids 0 and 1.
        int pointers = aCoordinates.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coordinates = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coordinates[i] = new MotionEvent.PointerCoords();
            coordinates[i].x = aCoordinates[2 * i];
            coordinates[i].y = aCoordinates[2 * i + 1];
        }
        // View.onTouchEvent always returns true, so false here means the event did not reach it.
        assertTrue(Java.s_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, anAction, pointers, properties, coordinates, 0, 0, 1, 1, 0, 0, 0, 0)));
    }

    @Test
    public void AttitudeFollowsTheRotationVectorAndItsFirstFourValuesAfterAFailure()
    {
        SensorManager manager = (SensorManager)m_activity.getSystemService(Context.SENSOR_SERVICE);
        // The first registered listener is used as the rotation listener.
        SensorEventListener listener = shadowOf(manager).getListeners().get(0);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        listener.onSensorChanged(SensorEventBuilder.newBuilder(rotation, new float[] { 0.1f, 0.2f, 0.3f, 0.9f }).build());
        Java.ML();
        // The four rotation values follow "AC 0" on the next Java.ML.
        assertEquals("AC 0 0.1 0.2 0.3 0.9", Engine().get(Engine().size() - 1));

        // Setting this field sends the listener down its failure path, so five values 0.2, 0.3,
        // 0.4, 0.8, 0.5 give AC 0 0.2 0.3 0.4 0.8, dropping the fifth.
        ReflectionHelpers.setField(listener, "m_getVectorFails", true);
        listener.onSensorChanged(SensorEventBuilder.newBuilder(rotation, new float[] { 0.2f, 0.3f, 0.4f, 0.8f, 0.5f }).build());
        Java.ML();
        assertEquals("AC 0 0.2 0.3 0.4 0.8", Engine().get(Engine().size() - 1));
    }

    @Test
    public void PauseResumeAndFocusReachTheEngine()
    {
        int count = Engine().size();
        m_controller.pause();
        m_controller.resume();
        m_controller.windowFocusChanged(true);
        // Pause sends AU 0 then OP, resume sends AU 0 then OR, and gaining focus sends AU 1.
        assertEquals(List.of("AU 0", "OP", "AU 0", "OR", "AU 1"), Engine().subList(count, Engine().size()));
    }

    @Test
    public void StartAndStopConnectAndDisconnectTheOnlineService()
    {
        GamesClient.setPlayer("starter");
        // Once stopped, the online service is disconnected, so OLD starts no screen.
        m_controller.pause().stop();
        Java.OLD("board", 0);
        assertNull(shadowOf(m_activity).getNextStartedActivityForResult());
        m_controller.start();
        // Restarting reconnects and reports the player set before, once.
        assertEquals(1, Count("ONS starter"));
    }

    @Test
    public void MenuKeyReachesTheEngine()
    {
        m_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The key-down alone is enough to send MP.
        assertEquals(1, Count("MP"));
    }

    @Test
    public void ResultsGoToTheFirstWrapperThatTakesThem()
    {
        // Neither store takes a result; the Google online wrapper takes its share's, so social
        // never sees it.
        shadowOf(m_activity).callOnActivityResult(9002, Activity.RESULT_CANCELED, null);
        // A request code no wrapper knows adds no SR line.
        shadowOf(m_activity).callOnActivityResult(1234, Activity.RESULT_OK, null);
        // The only SR line is the Google share's failure.
        assertEquals(List.of("SR 3 2"), Engine().stream().filter(line -> line.startsWith("SR")).toList());
    }

    @Test
    public void DestroyTearsTheStoreAndTheSensorListenerDown()
    {
        SensorManager manager = (SensorManager)m_activity.getSystemService(Context.SENSOR_SERVICE);
        m_controller.pause().stop().destroy();
        // Destroy must leave the sensor manager with no listeners.
        assertTrue(shadowOf(manager).getListeners().isEmpty());
        assertNull(Java.s_storeHandler);
        assertNull(Java.s_storeWrapper);
        assertNull(Java.s_activity);
    }

    @Test
    public void UrlOpensInAnotherApp()
    {
        Java.IE("http://127.0.0.1/news");
        Intent intent = shadowOf(m_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/news", intent.getDataString());
        // The intent must carry FLAG_ACTIVITY_NEW_TASK, so the page opens in a task of its own.
        assertFalse((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0);
    }
}
