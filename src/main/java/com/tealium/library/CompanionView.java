/*
 * ElementTab refreshes its parent through this when a tracked tap brings a new view.
 */
package com.tealium.library;

/**
 * A view whose content can be rebuilt.
 */
interface CompanionView {
	void refresh();
}
