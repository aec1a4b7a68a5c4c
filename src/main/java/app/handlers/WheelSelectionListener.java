/*
 * On any wheel change, refreshes the picker for its current value and copies the picker's
 * formatted value into its display field.
 */
package app.handlers;

import com.lannevio.android.app.WheelPicker;
import com.lannevio.android.app.widget.wheel.WheelView;

import app.wheel.WheelChangeCallback;

public final class WheelSelectionListener implements WheelChangeCallback {
    @Override
    public final void onChanged() {
        WheelPicker picker = this.picker;
        WheelView wheel = picker.wheels[0];
        wheel = picker.wheels[1];
        // The refresh runs before formatValue, so the format reads the refreshed state.
        picker.refresh(picker.current);
        String value = picker.formatValue();
        // A null format result leaves the display text as it was.
        if (value != null) { picker.display.setText(value); }
    }

    public final WheelPicker picker;
    public WheelSelectionListener(WheelPicker picker) { this.picker = picker; }
}
