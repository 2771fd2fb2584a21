/*
 * Builds a fresh column of switches each time the tab's content is created, seeded from the shared
 * CompanionConfig, and writes each change straight back to it. The fields always point at the
 * newest switches, and onCheckedChanged compares against them to tell which one changed.
 */
package com.tealium.library;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * Switches for the overlay, auto-tracking and shake. Switching the overlay off sends message 1,
 * which removes the companion.
 */
final class ToolsTab extends PanelTab implements CompoundButton.OnCheckedChangeListener {
	private final CompanionConfig config;
	private Switch overlaySwitch, autoTrackSwitch, shakeSwitch;

	ToolsTab(Context context, int id, int previousId, CompanionConfig config) {
		super(context, id, previousId, Kind.TOOLS);
		this.config = config;
	}

	@Override
	View createContent(Context context) {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		overlaySwitch = addSwitch(content, "Overlay", config.isOverlayEnabled());
		autoTrackSwitch = addSwitch(content, "Auto-tracking", config.isAutoTrackEnabled());
		shakeSwitch = addSwitch(content, "Shake", config.isShakeEnabled());
		return content;
	}

	private Switch addSwitch(LinearLayout content, String label, boolean checked) {
		Switch s = new Switch(content.getContext());
		s.setText(label);
		s.setTextColor(Color.rgb(204, 204, 204));
		// The check state is set before the listener is attached, so building the content never
		// fires onCheckedChanged or sends message 1.
		s.setChecked(checked);
		s.setOnCheckedChangeListener(this);
		content.addView(s);
		return s;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (button == overlaySwitch) {
			config.setOverlayEnabled(checked);
			if (!checked) {
				// Only turning the overlay off sends a message; turning it on only updates the
				// config.
				Dispatcher.send(1, null);
			}
		} else if (button == autoTrackSwitch) {
			config.setAutoTrackEnabled(checked);
		} else if (button == shakeSwitch) {
			config.setShakeEnabled(checked);
		}
	}
}
