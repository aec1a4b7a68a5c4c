/*
 * Saves the settings screen's switches, with settingType choosing which one. 0 is the system
 * message pop-up, 1 the trade confirm pop-up, and any other value news notifications. Each branch
 * updates the toggle view, then writes the boolean to the activity's preferences. The news branch
 * first changes the Pushy topic subscriptions.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.lannevio.android.app.SettingActivity;

import java.util.Locale;

import me.pushy.sdk.Pushy;

/**
 * 设置页面的开关监听，保存弹窗与新闻推送设置
 */
public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int settingType;
    public final SettingActivity activity;
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (settingType) {
            case 0: {
                SettingActivity a = activity;
                a.popUpSystemMsgToggle.update(false, isChecked);
                SharedPreferences.Editor editor = a.preferences.edit();
                editor.putBoolean("POP_UP_SYSTEM_MSG", isChecked);
                editor.apply();
                break;
            }
            case 1:
                SettingActivity a = activity;
                a.popUpTradeConfirmToggle.update(false, isChecked);
                SharedPreferences.Editor editor = a.preferences.edit();
                editor.putBoolean("POP_UP_TRADE_CONFIRM_MSG", isChecked);
                editor.apply();
                break;
            default:
                a = activity;
                final int NO_REQUEST = SettingActivity.NO_REQUEST;
                try {
                    String topic = "news_jp";
                    // Unsubscribing from all four topics first leaves at most one subscription,
                    // and turning the switch off leaves none.
                    final String[] topics = {"news_en", "news_tc", "news_sc", topic};
                    Pushy.unsubscribe(topics, a.getApplicationContext());
                    if (isChecked) {
                        final Locale loc = a.getLocale();
                        // Locale.equals compares language, country and variant, so only an exact
                        // match picks a regional topic. Locale.SIMPLIFIED_CHINESE gives news_sc,
                        // Locale.JAPANESE keeps news_jp, and a French locale gives news_en.
                        if (Locale.SIMPLIFIED_CHINESE.equals(loc)) {
                            topic = "news_sc";
                        } else if (Locale.TRADITIONAL_CHINESE.equals(loc)) {
                            topic = "news_tc";
                        } else if (!Locale.JAPANESE.equals(loc)) {
                            topic = "news_en";
                        }
                        Pushy.subscribe(topic, a.getApplicationContext());
                    }
                    // The view and the preference change only after the Pushy calls succeed. If
                    // they throw, both keep their old state, the error is logged, and its message
                    // is shown in a toast.
                    a.keyNewsToggle.update(false, isChecked);
                    SharedPreferences.Editor prefsEditor = a.preferences.edit();
                    prefsEditor.putBoolean("KEY_NEWS_NOTIFICATION", isChecked);
                    prefsEditor.apply();
                } catch (Exception e) {
                    Log.e(a.logTag, "error in setting KeyNewsNotification", e);
                    Toast.makeText(a, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public SettingToggleListener(SettingActivity activity, int settingType) {
        this.settingType = settingType;
        this.activity = activity;
    }
}
