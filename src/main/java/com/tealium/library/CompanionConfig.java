/*
 * Holds the switches that the Tools tab flips and that ShakeListener and TrackingCache read; one
 * instance is shared through Tealium.Config. ShakeListener doubles the shake count of 3, so six
 * jolts open the companion.
 */
package com.tealium.library;

/**
 * The companion's switches, all on at first, and how many shakes open the panel.
 */
final class CompanionConfig implements ShakeOwner {
	private static final int SHAKE_COUNT = 3;

	private boolean overlayEnabled = true;
	private boolean autoTrackEnabled = true;
	private boolean shakeEnabled = true;

	boolean isOverlayEnabled() {
		return overlayEnabled;
	}

	void setOverlayEnabled(boolean enabled) {
		overlayEnabled = enabled;
	}

	boolean isAutoTrackEnabled() {
		return autoTrackEnabled;
	}

	void setAutoTrackEnabled(boolean enabled) {
		autoTrackEnabled = enabled;
	}

	@Override
	public boolean isShakeEnabled() {
		return shakeEnabled;
	}

	void setShakeEnabled(boolean enabled) {
		shakeEnabled = enabled;
	}

	int getShakeCount() {
		return SHAKE_COUNT;
	}
}
