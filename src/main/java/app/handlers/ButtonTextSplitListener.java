package app.handlers;

import android.view.View;
import android.widget.Button;

import com.lannevio.android.app.DateFilterPanel;

public final class ButtonTextSplitListener implements View.OnClickListener {

    public final DateFilterPanel activity;

    public ButtonTextSplitListener(DateFilterPanel activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DateFilterPanel activity = this.activity;
        // The clicked button is stored before setPickerDate runs. Text "1-3" splits into {"1","3"};
        // text without "-" gives a one-element array.
        activity.activeDateField = (Button) view;
        String[] parts = activity.activeDateField.getText().toString().split("-");
        activity.setPickerDate(parts);
    }
}
