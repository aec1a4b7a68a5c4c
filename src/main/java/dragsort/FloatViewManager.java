package dragsort;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lannevio.android.app.widget.dslv.DragSortListView;

/**
 * Drags the rows of a DragSortListView: a press on a row's drag handle (dragHandleId) picks the
 * row up, and lifting the finger over another row drops it there (when sortEnabled). A row dragged
 * sideways off the list is removed when removeEnabled.
 */
public class FloatViewManager implements View.OnTouchListener {
	public final DragSortListView list;
	public int dragHandleId;
	public boolean removeEnabled = false;
	public boolean sortEnabled = true;
	/** 1: a drag starts on touch-down on the handle (the only mode used). */
	public int dragInitMode;
	public int dragPosition = AdapterView.INVALID_POSITION;
	public float downX;

	public FloatViewManager(DragSortListView list, int dragHandleId, int dragInitMode, int removeMode, int sortMode, int background) {
		this.list = list;
		this.dragHandleId = dragHandleId;
		this.dragInitMode = dragInitMode;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (!list.dragEnabled)
			return false;
		int x = (int) event.getX(), y = (int) event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			int position = list.pointToPosition(x, y);
			if (position == AdapterView.INVALID_POSITION || !onHandle(position, x, y))
				return false;
			dragPosition = position;
			downX = event.getX();
			return true;
		}
		case MotionEvent.ACTION_MOVE:
			return dragPosition != AdapterView.INVALID_POSITION;
		case MotionEvent.ACTION_UP: {
			if (dragPosition == AdapterView.INVALID_POSITION)
				return false;
			int from = dragPosition;
			dragPosition = AdapterView.INVALID_POSITION;
			if (removeEnabled && list.removeListener != null && Math.abs(event.getX() - downX) > list.getWidth() / 2) {
				list.removeListener.remove(from);
				return true;
			}
			int to = list.pointToPosition(x, y);
			if (to == AdapterView.INVALID_POSITION && y >= 0)
				to = rowAt(y);
			if (to == AdapterView.INVALID_POSITION)
				to = y < 0 ? 0 : list.getCount() - 1;
			if (sortEnabled && list.dropListener != null)
				list.dropListener.drop(from, to);
			return true;
		}
		case MotionEvent.ACTION_CANCEL:
			dragPosition = AdapterView.INVALID_POSITION;
			return false;
		default:
			return false;
		}
	}

	/** The position of the first visible row whose bottom lies below y, or INVALID_POSITION. */
	private int rowAt(int y) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (y < list.getChildAt(i).getBottom())
				return list.getFirstVisiblePosition() + i;
		return AdapterView.INVALID_POSITION;
	}

	/** Whether (x, y) in list coordinates lies on the drag handle of the row at position. */
	boolean onHandle(int position, int x, int y) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null)
			return false;
		View handle = row.getId() == dragHandleId ? row : row.findViewById(dragHandleId);
		if (handle == null)
			return false;
		Rect rect = new Rect();
		handle.getHitRect(rect);
		if (handle != row)
			rect.offset(row.getLeft(), row.getTop());
		else
			rect.set(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
		return rect.contains(x, y);
	}
}
