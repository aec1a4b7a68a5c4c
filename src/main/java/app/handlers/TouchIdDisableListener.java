/*
 * Dialog button handler that turns off the saved touch ID setting, cancels the activity's pending
 * task and refreshes the screen.
 */
package app.handlers;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lannevio.android.app.SettingIDActivity;

public final class TouchIdDisableListener implements DialogInterface.OnClickListener
{
  public final SettingIDActivity settingActivity;

  public TouchIdDisableListener(SettingIDActivity settingActivity)
  {
    this.settingActivity = settingActivity;
  }

@Override public final void onClick(DialogInterface dialog, int which)
  {
    SharedPreferences.Editor editor = settingActivity.preferences.edit();
    editor.putBoolean("SETTING_SAVE_TOUCH_ID", false);
    // commit writes synchronously, so refresh runs after the stored false is in place.
    editor.commit();
    SettingIDActivity.cancelPendingTask(settingActivity);
    settingActivity.refresh();
  }
}
