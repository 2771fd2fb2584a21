/*
 * Shows one tab's content at a time in a scroll view placed between the tab row and a lower view.
 * showTab moves the selection, and refresh rebuilds the child from the selected tab.
 */
package com.tealium.library;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * The panel's content area, below the tab row and above the corner triangle: shows the view of
 * the selected tab.
 */
final class ContentManager extends ScrollView {
	private PanelTab selected;

	ContentManager(Context context, int belowId, int aboveId) {
		super(context);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.BELOW, belowId);
		p.addRule(RelativeLayout.ABOVE, aboveId);
		// The 5 dp margin applies on the left, top and right; the bottom sits flush against the
		// view it is placed above.
		int margin = UiUtils.dpToPx(this, 5f);
		p.setMargins(margin, margin, margin, 0);
		setLayoutParams(p);
	}

	/**
	 * Selects the tab and shows its view; null clears the content.
	 */
	void showTab(PanelTab tab) {
		if (selected != null) {
			selected.setSelected(false);
		}
		selected = tab;
		if (tab != null) {
			tab.setSelected(true);
		}
		refresh();
	}

	/**
	 * Rebuilds the selected tab's view.
	 */
	void refresh() {
		// A ScrollView takes only one direct child, so the old content must go before the new is
		// added; with nothing selected the area stays empty.
		removeAllViews();
		if (selected != null) {
			addView(selected.createContent(getContext()));
		}
	}

	PanelTab.Kind getSelectedKind() {
		return selected == null ? null : selected.getKind();
	}
}
