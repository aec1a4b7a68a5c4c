package com.lannevio.android.app.widget.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import dragsort.FloatViewManager;

/**
 * A ListView whose rows can be dragged to a new place. The touch handling is in the
 * FloatViewManager set on it; a finished drag is reported to the DropListener.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	public DropListener dropListener;
	public RemoveListener removeListener;
	public FloatViewManager floatViewManager;
	public boolean dragEnabled = false;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	public void setFloatViewManager(FloatViewManager manager) {
		floatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}
}
