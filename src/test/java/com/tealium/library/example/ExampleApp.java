/*
 * Builds a Robolectric demo around the library. App initializes it when the application is
 * created, and ExampleActivity lays out the views the tests touch. run() then drives the companion
 * step by step, calling idle after each step so the main-looper work it posted runs, and prints
 * the view tree before and after opening the Log tab. find and print both walk the view hierarchy
 * depth first.
 */
package com.tealium.library.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tealium.library.Tealium;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An example app: its Application starts the library, and its one Activity has a label, a button,
 * a seek bar and a list. Run it with {@code mvn -B test -Dtest=ExampleApp}: it resumes the activity, asks
 * for the companion with the broadcast, opens the panel's Log tab and prints what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.App.class)
public class ExampleApp {

	public static class App extends Application {
		@Override
		public void onCreate() {
			super.onCreate();
			Tealium.initialize(new Tealium.Config(this));
		}
	}

	/**
	 * The views are public fields so tests can reach them directly.
	 */
	public static class ExampleActivity extends Activity {
		public TextView label;
		public Button button;
		public SeekBar seekBar;
		public ListView list;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			label = new TextView(this);
			label.setText("Books");
			button = new Button(this);
			button.setText("Buy");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tracks with the clicked view as context, which yields the "purchase: Button
					// "Buy" {item=book}" line the tests expect.
					Tealium.track(v, Tealium.map("item", "book"), "purchase");
				}
			});
			seekBar = new SeekBar(this);
			list = new ListView(this);
			// Forty rows give the list content to scroll through in the tests that scroll it.
			String[] rows = new String[40];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = "Row " + i;
			}
			list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
			root.addView(label);
			root.addView(button);
			root.addView(seekBar);
			// Zero height with weight 1 gives the list whatever vertical space the other three
			// views leave.
			root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			setContentView(root);
		}
	}

	@Test
	public void run() {
		// setup() takes the activity through create, start and resume.
		Activity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// Runs the main-thread work queued by the resume before the launch broadcast is sent.
		shadowOf(Looper.getMainLooper()).idle();
		activity.sendBroadcast(new Intent("tealium.library.action.LAUNCH_MOBILE_COMPANION"));
		shadowOf(Looper.getMainLooper()).idle();
		print(activity.getWindow().getDecorView(), "");

		// A user taps the companion's button, then its Log tab.
		View panel = find(activity.getWindow().getDecorView(), "FloatingPanel");
		int[] at = new int[2];
		panel.getLocationOnScreen(at);
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// A down then an up 10 px inside the panel's top-left corner in screen coordinates,
			// with zero down time, event time and meta state.
			activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
		find(panel, "Log").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("--- after a tap on the companion and on its Log tab:");
		print(panel, "");
	}

	/**
	 * The first view, depth first, of that class or with that text.
	 */
	public static View find(View view, String classOrText) {
		// The view itself is checked before its children, so a matching parent wins over a
		// matching child. TextView text must match exactly, and null comes back when nothing
		// matches. && binds tighter than ||, so the text test applies only to TextViews.
		if (view.getClass().getSimpleName().equals(classOrText) || view instanceof TextView
				&& ((TextView) view).getText().toString().equals(classOrText)) {
			return view;
		}
		// Rechecking instanceof in the condition makes a non-group view skip the loop.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), classOrText);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void print(View view, String indent) {
		// Prints one line per view: simple class name, screen position, size, and quoted text for
		// TextViews, indented two more spaces per level.
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		System.out.println(indent + view.getClass().getSimpleName() + " at " + at[0] + "," + at[1]
				+ " " + view.getWidth() + "x" + view.getHeight()
				+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		// A ListView's children are never printed, so its rows are left out.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount()
				&& !(view instanceof ListView); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
