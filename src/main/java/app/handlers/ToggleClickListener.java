/*
 * Handles the multi-select control on the running order list. Mode 0 flips
 * activity.multiSelectMode and any other mode turns it off. In either case the shared refresher
 * then runs to redraw the panels and rows.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.RunningOrderListActivity;

public final class ToggleClickListener implements View.OnClickListener {

    public final int mode;
    public final RunningOrderListActivity activity;
    public final Runnable onToggled;

    public ToggleClickListener(
    		RunningOrderListActivity activity, 
    		RunningOrderRefresher onToggled,
    		int mode) {
        this.mode = mode;
        this.activity = activity;
        this.onToggled = onToggled;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                RunningOrderListActivity activity = this.activity;
                Runnable onToggled = this.onToggled;
                // The flag must change before onToggled runs, because the refresher reads it to
                // set visibility and rebuild the rows.
                activity.multiSelectMode = !activity.multiSelectMode;
                onToggled.run();
                break;
            }
            default: {
                RunningOrderListActivity activity = this.activity;
                Runnable onToggled = this.onToggled;
                activity.multiSelectMode = false;
                onToggled.run();
                break;
            }
        }
    }
}
