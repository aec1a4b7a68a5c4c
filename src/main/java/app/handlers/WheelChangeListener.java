/*
 * Wheel-change callback that refreshes the picker with its current value and then, if the picker
 * has a display, writes the formatted value to it. When formatValue returns null, the display
 * keeps its previous text.
 */
package app.handlers;

import com.lannevio.android.app.WheelPicker;
import com.lannevio.android.app.widget.wheel.WheelView;
import app.wheel.WheelChangeCallback;

public final class WheelChangeListener implements WheelChangeCallback {
    
    public final WheelPicker picker;
    
    public WheelChangeListener(WheelPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onChanged() {
        WheelView wv_day = this.picker.wheels[0];
        WheelView wv_month = this.picker.wheels[1];

        this.picker.refresh(this.picker.current);

        if (this.picker.display != null) {

            final String text = this.picker.formatValue();
            if (text != null)
                this.picker.display.setText(text);
        }
    }
}
