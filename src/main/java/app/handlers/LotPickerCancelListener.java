package app.handlers;

import android.view.View;

import com.lannevio.android.app.LotPicker;

/** Cancel button of a lot picker: closes the picker without taking its value (every kind). */
public final class LotPickerCancelListener implements View.OnClickListener {
    public final LotPicker picker;
    public final int kind;

    public LotPickerCancelListener(LotPicker picker, int kind) {
        this.picker = picker;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        picker.hide();
    }
}
