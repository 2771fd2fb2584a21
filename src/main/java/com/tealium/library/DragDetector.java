/*
 * Tracks one gesture for the overlay. start picks a target, update drops it when the finger
 * leaves, finish tracks it if the finger is still on it, and cancel clears everything. The target
 * and the held view are kept apart so the panel can still inspect a view that the tap no longer
 * counts for.
 */
package com.tealium.library;

import android.graphics.Point;
import android.view.View;
import android.widget.AdapterView;

/**
 * Follows one finger from the view it went down on. The tap is tracked when the finger is lifted
 * still on that view; once the finger leaves it, or its list scrolls, the tap is dropped, but the
 * view is still held for the panel, which inspects it when the finger is lifted over the panel.
 */
final class DragDetector {
	private final AdapterTouchTracker tracker = new AdapterTouchTracker();
	private TouchTarget target;
	private View view;

	/**
	 * Finds the target under the point, a list's row where it is a list; true when there is one.
	 */
	boolean start(View v, Point point) {
		target = tracker.findViewTarget(v, point);
		if (target != null && target.getView() instanceof AdapterView) {
			// For a list, the row under the finger replaces the list itself; if no row is found,
			// target and view are both null and start returns false.
			target = tracker.findAdapterTarget((AdapterView<?>) target.getView(), point);
		}
		view = target == null ? null : target.getView();
		return target != null;
	}

	/**
	 * Drops the tap once the finger is off its target; false when nothing is held any more.
	 */
	boolean update(Point point) {
		if (target != null && !target.isOnTarget(point)) {
			target = null;
		}
		return view != null;
	}

	void finish(Point point) {
		if (target != null && target.isOnTarget(point)) {
			target.track();
		}
		cancel();
	}

	void cancel() {
		if (target != null) {
			target.reset();
		}
		target = null;
		view = null;
	}

	View getView() {
		return view;
	}
}
