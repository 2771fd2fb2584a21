/*
 * Tests two switches on the panel's Tools tab. With Overlay off, the companion goes away and a
 * later launch broadcast does not bring it back. With Auto-tracking off, a tap leaves the View tab
 * empty.
 */
package com.tealium.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;

public class ToolsTest extends CompanionTest {

	@Test
	public void overlaySwitchOffRemovesTheCompanion() {
		FloatingPanel panel = open();
		showTab(panel, "Tools");
		find(panel, "Overlay").performClick();
		idle();
		assertNull(overlay());
		broadcast(new Intent(LAUNCH));
		assertNull(overlay());
	}

	@Test
	public void autoTrackingSwitchOffStopsRescans() {
		FloatingPanel panel = open();
		showTab(panel, "Tools");
		find(panel, "Auto-tracking").performClick();
		// The tap on the label would otherwise trigger a rescan within the 300 ms.
		gesture(center(activity.label));
		idleFor(300);
		showTab(panel, "View");
		assertEquals("", content(panel));
	}
}
