package com.lannevio.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ContentServer;
import standin.LauncherServer;

/**
 * Starts the app as a device would: the stand-in servers, the service bound by the host, then the
 * launcher screen; prints what the screen shows once the start-up has settled. Run it with
 * mvn test -Dtest=StartApp (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		LauncherServer launcher = new LauncherServer().start();
		ContentServer content = new ContentServer().start();
		AppConfig.serverUrl = content.baseUrl();
		try {
			InitialActivityTest.bindService();
			InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
			InitialActivityTest.idleUntil(() -> activity.retryButton.getVisibility() == View.VISIBLE
					|| shadowOf(activity).peekNextStartedActivity() != null, 40);
			InitialActivityTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 3);
			print(activity);
		} finally {
			launcher.stop();
			content.stop();
		}
	}

	static void print(Activity activity) {
		System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
		print(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("--- dialog ---");
			print(dialog.getWindow().getDecorView());
		}
		if (shadowOf(activity).peekNextStartedActivity() != null)
			System.out.println("started: " + shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println((view instanceof android.widget.Button ? "[" + ((TextView) view).getText() + "]"
					: ((TextView) view).getText().toString()));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
