/*
 * Dialog button handler that cancels the dialog and then calls SettingIDActivity.cancelPendingTask
 * for the held activity.
 */
package app.handlers;

import android.content.DialogInterface;

import com.lannevio.android.app.SettingIDActivity;

public final class SettingIdCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // cancel, unlike dismiss, also runs any cancel listener set on the dialog.
        dialog.cancel();
        SettingIDActivity.cancelPendingTask(this.activity);
    }

    public final SettingIDActivity activity;
    public SettingIdCancelListener(SettingIDActivity activity) { this.activity = activity; }
}
