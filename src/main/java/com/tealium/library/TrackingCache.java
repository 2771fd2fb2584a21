/*
 * The page flag is set by refresh and clear. The overlay flag is copied from the config once and
 * then changes only through update; it is never read from the config again.
 */
package com.tealium.library;

/**
 * Whether a page is on screen with the overlay on: a touch that starts no drag then has the page
 * scanned again.
 */
final class TrackingCache implements OverlayController {
	private boolean pageShown;
	private boolean overlayEnabled;

	TrackingCache(Tealium.Config config) {
		overlayEnabled = config.getShakeSettings().isOverlayEnabled();
	}

	void refresh() {
		pageShown = true;
	}

	void clear() {
		pageShown = false;
	}

	void update(boolean overlayEnabled) {
		this.overlayEnabled = overlayEnabled;
	}

	@Override
	public void onTouchWithoutDrag() {
		if (pageShown && overlayEnabled) {
			Dispatcher.send(5, null);
		}
	}
}
