/*
 * Dialog button listener: it cancels the dialog first, then hands the task's activity to
 * LoginActivity.handleLoginCancel.
 */
package com.lannevio.android.app;

import android.content.DialogInterface;

public final class LoginCancelListener implements DialogInterface.OnClickListener {
    public final LoginActivity.LoginTask task;

    public LoginCancelListener(LoginActivity.LoginTask t) {
        this.task = t;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        LoginActivity.handleLoginCancel(this.task.activity);
    }
}
