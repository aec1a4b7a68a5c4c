package com.lannevio.android.app;

import android.content.Context;
import android.view.View;

import com.lannevio.android.app.widget.wheel.WheelView;

import app.format.WheelHelper;
import app.wheel.ArrayWheelAdapter;

/** A number picked digit by digit: one wheel per entry of WheelHelper.digitRanges. */
public class WheelPicker extends PickerPanel {
	public final PickerPanel popup = this;
	public final WheelView[] wheels;

	public WheelPicker(Context context, View anchor) {
		super(context, anchor);
		wheels = new WheelView[WheelHelper.digitRanges.size()];
		for (int i = 0; i < wheels.length; i++) {
			wheels[i] = new WheelView(context);
			wheels[i].setViewAdapter(new ArrayWheelAdapter(context, WheelHelper.digitRanges.get(i).toArray(new String[0])));
			content.addView(wheels[i]);
		}
	}
}
