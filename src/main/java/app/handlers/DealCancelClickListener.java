/*
 * Closes the deal screen's value picker on click, without copying the picked value into the value
 * text as the confirm listener does.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.DealActivity;

public final class DealCancelClickListener implements View.OnClickListener {
    public final DealActivity activity;

    public DealCancelClickListener(DealActivity dealActivity) {
        this.activity = dealActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.valuePicker.dismiss();
    }
}
