/*
 * Static helpers for the companion's views: unit conversion, images from the class path, view ids,
 * and thin wrappers over View and ViewTreeObserver calls.
 */
package com.tealium.library;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.io.IOException;
import java.io.InputStream;

final class UiUtils {
	private UiUtils() {
	}

	static int dpToPx(View view, float dp) {
		// The cast truncates: 5 dp at density 1.5 is 7.5 px and becomes 7.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				view.getResources().getDisplayMetrics());
	}

	static void setBackground(View view, Drawable background) {
		view.setBackground(background);
	}

	/**
	 * Loads an image from the class path, or returns null when there is none.
	 */
	static Drawable loadDrawable(String path, String name) {
		// The lookup goes through the class loader, so the path is relative to the class-path
		// root, with no leading slash.
		InputStream in = UiUtils.class.getClassLoader().getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			return Drawable.createFromStream(in, name);
		} finally {
			// A failure to close is ignored, so it cannot hide the returned drawable or a decode
			// error.
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	static void removeOnGlobalLayoutListener(ViewTreeObserver observer,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		observer.removeOnGlobalLayoutListener(listener);
	}

	/**
	 * Hands out view ids that no other view in the process has.
	 */
	static final class IdGenerator {
		int next() {
			return View.generateViewId();
		}
	}
}
