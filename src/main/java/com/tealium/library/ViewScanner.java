/*
 * scan replaces the list with a depth-first walk from the root, and getViews returns the views
 * still alive in that order.
 */
package com.tealium.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The trackable views of a page (seek bars, clickable views and lists), held weakly. The overlay
 * is left out.
 */
final class ViewScanner {
	private final List<WeakReference<View>> views = new ArrayList<WeakReference<View>>();

	void scan(View root) {
		reset();
		collect(root);
	}

	private void collect(View view) {
		if (view instanceof OverlayLayout) {
			return;
		}
		// The walk stops at the first trackable view, so children of a clickable group and a
		// list's rows are never listed. Only groups that are not trackable are walked into.
		if (view instanceof AbsSeekBar || view.isClickable() || view.isLongClickable()
				|| view instanceof AdapterView) {
			views.add(new WeakReference<View>(view));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int c = 0; c < group.getChildCount(); c++) {
				collect(group.getChildAt(c));
			}
		}
	}

	void reset() {
		views.clear();
	}

	List<View> getViews() {
		List<View> live = new ArrayList<View>();
		// Cleared references are skipped here but stay in the list until the next scan or reset.
		for (WeakReference<View> ref : views) {
			View view = ref.get();
			if (view != null) {
				live.add(view);
			}
		}
		return live;
	}
}
