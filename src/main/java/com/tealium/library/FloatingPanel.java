package com.tealium.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Individual floating panel, details of display view state, contents and state,
 * can be saved and restored.
 */
@SuppressLint("ViewConstructor")
final class FloatingPanel extends RelativeLayout implements View.OnClickListener,
		View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener,
		CompanionPanel, CompanionView {

	private final OverlayTouchHandler handler;
	private final Point position;
	private final Point downPoint;
	private final int expandedWidth;
	private final int expandedHeight;
	private final int collapsedSize;
	private final Point size;
	private final List<LogTarget> viewEvents;
	private final List<LogTarget> eventHistory;
	private final int touchSlop;
	private final CompanionConfig config;

	private DisplayMode state;
	private ElementTab elementTab;
	private InfoTab viewTab, overviewTab;
	private ToolsTab toolsTab;
	private PanelTab logTab;
	private ContentManager contentManager;
	private float touchX;
	private float touchY;
	private int lastParentWidth = 0;
	private WeakReference<View> anchorView;

	/**
	 * Initializes the state of the FloatingPanel.
	 *
	 * @param viewEvents       the tracked page views, listed in the Log
	 *                         tab.
	 * @param eventHistory     the other tracked events, listed in the Log
	 *                         tab.
	 * @param rootOverlay      the parent layout of the FloatingPanel.
	 * @param config           the configuration passed to the Tools tab.
	 */
	FloatingPanel(List<LogTarget> viewEvents,
				  List<LogTarget> eventHistory,
				  OverlayLayout rootOverlay,
				  CompanionConfig config) {
		super(rootOverlay.getContext());

		this.config = config;
		expandedWidth = UiUtils.dpToPx(this, 256f);
		expandedHeight = UiUtils.dpToPx(this, 256f);
		touchSlop = UiUtils.dpToPx(this, 3f);
		collapsedSize = UiUtils.dpToPx(this, 50f);
		handler = new OverlayTouchHandler(rootOverlay);
		this.viewEvents = viewEvents;
		this.eventHistory = eventHistory;


		downPoint = new Point();
		size = new Point();
		position = new Point();

		// setPosition and setSize cast these params to FrameLayout.LayoutParams, so they must be
		// set before either runs. The panel stays 0x0 until collapse or expand gives it a size.
		setLayoutParams(new FrameLayout.LayoutParams(0, 0));
		setPadding(0, 0, 0, 0);

		// Clamps the panel back inside its parent whenever the parent's width changes.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * Saves the current state of the FloatingPanel's size, position and
	 * contents before removing it from the screen.
	 *
	 * @return the PanelState representing the state to be re-applied when the
	 * FloatingPanel is re-added to the screen.
	 */
	PanelState saveState() {

		// The state is captured before the tab is cleared, so it keeps the tab that was selected.
		PanelState state = new PanelState(this);
		if (this.state == DisplayMode.EXPANDED) {
			// contentManager is non-null only while EXPANDED. expand creates it and collapse nulls
			// it.
			contentManager.showTab(null);
		}
		handler.dismiss();

		return state;
	}

	/**
	 * Restores a previously saved PanelState's size, position, contents to
	 * the FloatingPanel.
	 *
	 * @param state the PanelState to be restored.
	 */
	final void restoreState(final PanelState state) {
		if (state == null) return;

		View content = ViewHelper.findContentView(this);
		if (content != null) {
			if (content.getWidth() > 0) {
				// The location is stored as a fraction of the parent's size. For example, 0.25 on
				// a 1080 px wide parent gives a left margin of 270.
				setPosition((int) (content.getWidth() * state.location.x),
						(int) (content.getHeight() * state.location.y));
			} else {
				// The content view has not been laid out yet, so positioning waits for its first
				// layout. The listener then removes itself so it runs only once.
				content.getViewTreeObserver()
						.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
									   @Override
									   public final void onGlobalLayout() {
										   setPosition(
												   (int) (content.getWidth()
														   * state.location.x),
												   (int) (content.getHeight()
														   * state.location.y));
										   UiUtils.removeOnGlobalLayoutListener(content.getViewTreeObserver(),
												   this);
									   }
								   }
						);
			}
		}

		// expand applies the saved tab and size itself. A panel that is already expanded only gets
		// its size and tab re-applied. A collapsed state on an already collapsed panel changes
		// nothing but the position.
		if (state.mode == DisplayMode.EXPANDED
				&& this.state != DisplayMode.EXPANDED) {
			expand(state);
		} else if (state.mode == DisplayMode.COLLAPSED
				&& this.state != DisplayMode.COLLAPSED) {
			collapse(false);
		} else if (state.mode == DisplayMode.EXPANDED) {
			applyState(state);
		}
	}

	/**
	 * The mode of the FloatingPanel's display.
	 */
	enum DisplayMode {COLLAPSED, EXPANDED};

	/**
	 * Returns the handler that receives the overlay's touches and drawing.
	 */
	final OverlayTouchHandler getTouchHandler() {
		return handler;
	}

	/**
	 * Centers the panel in its parent, collapsing it first if it has no
	 * display mode yet.
	 */
	final void centerInParent() {
		if (getParent() == null) return;

		// A null state means the panel was never shown. Collapsing gives it a size before
		// centering.
		if (state == null) {
			collapse(false);
		}

		View parent = (View) getParent();
		// For example, a 1080 px parent and a 150 px collapsed panel give a left margin of 465.
		setPosition((int) (parent.getWidth() / 2f - size.x / 2f),
				(int) (parent.getHeight() / 2f - size.y / 2f));
	}

	/**
	 * Convenience method to set the current position of the FloatingPanel;
	 * position is controlled by the LayoutParams given to the panel, so the
	 * parent of this panel should always be a FrameLayout.
	 *
	 * @param x the left margin of the panel.
	 * @param y the top margin of the panel.
	 */
	private void setPosition(final int x, final int y) {
		position.set(x, y);
		FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) getLayoutParams();
		l.leftMargin = x;
		l.topMargin = y;
		setLayoutParams(l);
	}

	/**
	 * Convenience method to adjust the size of the FloatingPanel. The panel has
	 * special concerns when expanded, since the end user can resize the panel.
	 *
	 * @param x the desired width of the panel.
	 * @param y the desired height of the panel.
	 */
	private void setSize(final int x, final int y) {
		// While expanded, the size never drops below expandedWidth x expandedHeight. In other
		// states the values are taken as given, which lets the collapsed size be smaller.
		if (state == DisplayMode.EXPANDED) {
			size.set(x < expandedWidth ? expandedWidth : x,
					y < expandedHeight ? expandedHeight : y);
		} else {
			size.set(x, y);
		}
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) getLayoutParams();
		p.width = size.x;
		p.height = size.y;

		setLayoutParams(p);
	}

	/**
	 * Minimizes the panel and replaces all contained children with the
	 * launcher button.
	 *
	 * @param animate if true, will animate the panel into collapsed state;
	 *                if false, the state change will take place immediately.
	 */
	private void collapse(boolean animate) {
		if (state == DisplayMode.COLLAPSED) return;

		// The mode must change before setSize is called below. Otherwise setSize would still see
		// EXPANDED and clamp the collapsed size up to the expanded minimum.
		state = DisplayMode.COLLAPSED;

		// The tabs and content manager are dropped. refresh() returns early while contentManager
		// is null.
		overviewTab = null;
		viewTab = null;
		elementTab = null;
		logTab = null;
		toolsTab = null;
		contentManager = null;
		final LauncherButton launcher = new LauncherButton(getContext(),
				collapsedSize);

		if (animate) {
			// The scales must be read before setSize overwrites size. For example, 768 px
			// expanded over 150 px collapsed starts the animation at 5.12x and shrinks it to 1x.
			float xScale = ((float) size.x / collapsedSize);
			float yScale = ((float) size.y / collapsedSize);

			removeAllViews();
			setSize(collapsedSize, collapsedSize);

			Animation a = new ScaleAnimation(xScale, 1f, yScale, 1f,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0);
			a.setDuration(500);
			a.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The launcher is added only when the animation ends, so the panel stays empty
					// while it shrinks.
					addView(launcher);
				}
			});
			startAnimation(a);

		} else {
			removeAllViews();
			addView(launcher);
			setSize(collapsedSize, collapsedSize);
		}

	}

	/**
	 * Re-initializes the FloatingPanel to the size and state specified in the
	 * PanelState argument.
	 *
	 * @param state the previous PanelState containing fields to be restored to
	 *              the FloatingPanel - while the tab and contents will be
	 *              restored if applicable, the location of the PanelState is
	 *              not used.
	 */
	private void applyState(final PanelState state) {
		if (state == null) return;

		// The tab fields used by onClick exist only after expand has built the children, so this
		// runs after expand or while the panel is already expanded.
		if (state.mode == DisplayMode.EXPANDED) {
			setSize(state.size.x, state.size.y);
			if (state.tab != null) {
				switch (state.tab) {
					case OVERVIEW:
						onClick(overviewTab);
						break;
					case VIEW:
						onClick(viewTab);
						break;
					case ELEMENT:
						onClick(elementTab);
						break;
					case LOG:
						onClick(logTab);
						break;
					case TOOLS:
						onClick(toolsTab);
						break;
				}
			}
		}
	}

	/**
	 * Maximizes the FloatingPanel and initializes a view to its default state.
	 *
	 * @param state the previous PanelState to restore in the
	 *              FloatingPanel, or null if a fresh view and state is desired.
	 */
	private void expand(PanelState state) {
		if (this.state == DisplayMode.EXPANDED) {
			return;
		}

		// wasCollapsed is false for a panel with no mode yet, so its first expand is not animated.
		final boolean wasCollapsed = this.state == DisplayMode.COLLAPSED;
		// The mode is set before any setSize call so that the expanded minimum size applies.
		this.state = DisplayMode.EXPANDED;

		removeAllViews();

		final Context context = getContext();
		UiUtils.IdGenerator idSource = new UiUtils.IdGenerator();

		PaintDrawable bg = new PaintDrawable(Color.rgb(64, 64,
				64));
		bg.setCornerRadius(10);
		UiUtils.setBackground(this, bg);

		CloseButton closeButton = new CloseButton(context, idSource.next());
		closeButton.setOnClickListener(this);
		MinimizeButton minimizeButton = new MinimizeButton(context, idSource.next());
		minimizeButton.setOnClickListener(this);

		CornerTriangle cornerTriangle = new CornerTriangle(context, idSource.next());
		TitleView titleView = new TitleView(context, closeButton.getId(),
				minimizeButton.getId());

		// Each tab is laid out relative to the previous one's id: close, overview, view, element,
		// log, tools. The ids from idSource must therefore be distinct.
		overviewTab = InfoTab.createOverviewTab(context, idSource.next(),
				closeButton.getId());
		overviewTab.setOnClickListener(this);
		viewTab = InfoTab.createViewTab(context, idSource.next(), overviewTab.getId());
		viewTab.setOnClickListener(this);

		elementTab = new ElementTab(context, idSource.next(),
				viewTab.getId());
		elementTab.setOnClickListener(this);
		Dispatcher.register(elementTab);

		logTab = PanelTab.createLogTab(context, idSource.next(),
				elementTab.getId(), viewEvents, eventHistory);
		logTab.setOnClickListener(this);

		toolsTab = new ToolsTab(context, idSource.next(),
				logTab.getId(), config);
		toolsTab.setOnClickListener(this);

		// Resize grip in the bottom right corner
		View resizeGrip = new View(context);
		int resizeSize = UiUtils.dpToPx(resizeGrip, 37f);
		int resizeMargin = UiUtils.dpToPx(resizeGrip, 5f);
		LayoutParams resizeParams = new LayoutParams(resizeSize, resizeSize);
		resizeParams.setMargins(resizeMargin, resizeMargin, resizeMargin,
				resizeMargin);
		resizeParams.addRule(ALIGN_PARENT_BOTTOM);
		resizeParams.addRule(ALIGN_PARENT_RIGHT);
		resizeGrip.setLayoutParams(resizeParams);
		resizeGrip.setOnTouchListener(this);
		contentManager = new ContentManager(context, overviewTab.getId(),
				cornerTriangle.getId());

		// Children are drawn in the order they are added
		addView(closeButton);
		addView(minimizeButton);
		addView(titleView);
		addView(cornerTriangle);
		addView(overviewTab);
		addView(viewTab);
		addView(elementTab);
		addView(logTab);
		addView(toolsTab);
		addView(contentManager);
		addView(resizeGrip);

		if (state != null) {
			applyState(state);
		} else {
			setSize(expandedWidth, expandedHeight);
			// If the anchor view has been garbage collected or was never set, the panel opens on
			// the overview tab.
			View anchor = anchorView == null ? null : anchorView.get();
			View resetTab;
			if (anchor == null) resetTab = overviewTab;
			else resetTab = elementTab.showView(anchor);
			onClick(resetTab);

			if (wasCollapsed) {
				// Starts at the collapsed size relative to the new square expanded size. For
				// example, 50dp / 256dp is about 0.195.
				float scale = (float) collapsedSize / expandedWidth;
				Animation a = new ScaleAnimation(scale, 1f, scale, 1f,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				a.setDuration(500);
				startAnimation(a);
			}
		}
	}

	/* (non-Javadoc)
	 *
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN falls through into ACTION_MOVE. The delta is then zero, so the panel does
		// not move on the first event.
		super.onTouchEvent(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downPoint.set((int) event.getRawX(), (int) event.getRawY());
				touchX = event.getRawX();
				touchY = event.getRawY();
			case MotionEvent.ACTION_MOVE:
				// The panel moves by the delta since the last event, and the reference point is
				// reset after each step.
				int xDiff = (int) (event.getRawX() - touchX);
				int yDiff = (int) (event.getRawY() - touchY);

				if (xDiff != 0 || yDiff != 0) {
					position.x += xDiff;
					position.y += yDiff;
					touchX = event.getRawX();
					touchY = event.getRawY();
					setPosition(position.x, position.y);
				}
				break;
			// touchX and touchY hold the last position at which the panel moved. A gesture that
			// stays within touchSlop (3dp) of the down point counts as a tap.
			case MotionEvent.ACTION_UP:
				// A tap on the collapsed panel expands it.
				if (state == DisplayMode.COLLAPSED
						&& Math.abs(downPoint.x - touchX) < touchSlop
						&& Math.abs(downPoint.y - touchY) < touchSlop) {
					expand(null);
				}
		}
		// Returns true so that the rest of the gesture keeps coming to this view.
		return true;
	}

	/* 
	 * Keeps the FloatingPanel within the bounds of its parent when the
	 * parent's width changes.
	 * 
	 * @see
	 * android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
	 */
	@Override
	public void onGlobalLayout() {
		ViewGroup v = (ViewGroup) getParent();
		// Runs only when the width changes. A change in height alone does not re-clamp the panel.
		if (v != null && lastParentWidth != v.getWidth()) {
			lastParentWidth = v.getWidth();
			int xBounds = lastParentWidth - getWidth();
			int yBounds = v.getHeight() - getHeight();
			if (position.x < 0) {
				position.x = 0;
			} else if (position.x > xBounds) {
				position.x = xBounds;
			}
			if (position.y < 0) {
				position.y = 0;
			} else if (position.y > yBounds) {
				position.y = yBounds;
			}

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
			params.leftMargin = position.x;
			params.topMargin = position.y;
			// LEFT|TOP gravity makes the margins count from the parent's top-left corner.
			params.gravity = Gravity.LEFT | Gravity.TOP;
			setLayoutParams(params);
		}

	}

	/* 
	 * Handles click events on elements within the FloatingPanel.
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v instanceof MinimizeButton) {
			collapse(true);
		} else if (v instanceof CloseButton) {
			// The handler is dismissed at once. Removal from the parent waits for the shrink
			// animation to end.
			handler.dismiss();
			Animation a = new ScaleAnimation(1f, 0f, 1f, 0f,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0);
			a.setDuration(500);
			a.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ViewGroup parent = (ViewGroup) getParent();
					// The panel may already have been removed by the time the animation ends.
					if (parent != null) {
						UiUtils.removeOnGlobalLayoutListener(getViewTreeObserver(), FloatingPanel.this);
						parent.removeView(FloatingPanel.this);
					}
				}
			});
			startAnimation(a);
		} else if (v instanceof PanelTab) {
			// Tab clicks reach here only while expanded, when contentManager is set.
			contentManager.showTab((PanelTab) v);
		}
	}

	/* 
	 * Handles resizing of the panel using the resize grip in the bottom right
	 * corner.
	 *
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchX = event.getRawX();
				touchY = event.getRawY();
			case MotionEvent.ACTION_MOVE:
				// The new size is the current size plus the drag delta, clamped to the minimum.
				// For example, 768 + 40 gives 808. ACTION_DOWN falls through with a zero delta.
				float w = size.x + event.getRawX() - touchX;
				float h = size.y + event.getRawY() - touchY;
				setSize(w < expandedWidth ? expandedWidth : (int) w,
						h < expandedHeight ? expandedHeight : (int) h);
				touchX = event.getRawX();
				touchY = event.getRawY();
		}
		return true;
	}

	/* 
	 * Sets the anchor view and shows it in the element tab, expanding the
	 * panel if it is collapsed. Runs on the main thread.
	 */
	@Override
	public void setAnchor(final View anchor) {
		// Calls from other threads are re-posted to the main thread and run again there.
		if (!ViewHelper.isMainThread()) {
			Dispatcher.getMainHandler().post(
					new Runnable() {
						@Override
						public void run() {
							setAnchor(anchor);
						}
					});
			return;
		}
		// Held weakly, so the panel does not keep the anchor view from being collected.
		anchorView = new WeakReference<View>(anchor);
		// With no mode yet, the anchor is only stored. The next expand(null) shows it.
		if (state == DisplayMode.COLLAPSED) {
			expand(null);
		} else if (state == DisplayMode.EXPANDED) {
			onClick(elementTab.showView(anchor));
		}

	}

	/* 
	 * Refreshes the panel's current content. Runs on the main thread.
	 */
	@Override
	public void refresh() {
		if (!ViewHelper.isMainThread()) {
			Dispatcher.getMainHandler()
					.post(
							new Runnable() {
								@Override
								public void run() {
									refresh();
								}
							});
			return;
		}
		// contentManager is null while the panel is collapsed or has not been shown.
		if (contentManager == null) return;
		contentManager.refresh();
	}

	/**
	 * The Button which represents the FloatingPanel in collapsed state.
	 */
	static final class LauncherButton extends ImageView {

		public LauncherButton(final Context context, final int size) {
			super(context);

			// The four parent rules make the launcher fill the collapsed panel.
			LayoutParams p = new LayoutParams(size, size);
			p.addRule(ALIGN_PARENT_BOTTOM);
			p.addRule(ALIGN_PARENT_RIGHT);
			p.addRule(ALIGN_PARENT_TOP);
			p.addRule(ALIGN_PARENT_LEFT);

			setImageDrawable(UiUtils.loadDrawable("img/launcher.png",
					"launcher"));
			setPadding(0, 0, 0, 0);
			setScaleType(ScaleType.FIT_CENTER);
			setBackgroundColor(Color.TRANSPARENT);

			setLayoutParams(p);
		}
	}

	/**
	 * The corner triangle in the bottom right of the panel (used to visually
	 * indicate the resize grip).
	 */
	static final class CornerTriangle extends View implements
			ViewTreeObserver.OnGlobalLayoutListener {
		private Path trianglePath;
		private Paint fillPaint = new Paint();

		CornerTriangle(Context context, int id) {
			super(context);

			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(Color.WHITE);
			trianglePath = new Path();

			getViewTreeObserver().addOnGlobalLayoutListener(this);

			setId(id);
			int tSize = UiUtils.dpToPx(this, 10f);
			int tMargin = UiUtils.dpToPx(this, 5f);
			LayoutParams tParams = new LayoutParams(tSize, tSize);
			tParams.setMargins(tMargin, tMargin, tMargin, tMargin);
			setLayoutParams(tParams);
			// The rules go onto the params object that was already set, so they still apply at
			// layout.
			tParams.addRule(ALIGN_PARENT_RIGHT);
			tParams.addRule(ALIGN_PARENT_BOTTOM);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawPath(trianglePath, fillPaint);
		}

		@Override
		public void onGlobalLayout() {
			// The path is built once, after the first layout gives the view a real size. It traces
			// bottom-left, top-right, bottom-right. Removing the listener keeps later layouts from
			// appending to the path.
			UiUtils.removeOnGlobalLayoutListener(this.getViewTreeObserver(), this);
			trianglePath.moveTo(0, getHeight());
			trianglePath.lineTo(getWidth(), 0);
			trianglePath.lineTo(getWidth(), getHeight());
			trianglePath.lineTo(0, getHeight());
		}
	}

	/**
	 * The TextView that contains the header for the FloatingPanel.
	 */
	static final class TitleView extends TextView {

		TitleView(final Context context,
				  final int closeId,
				  final int minId) {
			super(context);
			setText("Tealium Mobile Companion");
			setTextSize(13);
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setTextColor(Color.rgb(204, 204, 204));
			setSingleLine();

			LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			setLayoutParams(p);
			p.addRule(ALIGN_PARENT_TOP);
			p.addRule(RIGHT_OF, closeId);
			p.addRule(LEFT_OF, minId);
			p.addRule(ALIGN_BOTTOM, closeId);
		}
	}

	/**
	 * Base class for the buttons in the header of the panel.
	 */
	abstract static class ToolbarButton extends TextView {

		ToolbarButton(final Context context, final int id) {
			super(context);
			setBackgroundColor(Color.TRANSPARENT);
			setMinWidth(UiUtils.dpToPx(this, 25f));
			setMinHeight(UiUtils.dpToPx(this, 25f));
			setGravity(Gravity.CENTER);
			setTextSize(18);
			setTextColor(Color.rgb(128, 128, 128));
			setPadding(0, 0, 0, 0);
			setTypeface(null, Typeface.BOLD);

			int size = UiUtils.dpToPx(this, 37f);
			LayoutParams p = new LayoutParams(size, size);
			setLayoutParams(p);
			setId(id);
		}
	}

	/**
	 * A minimize button that can be clicked to collapse the panel.
	 */
	static final class MinimizeButton extends ToolbarButton {

		MinimizeButton(final Context context, final int id) {
			super(context, id);
			setText("_");

			LayoutParams mParams = (LayoutParams) getLayoutParams();
			mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
	}

	/**
	 * A close button that removes the FloatingPanel from the screen.
	 */
	static final class CloseButton extends ToolbarButton {
		CloseButton(final Context context, final int id) {
			super(context, id);
			setText("X");
			LayoutParams cParams = (LayoutParams) getLayoutParams();
			cParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			cParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
	}

	/**
	 * A data class representing the size, position, mode, and currently
	 * selected tab of a FloatingPanel.
	 */
	final static class PanelState {
		private final Point size;
		private final PointF location;
		private final DisplayMode mode;
		private final PanelTab.Kind tab;

		private PanelState(final FloatingPanel panel) {
			size = new Point(panel.size);

			View parent = (View) panel.getParent();
			// A parent that is missing or not laid out stores (0, 0), which avoids dividing by a
			// zero width or height.
			if (parent == null || parent.getWidth() == 0
					|| parent.getHeight() == 0) {
				location = new PointF(0f, 0f);
			} else {
				location = new PointF(
						(float) panel.position.x / parent.getWidth(),
						(float) panel.position.y / parent.getHeight());
			}
			mode = panel.state;

			// The selected tab is recorded only for an expanded panel. Any other panel stores null.
			if (panel.state != DisplayMode.EXPANDED) {
				tab = null;
			} else {
				tab = panel.contentManager.getSelectedKind();
			}
		}

		@Override
		public String toString() {
			// Shows the location as a truncated percent. For example, 0.257 prints as 25%.
			return "State: {\r\n\tsize : (" + size.x + ", " + size.y + "),\r\n"
					+ "\t loc : (" + (int) (location.x * 100) + "%, "
					+ (int) (location.y * 100) + "%),\r\n\tmode : " + mode
					+ '\r' + "\n\t tab : " + tab + '\r' + "\n}";
		}
	}

}
