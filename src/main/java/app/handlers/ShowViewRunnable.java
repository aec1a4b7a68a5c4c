package app.handlers;

import android.view.View;

import com.lannevio.android.app.BaseActivity;

/**
 * 显示指示视图
 */
public final class ShowViewRunnable implements Runnable {
    public final BaseActivity activity;

    public ShowViewRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BaseActivity ac = activity;
        // An id of zero or less means there is no indicator. An id with no view in the layout is
        // skipped, so nothing throws.
        if (ac.getIndicatorViewId() > 0) {
            if (ac.findViewById(ac.getIndicatorViewId())!=null) {
                ac.findViewById(ac.getIndicatorViewId()).setVisibility(View.VISIBLE);
            }
        }
    }
}
