/*
 * Handles taps on dashboard items whose view tag is a DashboardItem. The tap opens the item's page
 * with its extras, but page 31 opens instead while the application is paused or holds no quotes.
 * Taps are ignored while the shared activeDialog is showing.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.MobileTraderApplication;

public final class ContractItemClickListener implements View.OnClickListener {

    public final BaseActivity activity;

    public ContractItemClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Dialog dialog = BaseActivity.activeDialog;
        if (dialog == null || !dialog.isShowing()) {
            DashboardItem item = (DashboardItem) v.getTag();
            // Going to any page but 64 finishes this activity, unless it is the application's
            // mainService.
            if (item.pageId != 64) {
                BaseActivity activity = this.activity;
                if (activity.application.mainService != activity) {
                    activity.finish();
                }
            }

            MobileTraderApplication application = this.activity.application;
            boolean shouldRedirect = application.paused
                    || application.appState.quoteMap.size() == 0;

            // For example, an empty quoteMap sends the user to page 31 even when the tapped item
            // names another page.
            if (shouldRedirect) {
                this.activity.openPage(31);
            } else {
                DashboardItem selected = (DashboardItem) v.getTag();
                this.activity.openPage(selected.pageId, selected.extras);
            }
        }
    }
}
