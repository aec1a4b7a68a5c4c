/*
 * On click, splits the picker's display text on "-" and passes the parts to setValues; "3-7" gives
 * ["3", "7"], and text with no dash gives one part.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.WheelPicker;

public final class RangeInputClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        WheelPicker picker = this.picker;
        String[] value = picker.display.getText().toString().split("-");
        picker.setValues(value);
    }

    public final WheelPicker picker;
    public RangeInputClickListener(WheelPicker picker) { this.picker = picker; }
}
