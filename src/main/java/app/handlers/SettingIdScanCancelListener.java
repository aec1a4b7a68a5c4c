/*
 * On any dialog button press, cancels the dialog first and then calls
 * SettingIDActivity.cancelPendingTask for the held activity.
 */
package app.handlers;

import android.content.DialogInterface;

import com.lannevio.android.app.SettingIDActivity;

public final class SettingIdScanCancelListener implements DialogInterface.OnClickListener {
    public final SettingIDActivity activity;

    public SettingIdScanCancelListener(SettingIDActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        SettingIDActivity.cancelPendingTask(activity);
    }

}
