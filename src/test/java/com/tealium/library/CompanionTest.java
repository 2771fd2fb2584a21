/*
 * Base for Robolectric tests that drive the example app through real touch dispatch and the
 * library's own message bus. Each test registers itself with Dispatcher first and clears every
 * handler afterwards. start builds and resumes an activity, open also sends the launch broadcast,
 * and helpers find the overlay, the panel and the text of the shown tab. The main looper is idled
 * after each step, so posted work and broadcasts have run before anything is asserted.
 */
package com.tealium.library;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tealium.library.example.ExampleApp;
import com.tealium.library.example.ExampleApp.ExampleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the example app, whose Application starts the library, and acts as its user: touches go
 * through the activity's window. Every tracked event is recorded in {@link #tracked}, and each
 * request to open the panel is counted in {@link #launches}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.App.class)
public abstract class CompanionTest implements EventHandler {
	/**
	 * open sends this to ask for the companion panel.
	 */
	static final String LAUNCH = "tealium.library.action.LAUNCH_MOBILE_COMPANION";

	final List<String> tracked = new ArrayList<String>();
	int launches;
	ActivityController<ExampleActivity> controller;
	ExampleActivity activity;

	@Before
	public void listen() {
		Dispatcher.register(this);
	}

	@After
	public void forgetHandlers() {
		// This clears the library's registrations too, so no handler from this test receives
		// messages in the next one.
		Dispatcher.handlers.clear();
	}

	@Override
	public boolean handleMessage(int what, Object data) {
		// Messages 4 and 6 carry a LogTarget, recorded by its "type: source data" text.
		if (what == 4 || what == 6) {
			tracked.add(data.toString());
		} else if (what == 15) {
			launches++;
		}
		return false;
	}

	ExampleActivity start() {
		// setup runs create, start, resume and visible; idle then runs the work these steps
		// posted.
		controller = Robolectric.buildActivity(ExampleActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	/**
	 * Starts the activity and asks for the companion by the broadcast.
	 */
	FloatingPanel open() {
		start();
		broadcast(new Intent(LAUNCH));
		return panel();
	}

	void broadcast(Intent intent) {
		activity.getApplicationContext().sendBroadcast(intent);
		idle();
	}

	static void idle() {
		// Runs every task due now on the paused main looper, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		// Also advances the clock, so delayed tasks such as animations finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	OverlayLayout overlay() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof OverlayLayout) {
				return (OverlayLayout) content.getChildAt(i);
			}
		}
		return null;
	}

	FloatingPanel panel() {
		OverlayLayout overlay = overlay();
		// The panel is taken to be the overlay's first child; the result is null when there is no
		// overlay or it is empty.
		return overlay == null || overlay.getChildCount() == 0 ? null
				: (FloatingPanel) overlay.getChildAt(0);
	}

	/**
	 * True when a view took the touch.
	 */
	boolean touch(int action, int[] point) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, and metaState is 0; the event is recycled
		// after dispatch.
		MotionEvent event = MotionEvent.obtain(now, now, action, point[0], point[1], 0);
		boolean taken = activity.dispatchTouchEvent(event);
		event.recycle();
		return taken;
	}

	/**
	 * A finger goes down at each point in turn, moves through them and is lifted at the last.
	 */
	void gesture(int[]... points) {
		touch(MotionEvent.ACTION_DOWN, points[0]);
		for (int i = 1; i < points.length; i++) {
			touch(MotionEvent.ACTION_MOVE, points[i]);
		}
		// A single point makes a tap: down and up at the same place.
		touch(MotionEvent.ACTION_UP, points[points.length - 1]);
		idle();
	}

	static int[] center(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// Screen coordinates of the centre, with halves rounded down by integer division.
		return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
	}

	/**
	 * Taps the collapsed panel open, then clicks the tab with that label.
	 */
	void showTab(FloatingPanel panel, String label) {
		if (panel.getChildAt(0) instanceof FloatingPanel.LauncherButton) {
			gesture(center(panel));
		}
		find(panel, label).performClick();
		idle();
	}

	static View find(View view, String classOrText) {
		return ExampleApp.find(view, classOrText);
	}

	/**
	 * The text the selected tab shows.
	 */
	static String content(FloatingPanel panel) {
		for (int i = 0; i < panel.getChildCount(); i++) {
			if (panel.getChildAt(i) instanceof ContentManager) {
				View shown = ((ContentManager) panel.getChildAt(i)).getChildAt(0);
				// Content that is not text, such as the Tools switches, gives an empty string; a
				// collapsed panel with no ContentManager gives null.
				return shown instanceof TextView ? ((TextView) shown).getText().toString() : "";
			}
		}
		return null;
	}
}
