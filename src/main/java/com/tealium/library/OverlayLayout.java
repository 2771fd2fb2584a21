package com.tealium.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Full-screen root layout used to completely cover the parent layout so that
 * touches may be intercepted and passed through to the views beneath it; only
 * a single child view (FloatingPanel) is permitted.
 */
final class OverlayLayout extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener,
		CompanionOverlay, RemovableOverlay {
	private final DragDetector dragDetector = new DragDetector();
	private final WeakReference<ViewGroup> parentRef;
	/**
	 * Reused for each getLocationOnScreen call, so move and up events allocate nothing.
	 */
	private final int[] screenLocation;
	private final Point touchPoint;
	private final OverlayController controller;

	private WeakReference<View> touchedViewRef;
	private int activePointerId;

	/**
	 * Creates the overlay covering the given parent layout.
	 *
	 * @param containerActivity the Activity containing the layout and the
	 *                          FloatingPanel.
	 * @param controller        notified of touches that do not start a drag.
	 * @param parent            the layout covered by this overlay.
	 */
	OverlayLayout(final Activity containerActivity,
				  final OverlayController controller, final ViewGroup parent) {
		super(containerActivity);
		this.controller = controller;
		parentRef = new WeakReference<ViewGroup>(parent);
		// Stays 0x0 until onGlobalLayout copies the parent's size.
		setLayoutParams(new ViewGroup.LayoutParams(0, 0));
		touchPoint = new Point();
		screenLocation = new int[]{0, 0};
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		setBackgroundColor(Color.TRANSPARENT);
	}

	/*
	 * Removes the overlay from its parent.
	 */
	@Override
	public void requestRefresh() {
		removeSelf();
	}

	/* (non-Javadoc)
	 *
	 * @see android.view.ViewGroup#addView(android.view.View)
	 */
	@Override
	public void addView(final View child) {
		checkChildAllowed(child);
		super.addView(child);
	}

	/* (non-Javadoc)
	 *
	 * @see android.view.ViewGroup#addView(android.view.View, int, int)
	 */
	@Override
	public void addView(final View child, final int width, final int height) {
		checkChildAllowed(child);
		super.addView(child, width, height);
	}

	/* (non-Javadoc)
	 *
	 * @see android.view.ViewGroup#addView(android.view.View, int,
	 * android.view.ViewGroup.LayoutParams)
	 */
	@Override
	public void addView(final View child, int index, ViewGroup.LayoutParams l) {
		checkChildAllowed(child);
		super.addView(child, index, l);
	}

	/* (non-Javadoc)
	 *
	 * @see android.view.ViewGroup#addView(android.view.View, int)
	 */
	@Override
	public void addView(final View child, int index) {
		checkChildAllowed(child);
		super.addView(child, index);
	}

	/* (non-Javadoc)
	 *
	 * @see android.view.ViewGroup#addView(android.view.View,
	 * android.view.ViewGroup.LayoutParams)
	 */
	@Override
	public void addView(final View child, final ViewGroup.LayoutParams l) {
		checkChildAllowed(child);
		super.addView(child, l);
	}

	/**
	 * This overlay is only used to intercept touches to the parent layout, and
	 * should only ever have one child added which is intended to be a
	 * FloatingPanel.
	 *
	 * @param child the the view to be added as a child; if this is not an
	 *              instance of FloatingPanel or getChildCount() > 0,
	 *              a UnsupportedOperationException will be thrown.
	 */
	private void checkChildAllowed(View child) {
		// At most one child is allowed, and it must be a FloatingPanel. onTouchEvent, onDraw and
		// removeSelf all cast child 0 to FloatingPanel.
		if (getChildCount() > 0 || !(child instanceof FloatingPanel)) {
			throw new UnsupportedOperationException();
		}
	}

	/* (non-Javadoc)
	 *
	 * @see android.view.ViewGroup#onTouchEvent(android.view.MotionEvent)
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// The pointer index is carried in the action bits. It is 0 for ACTION_DOWN and ACTION_UP.
		int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
				>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchPoint.set((int) event.getRawX(), (int) event.getRawY());
			activePointerId = -1;
			touchedViewRef = null;
			
			ViewGroup parent = parentRef.get();
			if (parent == null) return false;
			
			// Walks from the last child, which is drawn on top, down to the first, skipping this
			// overlay. The first child that consumes the down event gets the rest of the gesture.
			for (int i = parent.getChildCount() - 1; i >= 0; i--) {
				View v = parent.getChildAt(i);

				if (v == this || !v.dispatchTouchEvent(event)) continue;
				
				touchedViewRef = new WeakReference<View>(v);

				// Track a drag on the topmost child that consumed the touch
				if (dragDetector.start(v, touchPoint)) {
					activePointerId = event.getPointerId(pointerIndex);
				}
				break;
			}
			// -1 means no child started a drag on this down event.
			if (activePointerId == -1) {
				// No drag was started
				controller.onTouchWithoutDrag();
			}
			if (getChildCount() > 0) {
				FloatingPanel panel = (FloatingPanel) getChildAt(0);
				panel.getTouchHandler().onDown(event, touchPoint);
			}
			// Returning false when no view holds the touch passes the event on to the views
			// further down.
			if (touchedViewRef == null) return false;
			// The down event was already dispatched to the touched view
			return true;
		case MotionEvent.ACTION_MOVE:
			// Redraws on every move so the panel's handler can draw over the overlay.
			if (getChildCount() > 0) invalidate();
			// Only the pointer that started the drag updates it.
			if (activePointerId != event.getPointerId(pointerIndex)) break;
			// getX is relative to this overlay. Adding the overlay's screen offset gives screen
			// coordinates that match the getRawX value stored at down. For example, local (100,
			// 200) with the overlay at (0, 75) gives (100, 275).
			getLocationOnScreen(screenLocation);
			touchPoint.set((int) event.getX(pointerIndex)
					+ screenLocation[0], (int) event.getY(pointerIndex)
					+ screenLocation[1]);
			
			// The drag is abandoned for the rest of the gesture once update returns false.
			if (!dragDetector.update(touchPoint)) activePointerId = -1;
			break;
		case MotionEvent.ACTION_UP:
			if (activePointerId != event.getPointerId(pointerIndex)) {
				// The PointerId for this event does not match the Action_Down
				// when it touched a child view; stopping touch handling until
				// next Action_Down
				activePointerId = -1;
				break;
			}
			getLocationOnScreen(screenLocation);
			touchPoint.set((int) event.getX(pointerIndex)
					+ screenLocation[0], (int) event.getY(pointerIndex)
					+ screenLocation[1]);
			if (getChildCount() > 0) {
				FloatingPanel panel = (FloatingPanel) getChildAt(0);
				OverlayTouchHandler handler = panel.getTouchHandler();
				if (handler.onUp(event, touchPoint, dragDetector,
						touchedViewRef == null ? null : touchedViewRef.get()) ) {
					// The panel's handler consumed the drag
					invalidate();
					activePointerId = -1;
					break;
				} else {
					dragDetector.finish(touchPoint);	
				}
			} else {
				dragDetector.finish(touchPoint);
			}
			activePointerId = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			activePointerId = -1;
			dragDetector.cancel();
		}

		// Every event except the down, which returned earlier, is forwarded to the touched view.
		// Forwarding stops once that view rejects an event.
		View v = touchedViewRef == null ? null : touchedViewRef.get();

		if (v != null && !v.dispatchTouchEvent(event)) {
			touchedViewRef = null;
		}

		// Always true, so the overlay keeps receiving the whole gesture.
		return true;
	}

	/* (non-Javadoc)
	 *
	 * @see
	 * android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
	 */
	@Override
	public void onGlobalLayout() {
		ViewGroup parent = parentRef.get();
		if (parent == null) return;
		
		// setLayoutParams triggers another layout pass. The size check keeps this listener from
		// looping.
		if (getWidth() != parent.getWidth()
				|| getHeight() != parent.getHeight()) {
			ViewGroup.LayoutParams l = getLayoutParams();
			l.width = parent.getWidth();
			l.height = parent.getHeight();
			setLayoutParams(l);
		}
	}

	/* (non-Javadoc)
	 *
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getChildCount() > 0) {
			FloatingPanel panel = (FloatingPanel) getChildAt(0);
			OverlayTouchHandler handler = panel.getTouchHandler();
			// Let the panel's handler draw over the overlay
			handler.draw(canvas);
		}
	}

	/* 
	 * Dismisses the panel's handler and removes the OverlayLayout from its
	 * parent on the main thread.
	 */
	@Override
	public void removeSelf() {
		// Always posted, even from the main thread, so removal runs after the current call
		// returns.
		Dispatcher.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (getChildCount() > 0) {
					FloatingPanel panel = (FloatingPanel) getChildAt(0);
					OverlayTouchHandler handler = panel.getTouchHandler();
					// The handler is dismissed before the overlay leaves the screen.
					handler.dismiss();
				}
				ViewParent p = getParent();
				if (p == null) {
					return;
				}
				if (!(p instanceof ViewGroup)) {
					return;
				}
				ViewGroup parent = (ViewGroup) p;
				UiUtils.removeOnGlobalLayoutListener(getViewTreeObserver(), OverlayLayout.this);
				parent.removeView(OverlayLayout.this);
			}
		});
	}
}
