package com.zaldatec.start;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Arrays;

/**
 * Turns rotation vector events into a quaternion in Java.s_attitude.
 */
class StartSensors implements SensorEventListener
{
	private boolean m_getVectorFails = false;
	private final float[] m_quaternion = new float[4];
	
	// ****************************************************************************
	// SENSOR
	// ****************************************************************************
	
	@Override
	public void onAccuracyChanged(Sensor aSensor, int aSetting)
	{
		
	}	
	
	@Override
	public void onSensorChanged(SensorEvent anEvent)
	{
		Sensor sensor = anEvent.sensor;
		if (sensor.getType() == Sensor.TYPE_ROTATION_VECTOR)
		{
			// After one failed conversion, every later event passes only its first four values.
			try
			{
				// getQuaternionFromVector gives w, x, y, z; s_attitude holds x, y, z, w.
				SensorManager.getQuaternionFromVector(m_quaternion, m_getVectorFails ? Arrays.copyOf(anEvent.values, 4) : anEvent.values);
				Java.s_attitude[0] = m_quaternion[1];
				Java.s_attitude[1] = m_quaternion[2];
				Java.s_attitude[2] = m_quaternion[3];
				Java.s_attitude[3] = m_quaternion[0];
			}
			catch (IllegalArgumentException ex)
			{
				// Some devices send more values than the conversion takes. Remembered so the
				// exception is not thrown on every event; this event is taken again.
				m_getVectorFails = true;
				onSensorChanged(anEvent);
			}
		}
	}
	
}
