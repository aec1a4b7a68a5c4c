/*
 * Confirms the deal screen's value picker: copies the picked value into the value text, notifies
 * the activity, then closes the picker.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.DealActivity;

public final class DealConfirmClickListener implements View.OnClickListener {
    public final DealActivity activity;

    public DealConfirmClickListener(DealActivity dealActivity) {
        this.activity = dealActivity;
    }

    @Override
    public final void onClick(View view) {
        DealActivity deal = this.activity;
        deal.valueText.setText(deal.valuePicker.getValue());
        // Runs after setText so the change handler sees the new value.
        this.activity.onValueChanged();
        this.activity.valuePicker.dismiss();
    }
}
