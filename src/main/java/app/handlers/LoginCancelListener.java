package app.handlers;

import android.content.DialogInterface;

import com.lannevio.android.app.LoginActivity;

public final class LoginCancelListener implements DialogInterface.OnClickListener {

	public final LoginActivity activity;

	public LoginCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

	@Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is cancelled first, then LoginActivity stops waiting for the login.
        dialog.cancel();
        LoginActivity.handleLoginCancel(activity);
    }
}
