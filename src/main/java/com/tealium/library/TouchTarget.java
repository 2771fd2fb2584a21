/*
 * Per gesture, isOnTarget is checked during moves, then track runs on release or reset runs on
 * cancel.
 */
package com.tealium.library;

import android.graphics.Point;
import android.view.View;

/**
 * A view under a finger that is tracked when the finger is lifted on it.
 */
interface TouchTarget {
	boolean isOnTarget(Point location);

	void track();

	void reset();

	View getView();
}
