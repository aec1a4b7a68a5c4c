/*
 * Fills the picker's content with a wheel listing the pages' labels in the order of the pages
 * list, so a wheel index is the index of that page in the list.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.view.View;

import com.lannevio.android.app.widget.wheel.WheelView;

import app.handlers.DashboardItem;

import app.wheel.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/** Picks the start page among the dashboard's pages, shown by their labels. */
public class StartPagePicker extends PickerPanel {
	/**
	 * Refers to this same object.
	 */
	public final PickerPanel popup = this;
	public final List<String> items = new ArrayList<String>();
	public final WheelView wheel;

	public StartPagePicker(Context context, View anchor, List<DashboardItem> pages) {
		super(context, anchor);
		for (DashboardItem page : pages)
			items.add(context.getString(page.labelResId));
		wheel = new WheelView(context);
		// The adapter gets an array copy of items, so later changes to items do not reach the
		// wheel.
		wheel.setViewAdapter(new ArrayWheelAdapter(context, items.toArray(new String[0])));
		content.addView(wheel);
	}
}
