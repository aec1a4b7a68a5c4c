// Stand-in for uk.co.jasonfry.android.tools.ui.PageControl (Jason Fry's android-tools library,
// not served by Maven Central): the row of page dots under a SwipeView. Called members only.
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PageControl extends LinearLayout {
	private final ShapeDrawable activeDrawable = dot(Color.WHITE);
	private final ShapeDrawable inactiveDrawable = dot(Color.GRAY);
	private int pageCount, currentPage;

	public PageControl(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	private static ShapeDrawable dot(int color) {
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.setIntrinsicWidth(12);
		dot.setIntrinsicHeight(12);
		dot.getPaint().setColor(color);
		return dot;
	}

	public Drawable getActiveDrawable() {
		return activeDrawable;
	}

	public Drawable getInactiveDrawable() {
		return inactiveDrawable;
	}

	public void setPageCount(int count) {
		pageCount = count;
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView view = new ImageView(getContext());
			view.setPadding(4, 4, 4, 4);
			addView(view);
		}
		setCurrentPage(Math.min(currentPage, Math.max(0, count - 1)));
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		for (int i = 0; i < pageCount; i++)
			((ImageView) getChildAt(i)).setImageDrawable(i == page ? activeDrawable : inactiveDrawable);
	}
}
