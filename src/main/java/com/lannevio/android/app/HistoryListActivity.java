/*
 * Screen holding two page sliders from the v_history layout. It needs network and login and shows
 * the title bar and menu. Its refresh, view setup and message callbacks are empty.
 */
package com.lannevio.android.app;

import android.os.Message;

import com.lannevio.android.app.widget.pageswitcher.PageSlider;

import pager.PageIndexListener;

public class HistoryListActivity extends BaseActivity {
	
	public PageSlider listPager;

   
    @Override
    public final boolean isBackNavigable() {
        return true;
    }

    @Override
    public final void initContent() {
    	this.setContentView(R.layout.v_history);
    	PageSlider listPager1 = (PageSlider) this.findViewById(R.id.psList);
    	listPager = (PageSlider) this.findViewById(R.id.psList2);
    	// The first slider gets a listener with no overridden methods. Only the second slider is
    	// kept in listPager.
    	listPager1.setOnIndexChangeListener(new PageIndexListener() {} );
    }

    @Override
    public final boolean isNetworkRequired() {
        return true;
    }

    @Override
    public final boolean isLoginRequired() {
        return true;
    }

    @Override
    public final boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public final boolean isMenuEnabled() {
        return true;
    }

    @Override
    public final void onDataRefresh() {

    }

	@Override
	public final void setupViews() {
		
	}

	@Override
	public final void onMessage(Message msg) {
		
		
	}

	@Override
	public final boolean isRefreshable() {
		return true;
	}

	@Override
	public final boolean isTitleVisible() {
		return true;
	}	
    
}
