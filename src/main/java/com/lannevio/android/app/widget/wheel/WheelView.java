package com.lannevio.android.app.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import app.wheel.ArrayWheelAdapter;

/**
 * A wheel of text items, one of which is current. Built on the platform's NumberPicker: the
 * adapter's items are its displayed values and the current item is its value.
 */
public class WheelView extends NumberPicker {
	public ArrayWheelAdapter adapter;
	/** Whether the wheel wraps around from the last item to the first. */
	public boolean cyclic = false;

	public WheelView(Context context) {
		super(context);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public ArrayWheelAdapter getViewAdapter() {
		return adapter;
	}

	public void setViewAdapter(ArrayWheelAdapter adapter) {
		this.adapter = adapter;
		adapter.wheel = this;
		refreshItems();
	}

	/** Shows the adapter's current items, keeping the current item where it still exists. */
	public void refreshItems() {
		String[] items = adapter.items;
		int current = getValue();
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(Math.max(0, items.length - 1));
		setDisplayedValues(items.length == 0 ? new String[] { "" } : items);
		setWrapSelectorWheel(cyclic);
		setValue(Math.min(current, getMaxValue()));
	}

	public void setVisibleItems(int count) {
		// NumberPicker always shows three rows; the count is kept for nothing else.
	}

	public int getCurrentItem() {
		return getValue();
	}

	/** An index outside the items (e.g. -1 for "not found") selects the nearest end. */
	public void setCurrentItem(int index) {
		setValue(Math.max(getMinValue(), Math.min(index, getMaxValue())));
	}
}
