/*
 * Two kinds of text-only panel tab share one class. The factory methods fix the Kind, and
 * getContentText switches on it.
 */
package com.tealium.library;

import android.content.Context;
import android.view.View;

/**
 * The Overview tab (the app's package and the current activity) and the View tab (the page's
 * trackable views).
 */
final class InfoTab extends PanelTab {

	private InfoTab(Context context, int id, int previousId, Kind kind) {
		super(context, id, previousId, kind);
	}

	static InfoTab createOverviewTab(Context context, int id, int previousId) {
		return new InfoTab(context, id, previousId, Kind.OVERVIEW);
	}

	static InfoTab createViewTab(Context context, int id, int previousId) {
		return new InfoTab(context, id, previousId, Kind.VIEW);
	}

	@Override
	CharSequence getContentText() {
		Context context = getContext();
		if (getKind() == Kind.OVERVIEW) {
			// The activity appears here only when the tab was built with the activity as its
			// context.
			return "Package: " + context.getPackageName() + "\nActivity: "
					+ context.getClass().getName();
		}
		StringBuilder text = new StringBuilder();
		// Needs Tealium.initialize to have set the tracker. Each scanned view gives one line, so
		// an empty scan yields empty text.
		for (View view : Tealium.tracker.pageScanner.getViews()) {
			text.append(LogTarget.describe(view)).append('\n');
		}
		return text;
	}
}
