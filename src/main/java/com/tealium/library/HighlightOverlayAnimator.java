/*
 * Paints a pulsing red rectangle over a target view inside an OverlayLayout. run reposts itself on
 * the main handler every 200 ms; each pass recomputes the target's visible bounds relative to the
 * overlay and advances through a fixed alpha table. The overlay draws the current bounds and paint
 * by calling drawHighlight. Overlay and target are both held weakly, so the loop ends once the
 * overlay is gone.
 */
package com.tealium.library;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.lang.ref.WeakReference;

final class HighlightOverlayAnimator implements Runnable
{
	private final int[] colors;
	private final WeakReference<OverlayLayout> overlayRef;
	private final int[] location;
	private final Paint paint;
	private final Rect bounds;

	private WeakReference<View> targetRef;
	private int colorIndex;

	HighlightOverlayAnimator(OverlayLayout overlay, View target)
	{
		overlayRef = new WeakReference<OverlayLayout>(overlay);
		targetRef = new WeakReference<View>(target);
		this.paint = new Paint();
		this.bounds = new Rect();
		this.location = new int[]{0, 0};
		// Red pulse: alpha fades in, then back out.
		colors = new int[17];
		int alpha = 0;
		int index = 0;
		while (alpha < 64)
		{
			colors[index++] = Color.argb(alpha, 255, 0, 0);
			alpha += 8;
		}
		while (alpha > 0)
		{
			colors[index++] = Color.argb(alpha, 255, 0, 0);
			alpha -= 8;
		}
		colorIndex = 0;
		// Calling run here starts the pulse as soon as the object is built.
		run();
	}

	final void retarget(View view)
	{
		OverlayLayout overlay = overlayRef.get();
		if (overlay == null)
		{
			return;
		}
		overlay.invalidate();
		targetRef = new WeakReference<View>(view);
		bounds.set(bounds);
		// Removing pending runs first keeps a single loop alive instead of stacking one per
		// retarget.
		Dispatcher.getMainHandler().removeCallbacks(this);
		Dispatcher.getMainHandler().postDelayed(this, 200);

	}

	@Override
	public final void run()
	{
		OverlayLayout overlay = overlayRef.get();
		if (overlay == null)
		{
			return;
		}
		View target = targetRef.get();
		if (target == null || target.getParent() == null)
		{
			// A detached or collected target gets transparent paint and one last invalidate to
			// erase the old rectangle; nothing is reposted, so the loop stays stopped until
			// retarget.
			paint.setColor(Color.TRANSPARENT);
			overlay.invalidate(bounds);
			return;
		}
		overlay.getLocationOnScreen(location);
		target.getGlobalVisibleRect(bounds);
		// Shifts the global rect by the overlay's on-screen origin so it is drawn relative to the
		// overlay.
		bounds.left -= location[0];
		bounds.right -= location[0];
		bounds.top -= location[1];
		bounds.bottom -= location[1];
		paint.setColor(colors[colorIndex]);
		colorIndex = (colorIndex + 1) % colors.length;
		overlay.invalidate(bounds);
		Dispatcher.getMainHandler().postDelayed(this, 200);
	}

	final void drawHighlight(Canvas canvas)
	{
		canvas.drawRect(bounds, paint);
	}
}
