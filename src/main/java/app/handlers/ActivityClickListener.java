/*
 * Forwards every click on the view it is attached to into the held activity's onActionClick, and
 * does nothing else.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.BaseActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    public ActivityClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onActionClick();
    }
}
