/*
 * Tests the panel against the example activity: expanding and the content of each tab, minimise
 * and close, moving by the title, resizing by the grip (the panel's last child) down to a minimum,
 * tap versus drag, keeping the panel inside a narrower parent, and state carried to the next
 * activity.
 */
package com.tealium.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

import org.junit.Test;

public class PanelTest extends CompanionTest {

	private static int[] moved(int[] point, int dx, int dy) {
		return new int[]{point[0] + dx, point[1] + dy};
	}

	private static FrameLayout.LayoutParams place(FloatingPanel panel) {
		return (FrameLayout.LayoutParams) panel.getLayoutParams();
	}

	private static boolean collapsed(FloatingPanel panel) {
		return panel.getChildAt(0) instanceof FloatingPanel.LauncherButton;
	}

	@Test
	public void tapExpandsTabsShowTheirContentMinimiseAndClose() {
		FloatingPanel panel = open();
		assertTrue(collapsed(panel));
		assertNotNull(((ImageView) panel.getChildAt(0)).getDrawable());
		gesture(center(panel));
		// The expanded width is 256 dp, and the Overview tab is selected first.
		assertEquals(UiUtils.dpToPx(panel, 256f), panel.getWidth());
		assertEquals("Package: " + activity.getPackageName() + "\nActivity: "
				+ activity.getClass().getName(), content(panel));

		showTab(panel, "View");
		assertTrue(content(panel).contains("Button \"Buy\""));
		assertTrue(content(panel).contains("SeekBar"));
		assertTrue(content(panel).contains("ListView"));
		// List rows are not scanned, so the list's "Books" item is absent.
		assertFalse(content(panel).contains("Books"));
		showTab(panel, "Element");
		// No drag has yet been released over the panel, so the Element tab has no view.
		assertEquals("No element", content(panel));
		showTab(panel, "Log");
		// The activity's own view event was tracked, so the log already holds a "view: " line.
		assertTrue(content(panel).contains("view: "));
		showTab(panel, "Tools");
		assertTrue(find(panel, "Overlay") instanceof Switch);
		assertNotEquals(((ColorDrawable) find(panel, "Tools").getBackground()).getColor(),
				((ColorDrawable) find(panel, "Log").getBackground()).getColor());

		find(panel, "_").performClick();
		// Waiting 600 ms lets the collapse finish before the size is checked.
		idleFor(600);
		assertTrue(collapsed(panel));
		assertEquals(UiUtils.dpToPx(panel, 50f), panel.getWidth());

		gesture(center(panel));
		find(panel, "X").performClick();
		idleFor(600);
		assertNull(panel());
	}

	@Test
	public void dragMovesPanelAndGripResizesItNeverBelowMinimum() {
		FloatingPanel panel = open();
		gesture(center(panel));
		int x = place(panel).leftMargin, y = place(panel).topMargin;
		int[] title = center(find(panel, "Tealium Mobile Companion"));
		// The margins move by the total displacement, -130 and -150, whatever the point in
		// between.
		gesture(title, moved(title, -60, -30), moved(title, -130, -150));
		assertEquals(x - 130, place(panel).leftMargin);
		assertEquals(y - 150, place(panel).topMargin);

		int min = UiUtils.dpToPx(panel, 256f);
		int[] grip = center(panel.getChildAt(panel.getChildCount() - 1));
		// Shrinking by 100 stops at 256 dp on both axes.
		gesture(grip, moved(grip, -100, -100));
		assertEquals(min, panel.getWidth());
		assertEquals(min, panel.getHeight());
		// The grip moved with the resize, so its centre is read again.
		grip = center(panel.getChildAt(panel.getChildCount() - 1));
		gesture(grip, moved(grip, 30, 40));
		assertEquals(min + 30, panel.getWidth());
		assertEquals(min + 40, panel.getHeight());
	}

	@Test
	public void tapWithinSlopExpandsButDragDoesNot() {
		FloatingPanel panel = open();
		int[] at = center(panel);
		// A 20 px move counts as a drag and leaves the panel collapsed; a 2 px move is within the
		// slop and expands it.
		gesture(at, moved(at, 20, 0));
		assertTrue(collapsed(panel));
		at = center(panel);
		gesture(at, moved(at, 2, 0));
		assertFalse(collapsed(panel));
	}

	@Test
	public void narrowerParentKeepsPanelInside() {
		FloatingPanel panel = open();
		View content = activity.findViewById(android.R.id.content);
		content.getLayoutParams().width = 150;
		content.requestLayout();
		idle();
		// The panel's right edge is pulled back to the new 150 px width.
		assertEquals(150 - panel.getWidth(), place(panel).leftMargin);
	}

	@Test
	public void panelStateComesBackOnNextActivity() {
		FloatingPanel panel = open();
		gesture(center(panel));
		int[] title = center(find(panel, "Tealium Mobile Companion"));
		gesture(title, moved(title, -100, -120));
		int[] grip = center(panel.getChildAt(panel.getChildCount() - 1));
		gesture(grip, moved(grip, 20, 10));
		showTab(panel, "Tools");
		FrameLayout.LayoutParams before = place(panel);
		int x = before.leftMargin, y = before.topMargin, w = before.width, h = before.height;
		controller.pause();

		start();
		FloatingPanel next = panel();
		assertNotNull(next);
		assertNotEquals(panel, next);
		assertTrue(find(next, "Overlay") instanceof Switch);
		assertEquals(w, place(next).width);
		assertEquals(h, place(next).height);
		// Position may differ by one pixel, while the size must match exactly.
		assertEquals(x, place(next).leftMargin, 1);
		assertEquals(y, place(next).topMargin, 1);
	}
}
