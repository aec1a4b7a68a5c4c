/*
 * When run, this task calls LoginActivity.requestResult for the stored account and passes the text
 * to the callback. Any exception is printed and turns the result into "-1". With an activity, the
 * callback is posted to its UI thread; with null, it runs on the thread that ran this task.
 */
package com.lannevio.android.app;

import android.app.Activity;

public final class BackgroundCallTask implements Runnable {
    public final String account;
    public String result;
    public final LoginActivity.ResultCallback callback;
    public final Activity activity;

    public BackgroundCallTask(LoginActivity activity, LoginActivity.ResultCallback callback, String t) {
        this.account = t;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            this.result = LoginActivity.requestResult(this.account);
        } catch (Exception e) {
            e.printStackTrace();
            this.result = "-1";
        }
        if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                public final void run() {
                    callback.onResult(result);
                }
            });
        } else {
            this.callback.onResult(this.result);
        }
    }
}
