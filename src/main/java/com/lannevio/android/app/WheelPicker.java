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

	/** The view that shows the value as the wheels' items joined by "-", e.g. "1-5" (the owner sets it). */
	public android.widget.TextView display;
	/** The wheel that stays as it is when refresh puts the range back in order (0: the first). */
	public int current;

	/** Puts each wheel on the item equal to its part, e.g. {"1", "5"}; an unknown part leaves its wheel. */
	public void setValues(String[] values) {
		for (int i = 0; i < wheels.length && i < values.length; i++) {
			int item = java.util.Arrays.asList(wheels[i].getViewAdapter().items).indexOf(values[i].trim());
			if (item >= 0)
				wheels[i].setCurrentItem(item);
		}
	}

	/**
	 * Keeps the range in order around the given wheel: a wheel before it that stands on a later item,
	 * or one after it on an earlier item, moves to the given wheel's item (the wheels hold the same
	 * ordered items).
	 */
	public void refresh(int fixed) {
		int item = wheels[fixed].getCurrentItem();
		for (int i = 0; i < wheels.length; i++) {
			if (i < fixed ? wheels[i].getCurrentItem() > item : i > fixed && wheels[i].getCurrentItem() < item)
				wheels[i].setCurrentItem(item);
		}
	}

	/** The wheels' current items joined by "-", or null when a wheel has no items. */
	public String formatValue() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < wheels.length; i++) {
			String[] items = wheels[i].getViewAdapter().items;
			int item = wheels[i].getCurrentItem();
			if (item < 0 || item >= items.length)
				return null;
			text.append(i == 0 ? "" : "-").append(items[item]);
		}
		return text.toString();
	}
}
