/*
 * Lets callers ask an overlay to refresh itself without knowing its concrete type.
 */
package com.tealium.library;

/**
 * An overlay that can be asked to refresh itself.
 */
interface CompanionOverlay {
	void requestRefresh();
}
