/*
 * Holds constants only; the private constructor stops anyone making an instance.
 */
package com.tealium.library;

/**
 * Limits of the tracker's event lists.
 */
final class TrackerLimits {
	/**
	 * How many entries each event list keeps.
	 */
	static final int maxSize = 100;

	private TrackerLimits() {
	}
}
