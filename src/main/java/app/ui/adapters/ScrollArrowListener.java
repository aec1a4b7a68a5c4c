package app.ui.adapters;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * Shows the top arrow unless the list is at its first item, and the bottom
 * arrow unless the last item is visible.
 * */
public final class ScrollArrowListener implements AbsListView.OnScrollListener {

	public ImageView topArrow;
	/** Bottom arrow indicator */
	public ImageView bottomArrow;

	/**
	 * @param topArrow
	 *            top arrow indicator
	 * @param bottomArrow
	 *            bottom arrow indicator
	 * */
	public ScrollArrowListener(ImageView topArrow, ImageView bottomArrow) {
		super();

		this.topArrow = topArrow;
		this.bottomArrow = bottomArrow;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView
	 * , int, int, int)
	 */
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// INVISIBLE keeps the arrow's space, so the layout does not shift while scrolling.
		topArrow
				.setVisibility(firstVisibleItem == 0 ? View.INVISIBLE
						: View.VISIBLE);
		// The last item is on screen when the visible count equals the items left. With 20 items,
		// first 15 and 5 visible, 5 == 20 - 15 hides the arrow. An empty list hides both arrows.
		bottomArrow
				.setVisibility(visibleItemCount == (totalItemCount - firstVisibleItem) ? View.INVISIBLE
						: View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
	 * .widget.AbsListView, int)
	 */
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Nothing to do
	}
}
