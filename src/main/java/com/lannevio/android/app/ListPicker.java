package com.lannevio.android.app;

import android.content.Context;
import android.view.View;

import com.lannevio.android.app.widget.wheel.WheelView;

import app.wheel.ArrayWheelAdapter;

import java.util.List;

/** Picks one of a list of texts on a wheel. */
public class ListPicker extends PickerPanel {
	public final List<String> items;
	public final WheelView wheel;

	public ListPicker(Context context, View anchor, List<String> items) {
		super(context, anchor);
		this.items = items;
		wheel = new WheelView(context);
		wheel.setViewAdapter(new ArrayWheelAdapter(context, items.toArray(new String[0])));
		content.addView(wheel);
	}

	public int indexOf(String value) {
		return items.indexOf(value);
	}

	/** Turns the wheel to the text; an unknown text leaves it on the first item. */
	public void setValue(String value) {
		wheel.setCurrentItem(Math.max(0, indexOf(value)));
	}

	public String getValue() {
		return items.isEmpty() ? null : items.get(wheel.getCurrentItem());
	}
}
