/*
 * initialize gives one shared CompanionConfig to the auto-tracker and the shake manager, and keeps
 * the tracker alive in a static field. It forwards each activity resume and pause first to the
 * shake manager, then to every Dispatcher handler as message 18 or 17. track and map let apps
 * report their own events through the same Dispatcher path that auto-tracked taps use.
 */
package com.tealium.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The library's entry point: an app calls {@link #initialize(Config)} once from its Application,
 * and {@link #track(Object, Map, String)} for its own events.
 */
public final class Tealium {
	/**
	 * The Dispatcher holds its handlers weakly, so the tracker is kept here.
	 */
	static ATAutoTracker tracker;

	private Tealium() {
	}

	/**
	 * Starts the tracker and the shake manager, and follows the app's activities.
	 */
	public static void initialize(final Config config) {
		final CompanionConfig settings = config.getShakeSettings();
		tracker = new ATAutoTracker(config, settings);
		Dispatcher.register(tracker);
		final ActivityShakeManager shakeManager = new ActivityShakeManager(settings, config);
		// Only an Application can register lifecycle callbacks, so the application context is used
		// whichever Context built the Config.
		Application app = (Application) config.getContext().getApplicationContext();
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				shakeManager.onResume(activity);
				Dispatcher.send(18, activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {
				shakeManager.onPause(activity);
				Dispatcher.send(17, activity);
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * Tracks an event: a "view" is a page shown, any other type an action on the page.
	 */
	public static void track(Object source, Map<String, String> data, String type) {
		// Only the exact string "view" selects message 6, so a null type counts as an action. The
		// LogTarget describes the source at once.
		Dispatcher.send("view".equals(type) ? 6 : 4, new LogTarget(type, source, data));
	}

	/**
	 * Makes a map of keys and values given in turn: map("key1", "value1", "key2", "value2").
	 */
	public static Map<String, String> map(String... keysAndValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// The test i + 1 < length drops a trailing key that has no value: map("a", "1", "b") gives
		// {a=1}. A repeated key keeps its last value at its first position, as LinkedHashMap does.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/**
	 * What the library is started with.
	 */
	public static final class Config {
		private final Context context;
		private final CompanionConfig shakeSettings;

		public Config(Context context) {
			this.context = context;
			// Each Config starts with its own settings, all switches on.
			shakeSettings = new CompanionConfig();
		}

		public Context getContext() {
			return context;
		}

		CompanionConfig getShakeSettings() {
			return shakeSettings;
		}
	}
}
