package app.handlers;

import com.lannevio.android.app.InitialActivity;

public final class InitialVisibilityRunnable implements Runnable {
    @Override
    public final void run() {
        // Loading state: progress is shown, and the retry button and message are hidden. 0 is
        // VISIBLE and 8 is GONE.
        InitialActivity activity = this.activity;
        activity.progressBar.setVisibility(0);
        activity.retryButton.setVisibility(8);
        activity.launcherMessage.setVisibility(8);
    }

    public final InitialActivity activity;
    public InitialVisibilityRunnable(InitialActivity activity) {
        this.activity = activity;
    }
}
