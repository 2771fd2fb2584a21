/*
 * TrackingCache implements this and sends message 5 on such touches.
 */
package com.tealium.library;

/**
 * Told by the overlay of touches that start no drag.
 */
interface OverlayController {
	void onTouchWithoutDrag();
}
