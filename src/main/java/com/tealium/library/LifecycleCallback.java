/*
 * Host start and stop notifications, delivered as two separate calls.
 */
package com.tealium.library;

/**
 * Told when the host starts or stops.
 */
interface LifecycleCallback {
	void onStart();

	void onStop();
}
