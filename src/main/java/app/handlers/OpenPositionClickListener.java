/*
 * Click actions for the open-position list, chosen by mode. Mode 0 alternates between clearing and
 * checking every row, and mode 1 clears all checks. Mode 2 drops an existing selection and posts a
 * refresh. Any other mode checks every row.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.OpenPositionListActivity;

public final class OpenPositionClickListener implements View.OnClickListener {
    public final int mode;
    public final OpenPositionListActivity activity;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                OpenPositionListActivity host = activity;
                // The flag is read before it flips. With refreshEnabled false, the first click
                // clears all rows and sets the flag true, and the next click checks them all.
                host.adapter.selectAll(host.refreshEnabled);
                host.refreshEnabled ^= true;
                return;
            }
            case 1:
                activity.adapter.selectAll(false);
                return;
            case 2: {
                OpenPositionListActivity host = activity;
                if (host.hasSelection) {
                    host.hasSelection = false;
                    host.postRefresh(false);
                    return;
                }
                return;
            }
            default:
                activity.adapter.selectAll(true);
                return;
        }
    }

    public OpenPositionClickListener(OpenPositionListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
