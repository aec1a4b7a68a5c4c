/*
 * Reads one static mode constant chosen by index when run. Index 0 reads the new price alert
 * default alert type, 1 reads the contract setting default mode, and any other value reads the
 * contract list default mode. The value is kept only in a local variable.
 */
package app.handlers;

import com.lannevio.android.app.NewPriceAlertActivity;
import com.lannevio.android.app.SettingContractActivity;
import com.lannevio.android.app.SettingContractListActivity;

public final class ActivityConstantReader implements Runnable {
    public final int index;
    @Override
    public final void run() {
        switch (index) {
            case 0: {
                int i = NewPriceAlertActivity.DEFAULT_ALERT_TYPE;
                break;
            }
            case 1:
                final int i = SettingContractActivity.DEFAULT_MODE;
                break;
            default:
                final int i2 = SettingContractListActivity.DEFAULT_MODE;
                break;
        }
    }

    public ActivityConstantReader(int index) {
        this.index = index;
    }
}
