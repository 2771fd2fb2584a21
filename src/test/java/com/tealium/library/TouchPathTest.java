/*
 * Tests how taps and drags on the example activity's views become tracked "link" entries, and when
 * they do not: the finger leaves the view, the list scrolls, or the view is removed mid-touch. A
 * drag that ends on the panel instead shows the start view's details and draws a highlight
 * rectangle over it. A touch on nothing trackable triggers a rescan that the View tab then
 * reflects.
 */
package com.tealium.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TouchPathTest extends CompanionTest {

	/**
	 * Link entries read "link: <source> {autotracked=true}", where source is the view description,
	 * for example Button "Buy".
	 */
	private boolean trackedLink(String source) {
		return tracked.contains("link: " + source + " {autotracked=true}");
	}

	@Test
	public void buttonTapIsTrackedAsLinkAndStillClicks() {
		start();
		gesture(center(activity.button));
		assertTrue(trackedLink("Button \"Buy\""));
		// Tracking the tap does not swallow the click: the button's own listener still tracks the
		// purchase.
		assertTrue(tracked.contains("purchase: Button \"Buy\" {item=book}"));
	}

	@Test
	public void listRowTapTracksTheRow() {
		start();
		// Child 2 is the "Row 2" item, described by its class, its text1 id from
		// simple_list_item_1, and its text.
		gesture(center(activity.list.getChildAt(2)));
		assertTrue(trackedLink("TextView #text1 \"Row 2\""));
	}

	@Test
	public void seekBarDragIsTracked() {
		start();
		int[] at = center(activity.seekBar);
		// The drag runs from x=5 to x=200 while moving 60 px down, yet it is tracked as one
		// SeekBar link.
		gesture(new int[]{5, at[1]}, new int[]{100, at[1] + 30}, new int[]{200, at[1] + 60});
		assertTrue(trackedLink("SeekBar"));
	}

	@Test
	public void fingerLeavingButtonOrScrollingListTracksNothing() {
		start();
		int[] at = center(activity.button);
		// Down on the button, move 100 px below it, then back: leaving the button cancels the link
		// even though the finger returns.
		gesture(at, new int[]{at[0], at[1] + 100}, at);
		int[] row = center(activity.list.getChildAt(2));
		// Scrolling the list 40 px between down and up on a row also cancels it, so only the view
		// entry from resume remains.
		touch(MotionEvent.ACTION_DOWN, row);
		activity.list.scrollListBy(40);
		idle();
		touch(MotionEvent.ACTION_UP, row);
		idle();
		assertEquals(1, tracked.size());
		assertTrue(tracked.get(0).startsWith("view: "));
	}

	@Test
	public void buttonRemovedUnderTheFingerTracksNothing() {
		open();
		int[] at = center(activity.button);
		touch(MotionEvent.ACTION_DOWN, at);
		((ViewGroup) activity.button.getParent()).removeView(activity.button);
		touch(MotionEvent.ACTION_MOVE, at);
		touch(MotionEvent.ACTION_UP, at);
		idle();
		// The one entry is the view entry from resume; the touch on the removed button added
		// nothing.
		assertEquals(1, tracked.size());
	}

	/**
	 * Records the rectangles and colours drawn on it.
	 */
	private static final class Recorder extends Canvas {
		/**
		 * Each Rect is copied, so later changes to the object passed in do not alter what was
		 * recorded.
		 */
		final List<Rect> rects = new ArrayList<Rect>();
		final List<Integer> colors = new ArrayList<Integer>();

		/**
		 * Only this drawRect overload is recorded; other draw calls go to Canvas unrecorded.
		 */
		@Override
		public void drawRect(Rect rect, Paint paint) {
			rects.add(new Rect(rect));
			colors.add(paint.getColor());
		}
	}

	@Test
	public void dragFromButtonOntoPanelInspectsAndHighlightsIt() {
		FloatingPanel panel = open();
		// The drag starts on the button, passes (100,150) and ends on the panel. Dropping on the
		// panel inspects the button instead of adding a tracked entry, so the size stays 1.
		gesture(center(activity.button), new int[]{100, 150}, center(panel));
		assertEquals(1, tracked.size());
		assertTrue(content(panel).startsWith("Button \"Buy\"\nClass: android.widget.Button"));

		// After 600 ms the first highlight rect equals the button's bounds in parent coordinates,
		// drawn in a colour that is visible (alpha above 0) with full red.
		idleFor(600);
		Recorder canvas = new Recorder();
		panel.getTouchHandler().draw(canvas);
		View b = activity.button;
		assertEquals(new Rect(b.getLeft(), b.getTop(), b.getRight(), b.getBottom()), canvas.rects.get(0));
		int color = canvas.colors.get(0);
		assertTrue(Color.alpha(color) > 0);
		assertEquals(255, Color.red(color));

		// A tap elsewhere clears the highlight, so nothing is drawn.
		gesture(center(activity.label));
		canvas = new Recorder();
		panel.getTouchHandler().draw(canvas);
		assertTrue(canvas.rects.isEmpty());
	}

	@Test
	public void elementTabFollowsEachTrackedTap() {
		FloatingPanel panel = open();
		showTab(panel, "Element");
		gesture(center(activity.seekBar));
		assertTrue(content(panel).startsWith("SeekBar\nClass: android.widget.SeekBar"));
	}

	@Test
	public void touchOnNothingTrackableRescansThePage() {
		FloatingPanel panel = open();
		// Added after the page was scanned, so the View tab does not list it yet.
		Button later = new Button(activity);
		later.setText("Later");
		((ViewGroup) activity.button.getParent()).addView(later);
		showTab(panel, "View");
		assertFalse(content(panel).contains("Later"));

		gesture(center(activity.button));
		// Nothing takes a touch on the label, not even the button touched before.
		assertFalse(touch(MotionEvent.ACTION_DOWN, center(activity.label)));
		touch(MotionEvent.ACTION_UP, center(activity.label));
		// The touch on the label, which nothing takes, starts a rescan. After 300 ms the View tab
		// lists the new button.
		idleFor(300);
		showTab(panel, "View");
		assertTrue(content(panel).contains("Button \"Later\""));
	}
}
