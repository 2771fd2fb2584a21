/*
 * A resume notification for one activity, the counterpart of PauseCallback.
 */
package com.tealium.library;

import android.app.Activity;

/**
 * Told when an activity resumes.
 */
interface ResumeCallback {
	void onResume(Activity activity);
}
