package com.lannevio.android.app.widget.pageswitcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import pager.PageIndexListener;

/** Shows one of its child pages at a time and reports which one to its PageIndexListener. */
public class PageSlider extends ViewFlipper {
	public PageIndexListener indexListener;

	public PageSlider(Context context) {
		super(context);
	}

	public PageSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnIndexChangeListener(PageIndexListener listener) {
		indexListener = listener;
	}

	@Override
	public void setDisplayedChild(int index) {
		super.setDisplayedChild(index);
		if (indexListener != null)
			indexListener.onIndexChanged(getDisplayedChild());
	}
}
