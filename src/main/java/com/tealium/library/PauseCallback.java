/*
 * A pause notification for one activity; the activity is passed so implementers know which one
 * paused.
 */
package com.tealium.library;

import android.app.Activity;

/**
 * Told when an activity pauses.
 */
interface PauseCallback {
	void onPause(Activity activity);
}
