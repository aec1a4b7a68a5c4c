package com.lannevio.android.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Timer;

import app.alert.AlertManager;
import app.format.LocalizedStrings;
import app.handlers.DialogDismissListener;
import com.lannevio.android.app.service.FxMobileTraderService;

/**
 * The login screen (page 3). The login button sends the user id and password to the service
 * (request LOGIN) and waits behind a progress dialog with a cancel button. The service answers
 * {@link AlertManager#LOGGED_IN} once the first load after the login is in: the user id and
 * password are kept for the fingerprint setting and the default page opens. 21 means the
 * connect or the login failed (with the server's text under "MESSAGE" when it refused). Without an answer in app.readTimeout ms the wait ends with msg_317.
 */
public class LoginActivity extends BaseActivity {
	/** Whether a user is logged in, and whether the login was confirmed with the identity check. */
	public static boolean loggedIn = false, icOk = false;
	/** False from the moment a login screen is opened until it stops; true while none is in front. */
	public static boolean isStopped = true;

	public EditText loginIdText, passwordText;
	public Button loginButton;
	public LoginTask task;
	/** Runs the timeout of the last login sent (a daemon thread); cancelled when the wait ends. */
	public Timer timer;

	/** Receives the body of an HTTP reply. */
	public interface ResponseListener {
		void onResponse(String result);
	}

	/** Receives the reply of {@link #requestResult(String)} ("-1" when it failed). */
	public interface ResultCallback {
		void onResult(String result);
	}

	/** The login button: sends a login with the entered user id and password and starts the wait. */
	public static final class LoginTask implements View.OnClickListener {
		public final LoginActivity activity;
		/** What the last login sent. */
		public String loginId, password;

		public LoginTask(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			LoginActivity a = activity;
			if (a.app.waiting)
				return;
			loginId = a.loginIdText.getText().toString().trim();
			password = a.passwordText.getText().toString();
			Bundle data = new Bundle();
			data.putString("ptype", a.app.demoMode ? "DEMO" : "PROD");
			data.putString("login_id", loginId);
			// The server a server-switching logout moved on to; 0 is the one InitialActivity chose.
			data.putInt("connidx", a.app.demoMode ? a.app.errorCount : a.app.retryCount);
			data.putString("password", password);

			// A new login replaces the session: the service reports LOGGED_IN again once its first
			// load is in.
			loggedIn = false;
			AlertManager.INSTANCE.reset();
			a.app.waiting = true;
			progressDialog = new ProgressDialog(a, AppConfig.dialogTheme);
			progressDialog.setMessage(a.res.getText(R.string.lb_logging_in));
			progressDialog.setCancelable(false);
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, a.res.getText(R.string.btn_cancel),
					new LoginCancelListener(this));
			progressDialog.show();
			if (a.timer != null)
				a.timer.cancel();
			a.timer = new Timer(true);
			a.timer.schedule(new DialogDismissTask(this), a.app.readTimeout);
			a.sendToService(FxMobileTraderService.LOGIN, data);
		}
	}

	/** The progress dialog's cancel button: stops waiting for the login. */
	public static void handleLoginCancel(LoginActivity activity) {
		activity.stopWaiting();
	}

	/**
	 * Asks the account service (app.getAccountUrl()) about the account and returns its reply's
	 * text. Throws when the request fails; run it off the UI thread (BackgroundCallTask).
	 */
	public static String requestResult(String account) throws Exception {
		MobileTraderApplication app = MobileTraderApplication.instance;
		URLConnection connection = new URL(app.getAccountUrl() + "acc=" + URLEncoder.encode(account, "UTF-8"))
				.openConnection();
		connection.setConnectTimeout(app.connectTimeout);
		connection.setReadTimeout(app.readTimeout);
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	/** Ends the wait for a login: stops its timeout and closes the progress dialog. */
	public void stopWaiting() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		app.waiting = false;
	}

	@Override
	public int getPageId() {
		return 3;
	}

	@Override
	public void initViews() {
		setContentView(R.layout.v_login);
		loginIdText = (EditText) findViewById(R.id.etLoginId);
		passwordText = (EditText) findViewById(R.id.etPassword);
		loginButton = (Button) findViewById(R.id.btnLogin);
	}

	@Override
	public void bindListeners() {
		task = new LoginTask(this);
		loginButton.setOnClickListener(task);
	}

	/** The links under the login button (android:onClick): demo registration (73) and lost password (74), which need no login. */
	public void openLink(View view) {
		Bundle extras = new Bundle();
		extras.putBoolean("requestlogin", false);
		openPage(view.getId() == R.id.btnDemoRegistration ? 73 : 74, extras);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AlertManager.LOGGED_IN:
			stopWaiting();
			// Kept for the fingerprint login setting (SettingIDActivity needs both keys); the
			// password itself is not stored.
			if (task.loginId != null)
				preferences.edit().putString("SETTING_USER_ID", task.loginId)
						.putString("SETTING_USER_PASSWORD", "").commit();
			openPage(app.getDefaultPage());
			finish();
			break;
		case 21:
			// Only a login under way failed here; a lost connection alone is not this screen's.
			if (!app.waiting)
				break;
			stopWaiting();
			activeDialog = new AlertDialog.Builder(this, AppConfig.dialogTheme)
					.setMessage(message.getData().containsKey("MESSAGE") ? message.getData().getString("MESSAGE")
							: LocalizedStrings.getMessage(res, "21"))
					.setPositiveButton(R.string.btn_ok, new DialogDismissListener(4)).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		isStopped = false;
	}

	@Override
	protected void onStop() {
		isStopped = true;
		super.onStop();
	}

	@Override
	public void releaseResources() {
		if (app.waiting)
			stopWaiting();
	}
}
