/*
 * Tests what gets tracked and what the Log tab shows. A resumed activity becomes a view entry
 * named by its full class name, and the app's own Tealium.track calls appear in the log. An
 * activity whose content view group cannot be found is logged as not scannable and tracks nothing.
 * The event list stays bounded by TrackerLimits.maxSize and drops its oldest entries, and a track
 * call from a worker thread is handled later on the main thread.
 */
package com.tealium.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tealium.library.example.ExampleApp.ExampleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class TrackerTest extends CompanionTest {

	@Test
	public void resumedActivityIsTrackedAsViewAndShownInLog() {
		FloatingPanel panel = open();
		String line = "view: " + ExampleActivity.class.getName() + " {autotracked=true}";
		assertEquals(1, tracked.size());
		assertEquals(line, tracked.get(0));
		showTab(panel, "Log");
		assertTrue(content(panel).contains(line));
	}

	@Test
	public void appTrackCallShowsInLog() {
		FloatingPanel panel = open();
		activity.button.performClick();
		showTab(panel, "Log");
		assertTrue(content(panel).contains("purchase: Button \"Buy\" {item=book}"));
	}

	public static class NoContentActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Clearing the content frame's id means findViewById(android.R.id.content) no longer
			// finds it.
			getWindow().getDecorView().findViewById(android.R.id.content).setId(View.NO_ID);
		}
	}

	@Test
	public void activityWithoutContentViewGroupIsLoggedAsNotScannable() {
		// Built directly rather than through start(), so the resumed activity is this one.
		Robolectric.buildActivity(NoContentActivity.class).setup();
		idle();
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// ShadowLog collects android.util.Log output; any one matching message is enough.
			logged |= item.msg.contains("unable to scan Activity \"" + NoContentActivity.class.getName());
		}
		assertTrue(logged);
		assertTrue(tracked.isEmpty());
	}

	@Test
	public void fullEventListDropsItsOldest() {
		FloatingPanel panel = open();
		showTab(panel, "Log");
		// i runs from 0 to maxSize inclusive, so maxSize + 1 events. For example, with maxSize 3,
		// n=0..3 are sent and n=0 is the one dropped, while the earlier view entry is still shown.
		for (int i = 0; i <= TrackerLimits.maxSize; i++) {
			Tealium.track(activity, Tealium.map("n", String.valueOf(i)), "event");
		}
		String log = content(panel);
		assertFalse(log.contains("{n=0}"));
		assertTrue(log.contains("{n=1}"));
		assertTrue(log.contains("{n=" + TrackerLimits.maxSize + "}"));
		assertTrue(log.contains("view: "));
	}

	@Test
	public void trackOffTheMainThreadIsHandledOnIt() throws InterruptedException {
		FloatingPanel panel = open();
		showTab(panel, "Log");
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				Tealium.track(activity, Tealium.map("from", "worker"), "event");
			}
		});
		worker.start();
		// join makes sure track has returned on the worker; the entry shows only after idle() runs
		// the main looper.
		worker.join();
		assertFalse(content(panel).contains("{from=worker}"));
		idle();
		assertTrue(content(panel).contains("{from=worker}"));
	}
}
