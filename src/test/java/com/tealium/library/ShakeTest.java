/*
 * Tests the ways the companion panel can be opened: a launch broadcast, accelerometer jolts, and
 * shake-event broadcasts. Robolectric's shadow sensor manager registers a fake accelerometer and
 * delivers readings to whatever listeners the code under test has registered. Tests that need the
 * sensor must add it before the activity starts, which startWithAccelerometer does. Pausing must
 * unregister the listeners and make broadcasts do nothing, and the Shake switch turns off both
 * paths.
 */
package com.tealium.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class ShakeTest extends CompanionTest {
	/**
	 * The same instance is both registered with the manager and set as the source of every event
	 * built in jolts.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/**
	 * Looked up again on each call; listeners registered by the code under test show up in this
	 * shadow's listener list.
	 */
	private ShadowSensorManager sensors() {
		return shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
	}

	/**
	 * Starts the activity on a device with an accelerometer.
	 */
	private void startWithAccelerometer() {
		// Added before start() so the sensor is present from the activity's first resume.
		sensors().addSensor(accelerometer);
		start();
	}

	/**
	 * Each jolt is two z readings, a 30 m/s² spike then rest at Earth gravity, so jolts(5) sends
	 * ten events before a single idle() runs the queued main-thread work.
	 */
	private void jolts(int count) {
		for (int i = 0; i < count; i++) {
			for (float z : new float[]{30f, SensorManager.GRAVITY_EARTH}) {
				sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(accelerometer).setValues(new float[]{0f, 0f, z}).build());
			}
		}
		idle();
	}

	private void shakeEvent(int shakes) {
		broadcast(new Intent("tealium.library.action.SHAKE_EVENT").putExtra("SHAKE_COUNT", shakes));
	}

	@Test
	public void launchBroadcastOpensPanelOnResumedActivity() {
		start();
		assertNull(panel());
		broadcast(new Intent(LAUNCH));
		assertTrue(panel().isShown());
	}

	@Test
	public void enoughQuickJoltsOpenPanelTooFewOrTooSlowDoNot() {
		startWithAccelerometer();
		// Five quick jolts are not enough. After 3500 ms the earlier five no longer count, so five
		// more still open nothing, and one more (six in quick succession) opens the panel.
		jolts(5);
		assertNull(panel());
		idleFor(3500);
		jolts(5);
		assertNull(panel());
		jolts(1);
		assertTrue(panel().isShown());
	}

	@Test
	public void shakeEventBroadcastAddsItsShakes() {
		start();
		// Counts from separate broadcasts add up: 2 then 1 makes 3, which opens the panel.
		shakeEvent(2);
		assertNull(panel());
		shakeEvent(1);
		assertTrue(panel().isShown());
	}

	@Test
	public void afterPauseNeitherBroadcastNorSensorActs() {
		startWithAccelerometer();
		assertFalse(sensors().getListeners().isEmpty());
		controller.pause();
		broadcast(new Intent(LAUNCH));
		shakeEvent(3);
		assertTrue(sensors().getListeners().isEmpty());
		assertEquals(0, launches);
	}

	@Test
	public void shakeSwitchOffStopsShakesAndTheSensor() {
		sensors().addSensor(accelerometer);
		FloatingPanel panel = open();
		showTab(panel, "Tools");
		find(panel, "Shake").performClick();
		find(panel, "X").performClick();
		idleFor(600);
		shakeEvent(3);
		// The single launch is the one from open(), so the three-shake broadcast after switching
		// Shake off opened nothing.
		assertEquals(1, launches);
		// Pausing and resuming would register the listener again if shake were still on; none
		// appear.
		controller.pause().resume();
		assertTrue(sensors().getListeners().isEmpty());
	}
}
