/*
 * Dragging a seek bar's thumb may carry the finger off the bar, so the finger counts as on target
 * while the view is held. Only reset ends this.
 */
package com.tealium.library;

import android.graphics.Point;
import android.widget.AbsSeekBar;

/**
 * The touch target for a seek bar, which keeps its gesture however the finger slides.
 */
final class SeekBarTargetFinder extends ViewTracker {

	SeekBarTargetFinder find(AbsSeekBar seekBar) {
		forView(seekBar);
		return this;
	}

	@Override
	public boolean isOnTarget(Point location) {
		return getView() != null;
	}
}
