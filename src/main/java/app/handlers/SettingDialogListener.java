/*
 * Dialog button handler that closes the dialog and then cancels the activity's pending task. It
 * does this for any button, since which is ignored.
 */
package app.handlers;

import android.content.DialogInterface;

import com.lannevio.android.app.SettingIDActivity;

public final class SettingDialogListener implements DialogInterface.OnClickListener
{
  public final SettingIDActivity settingActivity;

  public SettingDialogListener(SettingIDActivity settingActivity)
  {
    this.settingActivity = settingActivity;
  }

@Override public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    SettingIDActivity.cancelPendingTask(settingActivity);
  }
}
