/*
 * OverlayTouchHandler casts the overlay's first child to this to anchor it on a view.
 */
package com.tealium.library;

import android.view.View;

/**
 * A panel that can be pointed at one view of the page.
 */
interface CompanionPanel {
	void setAnchor(View anchor);
}
