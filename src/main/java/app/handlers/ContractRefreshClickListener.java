/*
 * Refreshes the activity when tapped. Only in debug mode, it also collapses the expanded panel if
 * that panel is visible.
 */
package app.handlers;

import com.lannevio.android.app.AppConfig;
import android.view.View;

import com.lannevio.android.app.BaseActivity;

public final class ContractRefreshClickListener implements View.OnClickListener {

    public final BaseActivity activity;

    public ContractRefreshClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.refresh();

        // When debugMode is off, the panel's visibility is never checked and the panel is left as
        // it is.
        boolean debug = AppConfig.debugMode;
        if (debug && activity.expandedPanel.getVisibility() == View.VISIBLE) {
            activity.togglePanel();
        }
    }
}
