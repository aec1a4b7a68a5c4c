/*
 * Switches the start screen from loading to retry: hides the progress bar, shows the retry button,
 * and shows the launcher message only if the flag is set.
 */
package app.handlers;

import android.view.View;
import com.lannevio.android.app.InitialActivity;

public final class InitialProgressRunnable implements Runnable {
    @Override
    public final void run() {
        InitialActivity activity = this.activity;
        activity.progressBar.setVisibility(View.GONE);
        activity.retryButton.setVisibility(View.VISIBLE);
        // 0 and 8 are View.VISIBLE and View.GONE, so a false flag removes the message from layout
        // rather than just hiding it.
        activity.launcherMessage.setVisibility(this.showMessage ? 0 : 8);
    }

    public final InitialActivity activity;
    public final boolean showMessage;
    public InitialProgressRunnable(InitialActivity activity, boolean visible) {
        this.activity = activity;
        this.showMessage = visible;
    }
}
