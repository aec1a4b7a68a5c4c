/*
 * Sets the activity's indicator view to INVISIBLE. It does nothing when the activity reports an
 * indicator id of zero or less, or when that id finds no view.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.BaseActivity;

/**
 * 隐藏指示视图
 */
public final class HideViewRunnable implements Runnable {
    public final BaseActivity activity;

    public HideViewRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BaseActivity ac = activity;
        if (ac.getIndicatorViewId() > 0) {
            if (ac.findViewById(ac.getIndicatorViewId()) != null) {
                ac.findViewById(ac.getIndicatorViewId()).setVisibility(View.INVISIBLE); //不可见，但是在屏幕的位置不释放
            }
        }
    }
}
