/*
 * Records a tracked event for the log and the Element tab. The source is turned into text once, at
 * construction, so later changes to the view do not alter the line. The view itself is kept weakly
 * so it can be inspected.
 */
package com.tealium.library;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * One tracked event: its type, what it came from and its data. A source view is held weakly.
 */
final class LogTarget {
	private final String type;
	private final String source;
	private final Map<String, String> data;
	private final WeakReference<View> viewRef;

	LogTarget(String type, Object source, Map<String, String> data) {
		this.type = type;
		this.source = describe(source);
		this.data = data;
		// A source that is not a view leaves an empty reference, so getView returns null for it.
		viewRef = new WeakReference<View>(source instanceof View ? (View) source : null);
	}

	View getView() {
		return viewRef.get();
	}

	/**
	 * Describes a view by its class, id and text, or any other source by its class.
	 */
	static String describe(Object source) {
		if (!(source instanceof View)) {
			return source == null ? "null" : source.getClass().getName();
		}
		View view = (View) source;
		StringBuilder text = new StringBuilder(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			text.append(" #");
			// An id set in code or made by View.generateViewId has no resource entry, so the
			// numeric id is shown instead; for example, a Button with id 7 and no text gives
			// Button #7.
			try {
				text.append(view.getResources().getResourceEntryName(view.getId()));
			} catch (Resources.NotFoundException e) {
				text.append(view.getId());
			}
		}
		if (view instanceof TextView) {
			text.append(" \"").append(((TextView) view).getText()).append('"');
		}
		return text.toString();
	}

	@Override
	public String toString() {
		// Example: a tracked tap prints as link: Button "Buy" {autotracked=true}; a null map
		// prints as null.
		return type + ": " + source + " " + data;
	}
}
