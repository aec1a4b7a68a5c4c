/*
 * Puts the start screen back into loading, with the progress bar shown and the retry button and
 * launcher message gone, undoing InitialProgressRunnable.
 */
package app.handlers;

import android.view.View;
import com.lannevio.android.app.InitialActivity;

public final class InitialVisibilityRunnable implements Runnable {
    @Override
    public final void run() {
        // Changes views, so it must run on the UI thread.
        InitialActivity activity = this.activity;
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.retryButton.setVisibility(View.GONE);
        activity.launcherMessage.setVisibility(View.GONE);
    }

    public final InitialActivity activity;
    public InitialVisibilityRunnable(InitialActivity activity) {
        this.activity = activity;
    }
}
