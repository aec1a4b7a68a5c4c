package app.handlers;

import com.lannevio.android.app.DateFilterPanel;
import com.lannevio.android.app.widget.wheel.WheelView;
import app.wheel.WheelChangeCallback;

/**
 * On any wheel change, reapplies the panel's selection and updates the result text when a result
 * view is set.
 */
public final class WheelChangeListener implements WheelChangeCallback {
    
    public final DateFilterPanel picker;
    
    public WheelChangeListener(DateFilterPanel picker) {
        this.picker = picker;
    }

    @Override
    public final void onChanged() {
        WheelView wv_day = this.picker.wheels[0];
        WheelView wv_month = this.picker.wheels[1];

        this.picker.applySelection(this.picker.selection);

        if (this.picker.resultView != null) {

            final String text = this.picker.formatSelection();
            // A null text leaves the previous text shown.
            if (text != null)
                this.picker.resultView.setText(text);
        }
    }
}
