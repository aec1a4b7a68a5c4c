/*
 * Runnable that vibrates the owner activity's vibrator for 1000 milliseconds, one second, each
 * time it runs.
 */
package app.handlers;

import com.lannevio.android.app.BaseActivity;

public final class VibrateRunnable implements Runnable {
    public final BaseActivity owner;

    public VibrateRunnable(BaseActivity baseActivity) {
        this.owner = baseActivity;
    }

    @Override
    public final void run() {
        owner.vibrator.vibrate(1000L);
    }
}
