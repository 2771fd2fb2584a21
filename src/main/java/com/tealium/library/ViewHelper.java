/*
 * Static helpers that find a window's content view and check whether the caller runs on the main
 * thread.
 */
package com.tealium.library;

import android.os.Looper;
import android.view.View;

final class ViewHelper {
	private ViewHelper() {
	}

	/**
	 * Returns the content view (android.R.id.content) of the window the given view is in.
	 */
	static View findContentView(View view) {
		return view.getRootView().findViewById(android.R.id.content);
	}

	static boolean isMainThread() {
		// A thread with no looper gets null here, so it counts as not main.
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
