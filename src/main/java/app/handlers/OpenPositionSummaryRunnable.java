/*
 * Tasks for the open-position summary screen, chosen by mode. Mode 1 opens page 88 with the
 * screen's market type and contract, and mode 2 opens page 88 with no extras. Any other mode runs
 * the refresh action, then dismisses the summary panel.
 */
package app.handlers;

import android.os.Bundle;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.OpenPositionSummaryActivity;

public final class OpenPositionSummaryRunnable implements Runnable {
    public final int mode;
    public final OpenPositionSummaryActivity activity;

    @Override
    public final void run() {
        switch (mode) {
            case 1: {
                OpenPositionSummaryActivity host = this.activity;
                Bundle bundle = new Bundle();
                bundle.putString("b/s", host.marketType);
                bundle.putString("contract", host.contract);
                // These extras let the opened page accept several selected rows and show its
                // navigation bar info. The keys must match the ones that page reads.
                bundle.putBoolean("allowMultipleSelection", true);
                bundle.putBoolean("showNavBarInfo", true);
                host.openPage(88, bundle);
                return;
            }
            case 2: {
                BaseActivity host = this.activity;
                host.openPage(88);
                return;
            }
            default: {
                OpenPositionSummaryActivity host = this.activity;
                host.refreshAction.run();
                host.summaryPanel.dismiss();
                return;
            }
        }
    }

    public OpenPositionSummaryRunnable(OpenPositionSummaryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
