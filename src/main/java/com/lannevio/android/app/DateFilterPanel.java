package com.lannevio.android.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import app.popup.PopupHolder;

import java.util.Locale;

/**
 * Popup to pick a date range for the history lists: a start and an end field (yyyy-MM-dd) and a
 * date picker that edits the active one. Tapping a field makes it active and puts its date in the
 * picker. The screens wire confirmButton / cancelButton.
 */
public final class DateFilterPanel {
    public final PopupHolder popup;
    public final TextView startDateField, endDateField;
    public TextView activeDateField;
    public final DatePicker datePicker;
    public final Button confirmButton, cancelButton;

    public DateFilterPanel(Context context, View anchor) {
        popup = new PopupHolder(anchor);
        popup.setLayout(R.layout.popup_date_filter);
        startDateField = (TextView) popup.findView(R.id.btnFromDate);
        endDateField = (TextView) popup.findView(R.id.btnToDate);
        activeDateField = startDateField;
        datePicker = (DatePicker) popup.findView(R.id.dpDate);
        confirmButton = (Button) popup.findView(R.id.btnConfirm);
        cancelButton = (Button) popup.findView(R.id.btnCancel);
        View.OnClickListener fieldListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeDateField = (TextView) view;
                setPickerDate(activeDateField.getText().toString().split("-"));
            }
        };
        startDateField.setOnClickListener(fieldListener);
        endDateField.setOnClickListener(fieldListener);
        datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        activeDateField.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                    }
                });
    }

    /** Puts {year, month, day} (as split from yyyy-MM-dd) in the picker; other text is ignored. */
    public final void setPickerDate(String[] ymd) {
        try {
            datePicker.updateDate(Integer.parseInt(ymd[0].trim()), Integer.parseInt(ymd[1].trim()) - 1,
                    Integer.parseInt(ymd[2].trim()));
        } catch (RuntimeException e) {
        }
    }

    /** {start, end} as shown in the fields. */
    public final String[] getSelectedDates() {
        return new String[] { startDateField.getText().toString(), endDateField.getText().toString() };
    }

    public final void hide() {
        popup.dismiss();
    }
}
