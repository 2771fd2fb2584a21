/*
 * CompanionConfig answers this, and ShakeListener asks it before counting jolts.
 */
package com.tealium.library;

/**
 * Tells whether shaking may open the companion.
 */
interface ShakeOwner {
	boolean isShakeEnabled();
}
