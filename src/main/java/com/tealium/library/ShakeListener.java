/*
 * onSensorChanged detects the rising edge of each high reading and feeds onShake, which keeps the
 * count. The shared CompanionConfig decides whether counting happens at all and how many shakes
 * are needed.
 */
package com.tealium.library;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Counts the accelerometer's jolts; two jolts make a shake. Once the config's shake count is
 * reached within a short window, the count restarts and the companion opens.
 */
final class ShakeListener implements SensorEventListener {
	/**
	 * A jolt is an acceleration this many times gravity.
	 */
	private static final float JOLT = 2.5f;
	/**
	 * The window is fixed at the first jolt and does not slide: all six jolts must fall within
	 * 3000 ms of the first, or the next jolt starts a fresh count at 1.
	 */
	private static final long WINDOW_MS = 3000;

	private final CompanionConfig config;
	private int jolts;
	private long windowStart;
	private boolean inJolt;

	ShakeListener(CompanionConfig config) {
		this.config = config;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Magnitude of the acceleration, gravity included. It is about 9.81 at rest, so the
		// threshold is about 24.5 m/s².
		boolean jolt = Math.sqrt(x * x + y * y + z * z) > JOLT * SensorManager.GRAVITY_EARTH;
		// One jolt lasts while the readings stay high: only its first reading counts.
		if (jolt && !inJolt) {
			onShake(1);
		}
		inJolt = jolt;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Adds jolts; two make a shake.
	 */
	void onShake(int count) {
		// With shaking off, jolts are ignored and the count is left as it is, so a partial count
		// lasts until its window runs out.
		if (!config.isShakeEnabled()) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (jolts == 0 || now - windowStart > WINDOW_MS) {
			jolts = 0;
			windowStart = now;
		}
		jolts += count;
		// By default 3 shakes x 2 = 6 jolts. The count restarts, so the next launch needs six
		// more.
		if (jolts >= config.getShakeCount() * 2) {
			jolts = 0;
			Dispatcher.launchCompanion();
		}
	}
}
