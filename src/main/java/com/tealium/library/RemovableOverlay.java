/*
 * Lets an overlay detach itself from whatever holds it.
 */
package com.tealium.library;

/**
 * An overlay that can take itself off the screen.
 */
interface RemovableOverlay {
	void removeSelf();
}
