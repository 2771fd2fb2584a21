/*
 * Attaches shake detection to the host lifecycle. While resumed, it listens to the accelerometer
 * through a ShakeListener and to two broadcast actions: one launches the companion through
 * Dispatcher, and the other feeds broadcast shakes into the same listener. Pause or stop removes
 * both, while start adds back only the sensor, and only if no pause has happened since the last
 * resume. Boolean flags record what is currently registered, so each register and unregister call
 * does nothing when repeated, whatever order the callbacks arrive in.
 */
package com.tealium.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;

final class ActivityShakeManager implements ShakeGate, PauseCallback, ResumeCallback, LifecycleCallback
{
	private final SensorManager sensorManager;
	private final ShakeListener shakeListener;
	private final ShakeOwner owner;
	private final Context context;
	private final BroadcastReceiver launchReceiver;
	private final BroadcastReceiver shakeReceiver;
	private boolean receiversRegistered;
	private boolean sensorRegistered;
	private boolean resumed;

	ActivityShakeManager(ShakeOwner owner, Tealium.Config config)
	{
		this.owner = owner;
		// The application context is kept so the receivers are registered against a context that
		// outlives any single activity; both registering and unregistering go through this same
		// object.
		this.context = config.getContext().getApplicationContext();
		this.shakeListener = new ShakeListener(config.getShakeSettings());
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		receiversRegistered = sensorRegistered = resumed = false;
		launchReceiver = new BroadcastReceiver()
		{
			@Override
			public final void onReceive(Context context, Intent intent)
			{
				Dispatcher.launchCompanion();
			}
		};
		shakeReceiver = new BroadcastReceiver()
		{
			@Override
			public final void onReceive(Context context, Intent intent)
			{
				// A missing extra counts as one shake, so a bare broadcast calls onShake(2); an
				// extra of 3 gives onShake(6).
				int shakeCount = intent.getIntExtra("SHAKE_COUNT", 1);
				shakeListener.onShake(shakeCount * 2);
			}
		};
	}

	@Override
	protected final void finalize() throws Throwable
	{
		onStop();
		super.finalize();
	}

	final ShakeListener getShakeListener()
	{
		return shakeListener;
	}

	private void registerSensor()
	{
		if (sensorRegistered)
		{
			return;
		}
		// isShakeEnabled is checked on every registration attempt, so toggling it takes effect at
		// the next resume or start; when it is disabled, sensorRegistered stays false and a later
		// call tries again.
		if (owner.isShakeEnabled())
		{
			sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			sensorRegistered = true;
		}
	}

	private void unregisterSensor()
	{
		if (!sensorRegistered)
		{
			return;
		}
		sensorManager.unregisterListener(shakeListener);
		sensorRegistered = false;
	}

	private void unregisterReceivers()
	{
		if (!receiversRegistered)
		{
			return;
		}
		context.unregisterReceiver(launchReceiver);
		context.unregisterReceiver(shakeReceiver);
		receiversRegistered = false;
	}

	@Override
	public final void onResume(Activity activity)
	{
		resumed = true;
		if (!receiversRegistered)
		{
			// Receivers are added once per resume and removed on pause, so broadcasts only act
			// while the host is resumed.
			context.registerReceiver(launchReceiver, new IntentFilter("tealium.library.action.LAUNCH_MOBILE_COMPANION"));
			context.registerReceiver(shakeReceiver, new IntentFilter("tealium.library.action.SHAKE_EVENT"));
			receiversRegistered = true;
		}
		registerSensor();
	}

	@Override
	public final void onPause(Activity activity)
	{
		resumed = false;
		unregisterReceivers();
		unregisterSensor();
	}

	@Override
	public final void onStop()
	{
		if (receiversRegistered)
		{
			unregisterReceivers();
		}
		unregisterSensor();
	}

	@Override
	public final void onStart()
	{
		// onPause clears resumed, so a start that follows a pause without a new resume leaves the
		// sensor off; receivers are never re-added here.
		if (resumed)
		{
			registerSensor();
		}
	}
}
