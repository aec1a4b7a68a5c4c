package app.handlers;

import com.lannevio.android.app.AppConfig;
import android.view.View;

import com.lannevio.android.app.BaseActivity;

public final class ToolbarClickListener implements View.OnClickListener {
    public final BaseActivity owner;

    public ToolbarClickListener(BaseActivity baseActivity) {
        this.owner = baseActivity;
    }

    @Override
    public final void onClick(View view) {
        // In debug mode the owner is reset, then reloaded only when it can refresh. Otherwise the click
        // navigates to target 4.
        if (AppConfig.debugMode) {
            owner.resetContent();
            BaseActivity activity = owner;
            if (activity.isRefreshable() || activity.hasRefresh() || activity.isRefreshEnabled()) {
                activity.loadContent();
                return;
            }
            return;
        }
        owner.openPage(4);
    }
}
