/*
 * Base touch target. forView sets the view, and every miss, track or reset clears it, so once the
 * finger leaves, the target stays off for the rest of that gesture.
 */
package com.tealium.library;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * The touch target for one view: the finger is on it while it is inside the view's visible
 * rectangle.
 */
class ViewTracker implements TouchTarget {
	private final Rect visibleRect = new Rect();
	private View view;

	final ViewTracker forView(View view) {
		this.view = view;
		return this;
	}

	@Override
	public boolean isOnTarget(Point location) {
		if (view != null && view.getGlobalVisibleRect(visibleRect)
				&& visibleRect.contains(location.x, location.y)) {
			return true;
		}
		reset();
		return false;
	}

	@Override
	public final void track() {
		if (view != null) {
			// Reported as a "link" event, which Tealium.track sends as message 4.
			Tealium.track(view, Tealium.map("autotracked", "true"), "link");
		}
		reset();
	}

	@Override
	public final void reset() {
		view = null;
	}

	@Override
	public final View getView() {
		return view;
	}
}
