/*
 * A panel tab that describes one view. The view is held weakly, so a closed page can be collected.
 * The view is set by showView, or by tracked taps that reach this tab as an EventHandler.
 */
package com.tealium.library;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Shows one element of the page: the panel's anchor, then the view of each tracked tap.
 */
final class ElementTab extends PanelTab implements EventHandler {
	private WeakReference<View> viewRef = new WeakReference<View>(null);

	ElementTab(Context context, int id, int previousId) {
		super(context, id, previousId, Kind.ELEMENT);
	}

	ElementTab showView(View view) {
		viewRef = new WeakReference<View>(view);
		return this;
	}

	@Override
	CharSequence getContentText() {
		View view = viewRef.get();
		if (view == null) {
			return "No element";
		}
		// Example: a Button "Buy" that is 200 x 80 at screen point 40, 300 gives its description,
		// its full class name, then "Size: 200 x 80" and "Position: 40, 300", each on its own
		// line.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return LogTarget.describe(view) + "\nClass: " + view.getClass().getName()
				+ "\nSize: " + view.getWidth() + " x " + view.getHeight()
				+ "\nPosition: " + location[0] + ", " + location[1];
	}

	/**
	 * Follows each tracked tap: message 4 shows its view. Other handlers get the message too.
	 */
	@Override
	public boolean handleMessage(int what, Object data) {
		// Only message 4 is read here. Its view is null when the tap came from a source that is
		// not a view, or when the view was collected, and then nothing changes.
		View view = what == 4 ? ((LogTarget) data).getView() : null;
		if (view != null) {
			showView(view);
			if (getParent() instanceof CompanionView) {
				((CompanionView) getParent()).refresh();
			}
		}
		return false;
	}
}
