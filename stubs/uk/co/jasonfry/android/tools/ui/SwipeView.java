// Stand-in for uk.co.jasonfry.android.tools.ui.SwipeView (Jason Fry's android-tools library, not
// served by Maven Central): pages side by side, one screen wide each, swiped horizontally, with an
// optional PageControl showing the current page. Called members only.
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class SwipeView extends HorizontalScrollView {
	private PageControl pageControl;

	public SwipeView(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
	}

	public SwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	private ViewGroup pages() {
		return getChildCount() == 0 ? null : (ViewGroup) getChildAt(0);
	}

	public void setPageControl(PageControl control) {
		pageControl = control;
		ViewGroup pages = pages();
		control.setPageCount(pages == null ? 0 : pages.getChildCount());
		control.setCurrentPage(getCurrentPage());
	}

	public int getCurrentPage() {
		return getWidth() == 0 ? 0 : (getScrollX() + getWidth() / 2) / getWidth();
	}

	/** Each page is as wide as this view. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ViewGroup pages = pages();
		if (pages == null || w == 0)
			return;
		for (int i = 0; i < pages.getChildCount(); i++) {
			View page = pages.getChildAt(i);
			ViewGroup.LayoutParams params = page.getLayoutParams();
			params.width = w;
			page.setLayoutParams(params);
		}
	}

	/** A swipe ends on the nearest page. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
			int page = getCurrentPage();
			smoothScrollTo(page * getWidth(), 0);
			if (pageControl != null)
				pageControl.setCurrentPage(page);
		}
		return handled;
	}
}
