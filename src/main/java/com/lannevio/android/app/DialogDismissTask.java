/*
 * When the timer fires, this task goes to the login activity's UI thread. There it shows a long
 * toast, dismisses the shared static progress dialog, clears that reference and resets the
 * application's waiting flag.
 */
package com.lannevio.android.app;

import android.widget.Toast;

import java.util.TimerTask;

public final class DialogDismissTask extends TimerTask {
    public final LoginActivity.LoginTask task;

    public DialogDismissTask(LoginActivity.LoginTask t) {
        this.task = t;
    }

    @Override
    public final void run() {
        this.task.activity.runOnUiThread(new Runnable() {
            public final void run() {
                Toast.makeText(DialogDismissTask.this.task.activity, DialogDismissTask.this.task.activity.res.getText(R.string.msg_317), Toast.LENGTH_LONG).show();

                BaseActivity.progressDialog.dismiss();
                BaseActivity.progressDialog = null;

                DialogDismissTask.this.task.activity.app.waiting = false;
            }
        });
    }
}
