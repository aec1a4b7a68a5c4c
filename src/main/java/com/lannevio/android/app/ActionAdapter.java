package com.lannevio.android.app;

/** Hands the clicks of its views to one action (ActionClickListener calls listener.onAction()). */
public class ActionAdapter {
    public interface Listener {
        void onAction();
    }

    public final Listener listener;

    public ActionAdapter(Listener listener) {
        this.listener = listener;
    }
}
