/*
 * Tests the start-up screen and provides helpers the other test classes share: idleUntil polls the
 * main looper, dialogText reads the message of the newest alert, and bindService builds the
 * service and hands its binder to the application's bindService. The service built is kept in a
 * static field across tests, so every bindService call destroys the previous one before creating
 * the next.
 */
package com.lannevio.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;



import com.lannevio.android.app.service.FxMobileTraderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import standin.LauncherServer;

@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {

	/** Idles the main looper until the condition holds, for at most the given seconds. */
	static boolean idleUntil(java.util.function.BooleanSupplier condition, int seconds) throws InterruptedException {
		// Checks the condition before each idle, so a condition already true returns at once; 5
		// seconds gives at most 50 rounds of idling and sleeping 100 ms.
		for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// Checked once more, so a condition that became true on the last round still counts.
		return condition.getAsBoolean();
	}

	static String dialogText() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Returns null when no dialog has been shown; throws ClassCastException if the latest
		// dialog is not an AlertDialog.
		return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Static so the next test can destroy this one before binding its own.
	 */
	static org.robolectric.android.controller.ServiceController<FxMobileTraderService> service;

	/** Does the host's part: the service built by Robolectric is what bindService hands out. */
	static FxMobileTraderService bindService() {
		MobileTraderApplication app = (MobileTraderApplication) RuntimeEnvironment.getApplication();
		// The service of an earlier test stops first, so its timers no longer post to the screens of this one.
		if (service != null)
			service.destroy();
		service = Robolectric.buildService(FxMobileTraderService.class).create();
		// The local variable shadows the static field, hence the class-qualified name.
		FxMobileTraderService service = InitialActivityTest.service.get();
		// Registers the binder from onBind, so the application's bindService for this component
		// gets this service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FxMobileTraderService.class),
				service.onBind(new Intent(app, FxMobileTraderService.class)));
		return service;
	}

	@Test
	public void startUpStopsAtTheRefusedLicenceGate() throws Exception {
		LauncherServer launcher = new LauncherServer().start();
		try {
			bindService();
			InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
			assertTrue(idleUntil(() -> activity.retryButton.getVisibility() == View.VISIBLE, 30));
			assertTrue(activity.primaryHostReachable);
			// At least two launcher requests by the time the retry button shows.
			assertTrue(launcher.requests >= 2);
			assertEquals(View.GONE, activity.progressBar.getVisibility());
			assertTrue(idleUntil(() -> activity.getString(R.string.msg_45).equals(dialogText()), 5));
			assertTrue(activity.app.priceServers.isEmpty());

			// Counting requests before the click proves that the retry made a new request rather
			// than reusing the earlier result.
			int asked = launcher.requests;
			activity.retryButton.performClick();
			assertTrue(idleUntil(() -> launcher.requests > asked && activity.retryButton.getVisibility() == View.VISIBLE, 30));
		} finally {
			launcher.stop();
		}
	}

	@Test
	public void noNetworkPostsMessage42() throws Exception {
		MobileTraderApplication app = (MobileTraderApplication) RuntimeEnvironment.getApplication();
		// No active network, so start-up posts the network message and then shows the retry
		// button.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		bindService();
		InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
		assertTrue(idleUntil(() -> activity.getString(R.string.msg_network).equals(dialogText()), 10));
		assertTrue(idleUntil(() -> activity.retryButton.getVisibility() == View.VISIBLE, 2));
	}

	@Test
	public void agreeButtonStoresTheDeclaration() {
		bindService();
		InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
		activity.confirmBtn(null);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isAgreedDeclaration", false));
	}

	@Test
	public void savedLanguageIsAppliedToTheAppContext() {
		Locale before = Locale.getDefault();
		try {
			MobileTraderApplication app = (MobileTraderApplication) RuntimeEnvironment.getApplication();
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("LANGUAGE", AppConfig.languages[2]).commit();
			assertEquals(Locale.SIMPLIFIED_CHINESE, app.locale);
			assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().getLocales().get(0));
		} finally {
			// Restored in finally so that later tests in the same process keep the default locale,
			// whether or not the assertions pass.
			Locale.setDefault(before);
		}
	}
}
