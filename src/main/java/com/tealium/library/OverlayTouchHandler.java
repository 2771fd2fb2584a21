/*
 * Works beside DragDetector inside OverlayLayout. Every new touch clears the previous highlight. A
 * release over the panel anchors the panel on the dragged view and starts a highlight, which draw
 * paints until it is dismissed.
 */
package com.tealium.library;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * The panel's part of the overlay's touches: a drag that ends over the panel shows its view in
 * the panel and highlights it on the page until the next touch.
 */
final class OverlayTouchHandler {
	private final OverlayLayout overlay;
	private final Rect panelRect = new Rect();
	private HighlightOverlayAnimator highlight;

	OverlayTouchHandler(OverlayLayout overlay) {
		this.overlay = overlay;
	}

	void onDown(MotionEvent event, Point point) {
		dismiss();
	}

	/**
	 * True when the finger was lifted over the panel: the dragged view is inspected, not tracked.
	 */
	boolean onUp(MotionEvent event, Point point, DragDetector detector, View touchedView) {
		// The panel is taken to be the overlay's first child. getGlobalVisibleRect fails when the
		// panel is not on screen, and then the release is left to normal tracking.
		View panel = overlay.getChildAt(0);
		View view = detector.getView();
		if (view == null || panel == null || !panel.getGlobalVisibleRect(panelRect)
				|| !panelRect.contains(point.x, point.y)) {
			return false;
		}
		((CompanionPanel) panel).setAnchor(view);
		highlight = new HighlightOverlayAnimator(overlay, view);
		return true;
	}

	void draw(Canvas canvas) {
		if (highlight != null) {
			highlight.drawHighlight(canvas);
		}
	}

	void dismiss() {
		if (highlight != null) {
			highlight.retarget(null);
			highlight = null;
		}
	}
}
