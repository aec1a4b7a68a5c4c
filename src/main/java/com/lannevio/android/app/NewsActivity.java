/*
 * Shows the news layout as a bare screen: onCreateContent only sets v_news, and the flags hide the
 * title bar, tab bar, menus and home button but keep back navigation and the screen on.
 */
package com.lannevio.android.app;

import android.os.Message;

/**
 * News items screen
 */
public class NewsActivity extends BaseActivity {
    @Override
    public final boolean hasTitleBar() {
        return false;
    }

    @Override
    public final boolean isTabBarVisible() {
        return false;
    }

    @Override
    public final boolean hasOptionsMenu() {
        return false;
    }

    @Override
    public final boolean hasSearchMenu() {
        return false;
    }

    @Override
    public final boolean hasHomeButton() {
        return false;
    }

    @Override
    public final boolean hasBackNavigation() {
        return true;
    }

    @Override
    public final boolean keepsScreenOn() {
        return true;
    }

    /**
     * The screen does no price refresh, no message handling and no listener wiring.
     */
    @Override
    public final void refreshPrice() {
    }

    @Override
    public final void handleMessage(Message msg) {
    }

    @Override
    public final void onCreateContent() {
        setContentView(R.layout.v_news);
    }

    @Override
    public final void setListeners() {
    }
}
