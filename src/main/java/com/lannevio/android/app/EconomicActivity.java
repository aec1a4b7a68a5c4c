/*
 * Static screen that only inflates the v_economic layout. It needs no network or login, hides the
 * title bar, shows the menu, cannot be refreshed and ignores every message. Its refresh, view
 * setup and message callbacks are left empty.
 */
package com.lannevio.android.app;

import android.os.Message;

public class EconomicActivity extends BaseActivity {

   
    @Override
    public final boolean isBackNavigable() {
        return false;
    }

    @Override
    public final void initContent() {
    	// The whole screen is the inflated layout; no views are looked up or wired.
    	this.setContentView(R.layout.v_economic);
    }

    @Override
    public final boolean isNetworkRequired() {
        return false;
    }

    @Override
    public final boolean isLoginRequired() {
        return false;
    }

    @Override
    public final boolean isTitleBarEnabled() {
        return false;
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
		return false;
	}

	@Override
	public final boolean isTitleVisible() {
		return true;
	}
    
}
