/*
 * Three-wheel picker for entering a rate. The constructor inflates popup_rate, binds each wheel to
 * a preset range and finds the commit and close buttons. setRate replaces the wheels' values with
 * one column per piece of the given rate. getSelectedRate joins each wheel's current entry back
 * into one string. getSelectedRate reads wheelValues, which starts empty, so setRate must have run
 * first.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lannevio.android.app.widget.wheel.WheelView;

import app.format.NumberUtils;
import app.format.WheelHelper;
import app.popup.PopupHolder;

import java.util.ArrayList;

public final class RatePopup {
    public PopupHolder popupHolder;
    public WheelView[] wheels = new WheelView[3];

    public Context context;

    public ArrayList<ArrayList<String>> wheelValues = new ArrayList<ArrayList<String>>();

    public Button commitButton;
    public Button closeButton;

    // Fills the three wheels with values around the given rate.
    public final void setRate(String selected, String rate) {
        for (ArrayList<String> wheelValue : this.wheelValues) {
            wheelValue.clear();
        }
        // The old columns are emptied before the list is dropped and later replaced by the new
        // columns.
        this.wheelValues.clear();
        String[] parts = WheelHelper.splitDecimal(3, rate);
        ArrayList<ArrayList<String>> columns = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            ArrayList<String> column;
            // A one-character piece on any wheel except the first becomes the digits 0 to 9.
            if ((part.length() == 1) && (i != 0)) {
                column = new ArrayList<String>();
                for (int k = 0; k < 10; k++) {
                    column.add(String.valueOf(k));
                }
            } else if ((part.length() == 2) && (part.contains("."))) {
                column = new ArrayList<String>();
                for (int j = 0; j < 10; j++) {
                    column.add("." + j);
                }
            } else if (part.contains(".")) {
                double base = Double.valueOf(part).doubleValue();
                int dot = part.indexOf(".");
                int n = part.length() - dot - 1;
                double unit = Math.pow(10.0D, -n);
                column = new ArrayList<String>();
                for (int step = 1000; step > 0; step--) {
                    double x = base - step * unit;
                    if (Double.compare(NumberUtils.round(n, n, x), 0.0D) < 0) {
                        continue;
                    }
                    column.add(NumberUtils.formatPrice(x, n, n));
                }
                column.add(NumberUtils.formatPrice(base, n, n));
                for (int step = 1; step <= 1000; step++) {
                    column.add(NumberUtils.formatPrice((unit * step + base), n, n));
                }
            } else {
                int whole = Integer.valueOf(part).intValue();
                column = new ArrayList<String>();
                for (int step = 1000; step > 0; step--) {
                    int value = whole - step;
                    if (value >= 0) {
                        column.add(String.valueOf(value));
                    }
                }
                column.add(String.valueOf(whole));
                for (int y = 1; y <= 1000; y++) {
                    column.add(String.valueOf(whole + y));
                }
            }
            columns.add(column);
        }
        this.wheelValues = columns;
        WheelHelper.setupWheels(this.context, this.wheels, columns, selected);
    }

    public RatePopup(Context context, View view) {
        this.context = context;
        this.popupHolder = new PopupHolder(view);
        this.popupHolder.setLayout(R.layout.popup_rate);
        this.wheels[0] = ((WheelView) this.popupHolder.findView(R.id.p1));
        this.wheels[1] = ((WheelView) this.popupHolder.findView(R.id.p2));
        this.wheels[2] = ((WheelView) this.popupHolder.findView(R.id.p3));

        WheelHelper.setupWheel(context, this.wheels[0], WheelHelper.presetRanges.get(0), 0);
        WheelHelper.setupWheel(context, this.wheels[1], WheelHelper.presetRanges.get(1), 0);
        WheelHelper.setupWheel(context, this.wheels[2], WheelHelper.presetRanges.get(2), 1);

        this.commitButton = (Button) this.popupHolder.findView(R.id.btnPopCommit);
        this.closeButton = (Button) this.popupHolder.findView(R.id.btnClose);
    }

    public final void dismiss() {
        this.popupHolder.dismiss();
    }

    public final String getSelectedRate() {
        // Each wheel's current index selects from its own column, so the columns must line up with
        // the wheels in order.
        return (String) this.wheelValues.get(0).get(this.wheels[0].getCurrentItem()) + (String) this.wheelValues.get(1).get(this.wheels[1].getCurrentItem()) + (String) this.wheelValues.get(2).get(this.wheels[2].getCurrentItem());
    }

    public final void show() {
        this.popupHolder.show();
    }
}
