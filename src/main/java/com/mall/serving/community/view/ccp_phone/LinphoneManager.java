/*
 * Lets a call screen go dark while the proximity sensor reports something near, and restores its
 * brightness otherwise. Each activity gets one listener, registered by start and unregistered by
 * stop. The map ties the two calls together.
 */
package com.mall.serving.community.view.ccp_phone;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Darkens a call screen while the phone is held to the ear (proximity sensor), for the activities that ask.
 */
public class LinphoneManager {

	/**
	 * Each entry stays registered with the SensorManager until stop is called for that activity.
	 */
	private static final Map<Activity, SensorEventListener> listeners = new HashMap<Activity, SensorEventListener>();

	public static void startProximitySensorForActivity(final Activity activity) {
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// Nothing happens without a proximity sensor, or when the activity already has a listener.
		// This makes a second start harmless.
		if (sensor == null || listeners.containsKey(activity))
			return;
		SensorEventListener listener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				// For example, with a maximum range of 5, a reading of 0 is near and a reading of
				// 5 is far.
				boolean near = event.values[0] < event.sensor.getMaximumRange();
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				// Near dims the window almost to black. BRIGHTNESS_OVERRIDE_NONE returns the
				// window to the system brightness.
				lp.screenBrightness = near ? 0.01f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
				activity.getWindow().setAttributes(lp);
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		listeners.put(activity, listener);
	}

	public static void stopProximitySensorForActivity(Activity activity) {
		// For an activity that was never started, remove returns null, so a stop call without a
		// start does nothing.
		SensorEventListener listener = listeners.remove(activity);
		if (listener != null)
			((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(listener);
	}
}
