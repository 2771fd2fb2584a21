/*
 * Works out which view inside an adapter view a touch lands on and reports it as an autotracked
 * "link" event. findAdapterTarget picks the row containing the point, searches that row for the
 * deepest hit (a seek bar, a clickable view or a nested adapter view), falls back to the row
 * itself, and records the scroll offset at that moment. isOnTarget keeps the target only while the
 * list is unscrolled and the point still hits it; track sends the event, and both end in reset.
 */
package com.tealium.library;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;

final class AdapterTouchTracker implements TouchTarget
{
	private final SeekBarTargetFinder seekBarTracker;
	private final ViewTracker viewTracker;
	/**
	 * Shared scratch rect: each hit test fills it and reads it before recursing, so overwrites by
	 * nested calls do no harm.
	 */
	private final Rect visibleRect;

	private TouchTarget target;
	private AdapterView<?> adapterView;
	private int scrollOffset;

	AdapterTouchTracker()
	{
		seekBarTracker = new SeekBarTargetFinder();
		viewTracker = new ViewTracker();
		visibleRect = new Rect();
	}

	final AdapterTouchTracker findAdapterTarget(AdapterView<?> view, Point location)
	{
		for (int c = 0; c < view.getChildCount(); c++)
		{
			View row = view.getChildAt(c);
			row.getGlobalVisibleRect(visibleRect);
			if (visibleRect.contains(location.x, location.y))
			{
				adapterView = view;
				target = findViewTarget(row, location);
				if (target == null)
				{
					target = viewTracker.forView(row);
				}
				scrollOffset = getScrollOffset();
				return this;
			}
		}
		return null;
	}

	@Override
	public final boolean isOnTarget(Point location)
	{
		// Only valid after findAdapterTarget has returned this and before reset, because
		// getScrollOffset reads adapterView. Any change in scroll offset counts as leaving the
		// target.
		if (scrollOffset == getScrollOffset() && target.isOnTarget(location))
		{
			return true;
		}
		reset();
		return false;
	}

	@Override
	public final void track()
	{
		if (target != null)
		{
			Tealium.track(target.getView(), Tealium.map("autotracked", "true"), "link");
		}
		reset();
	}

	@Override
	public final void reset()
	{
		adapterView = null;
		target = null;
	}

	// Approximate scroll position, assuming rows of equal height.
	private int getScrollOffset()
	{
		if (adapterView.getChildCount() == 0)
		{
			return 0;
		}
		View firstRow = adapterView.getChildAt(0);
		// Example: first visible position 3, rows 50 px tall and the first row's top at -20 give
		// 20 + 150 = 170.
		return -firstRow.getTop() + adapterView.getFirstVisiblePosition() * firstRow.getHeight();
	}

	TouchTarget findViewTarget(View view, Point location)
	{
		view.getGlobalVisibleRect(visibleRect);
		if (visibleRect.contains(location.x, location.y))
		{
			if (view instanceof AbsSeekBar)
			{
				return seekBarTracker.find((AbsSeekBar) view);
			}
			else if (view.isClickable() || view.isLongClickable() || view instanceof AdapterView)
			{
				return viewTracker.forView(view);
			}
			else if (view instanceof ViewGroup)
			{
				ViewGroup group = (ViewGroup) view;
				// Children are walked from last to first, so the one drawn on top wins when
				// siblings overlap.
				for (int c = group.getChildCount() - 1; c >= 0; c--)
				{
					View child = group.getChildAt(c);
					TouchTarget target = findViewTarget(child, location);
					if (target != null)
					{
						return target;
					}
				}
			}
		}
		return null;
	}

	@Override
	public final View getView()
	{
		// Returns the adapter view itself, not the inner target that track reports.
		return adapterView;
	}
}
