package com.lannevio.android.app;

import android.content.res.Resources;
import android.widget.ToggleButton;

/** An on/off setting shown on a ToggleButton with the given on and off texts. */
public class ToggleSetting {
	public final ToggleButton toggle;
	public final String onText, offText;

	public ToggleSetting(ToggleButton toggle, Resources resources, int onText, int offText) {
		this.toggle = toggle;
		this.onText = resources.getString(onText);
		this.offText = resources.getString(offText);
		toggle.setTextOn(this.onText);
		toggle.setTextOff(this.offText);
	}

	/** Shows the state; with setChecked the button is also switched to it (no listener runs then). */
	public void update(boolean setChecked, boolean checked) {
		if (setChecked && toggle.isChecked() != checked)
			toggle.setChecked(checked);
		toggle.setText(checked ? onText : offText);
	}
}
