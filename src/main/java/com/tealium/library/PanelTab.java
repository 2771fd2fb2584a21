/*
 * Base for every tab. The constructor styles the label and links it into a RelativeLayout row by
 * id, and subclasses supply content through createContent or, more simply, getContentText.
 * ContentManager calls setSelected and createContent, so a tab's content is rebuilt each time it
 * is shown or refreshed.
 */
package com.tealium.library;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A tab label of the expanded panel. The tabs stand in one row under the close button, and each
 * builds the view that the ContentManager shows while it is selected.
 */
class PanelTab extends TextView {

	/**
	 * The panel's tabs, in the order they stand.
	 */
	enum Kind {OVERVIEW, VIEW, ELEMENT, LOG, TOOLS}

	private final Kind kind;

	PanelTab(final Context context, final int id, final int previousId, final Kind kind) {
		super(context);
		this.kind = kind;
		setId(id);
		String name = kind.name();
		setText(name.charAt(0) + name.substring(1).toLowerCase(Locale.US));
		setTextSize(12);
		setSingleLine();
		setGravity(Gravity.CENTER);
		int padding = UiUtils.dpToPx(this, 6f);
		setPadding(padding, padding, padding, padding);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The first tab starts a row under previousId at the left edge. Every other tab sits right
		// of its predecessor, aligned to its top, so the row order follows the chain of previousId
		// values.
		if (kind == Kind.OVERVIEW) {
			p.addRule(RelativeLayout.BELOW, previousId);
			p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			p.addRule(RelativeLayout.RIGHT_OF, previousId);
			p.addRule(RelativeLayout.ALIGN_TOP, previousId);
		}
		setLayoutParams(p);
		// Applies the unselected colours here, because the override sets them only when it is
		// called.
		setSelected(false);
	}

	/**
	 * Makes a tab that lists the tracked events, one line each.
	 */
	static PanelTab createLogTab(final Context context, final int id, final int previousId,
			final List<LogTarget> viewEvents, final List<LogTarget> eventHistory) {
		return new PanelTab(context, id, previousId, Kind.LOG) {
			@Override
			CharSequence getContentText() {
				StringBuilder text = new StringBuilder();
				for (List<LogTarget> targets : Arrays.asList(viewEvents, eventHistory)) {
					// Each list is locked while it is read, so code that adds to it must
					// synchronize on the same list. View events are listed before the event
					// history.
					synchronized (targets) {
						for (LogTarget target : targets) {
							text.append(target).append('\n');
						}
					}
				}
				return text;
			}
		};
	}

	final Kind getKind() {
		return kind;
	}

	/**
	 * The selected tab is drawn light on the dark panel, the others dim.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setBackgroundColor(selected ? Color.rgb(110, 110, 110) : Color.TRANSPARENT);
		setTextColor(selected ? Color.WHITE : Color.rgb(150, 150, 150));
	}

	/**
	 * Builds the view shown for this tab: by default, the tab's text.
	 */
	View createContent(Context context) {
		TextView content = new TextView(context);
		content.setTextColor(Color.rgb(204, 204, 204));
		content.setTextSize(11);
		content.setText(getContentText());
		return content;
	}

	CharSequence getContentText() {
		return "";
	}
}
