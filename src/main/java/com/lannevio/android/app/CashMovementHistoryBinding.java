package com.lannevio.android.app;

/**
 * Extra view of the cash-movement history that follows the screen: updater runs on every refresh,
 * releaser when the screen is destroyed.
 */
public final class CashMovementHistoryBinding {
    public interface Releaser {
        void release();
    }

    public interface Updater {
        void update();
    }

    public final Releaser releaser;
    public final Updater updater;

    public CashMovementHistoryBinding(Releaser releaser, Updater updater) {
        this.releaser = releaser;
        this.updater = updater;
    }
}
