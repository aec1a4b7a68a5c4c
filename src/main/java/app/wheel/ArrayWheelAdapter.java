package app.wheel;

import android.content.Context;

import com.lannevio.android.app.widget.wheel.WheelView;

/** The text items of a WheelView. */
public class ArrayWheelAdapter {
	public final Context context;
	public String[] items;
	public WheelView wheel;

	public ArrayWheelAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	/** Replaces the items and redraws the wheel that shows them. */
	public void setItems(String[] items) {
		this.items = items;
		if (wheel != null)
			wheel.refreshItems();
	}

	/** The number of items. */
	public int getItemsCount() {
		return items.length;
	}
}
