/*
 * Robolectric tests that change one setting at a time after a demo1 login against a local
 * TradeServer, then check its effect where the app reads it: the start page at the next login, the
 * guest list's poll delay, one-click trading, the session timer, default lot validation and the
 * trade screen. Setup empties the in-memory contractSettings so the values seen come from the
 * login and the stored preferences. Teardown resets timeoutSeconds to -1 and stops the server.
 * Some tests clear an in-memory field and log in again to act as a fresh start of the app.
 */
package com.lannevio.android.app;

import static com.lannevio.android.app.InitialActivityTest.dialogText;
import static com.lannevio.android.app.InitialActivityTest.idleUntil;
import static com.lannevio.android.app.LoginTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.data.PriceOptions;
import app.handlers.SettingContractEditorClickListener;
import app.handlers.SettingContractInputClickListener;
import standin.TradeServer;

/** The settings screens after a login against the trade server stand-in; each setting is checked where the app uses it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	TradeServer server;
	MobileTraderApplication app;
	SharedPreferences preferences;

	@Before
	public void startServer() throws Exception {
		app = (MobileTraderApplication) RuntimeEnvironment.getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(app);
		server = LoginTest.startTradeServer();
		app.appState.contractSettings = new HashMap<String, PriceOptions>();
	}

	@After
	public void stopServer() {
		// A server-given timeout set by one test would otherwise leave the timeout picker locked
		// in the next.
		app.appState.timeoutSeconds = -1;
		server.stop();
	}

	/** Logs in and waits for the contracts' lot limits (7|3). */
	void logIn() throws Exception {
		loggedIn("demo1", "demo123");
		// The wait lasts until EURUSD's amountStep is 0.1, the step that the lot messages quote,
		// because the quote can arrive before its lot limits do.
		assertTrue(idleUntil(() -> app.appState.getQuote("EURUSD") != null && app.appState.getQuote("EURUSD").amountStep == 0.1, 10));
	}

	/**
	 * Builds a new SettingActivity each time, so its buttons show the values stored at that
	 * moment.
	 */
	static SettingActivity openSettings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The default contract and the start page picked in the settings hold at the next login. */
	@Test
	public void defaultContractAndStartPageHoldAtTheNextLogin() throws Exception {
		logIn();
		SettingActivity settings = openSettings();
		settings.contractButton.performClick();
		// The contract row is found by the identity of the quote object in settings.contracts.
		settings.contractPicker.wheel.setCurrentItem(settings.contracts.indexOf(app.appState.getQuote("EURUSD")));
		settings.contractPicker.confirmButton.performClick();
		settings.startPageButton.performClick();
		// The start page row is found by its localized label db_price.
		settings.startPagePicker.wheel.setCurrentItem(settings.startPagePicker.items.indexOf(app.getString(R.string.db_price)));
		settings.startPagePicker.confirmButton.performClick();
		assertEquals(app.getString(R.string.db_price), settings.startPageButton.getText().toString());

		// The login below restores defaultAccount from the saved default contract.
		app.defaultAccount = null; // a new start of the app
		// loggedIn returns the started intent; the db_price start page opens ContractListActivity.
		assertEquals(ContractListActivity.class.getName(), loggedIn("demo1", "demo123").getComponent().getClassName());
		assertEquals("EURUSD", app.defaultAccount.name);
		assertEquals("EUR/USD", openSettings().contractButton.getText().toString());
	}

	/** The refresh time picked in the settings paces the guest list's polls while its feed is down. */
	@Test
	public void refreshTimePacesTheGuestListsPolls() throws Exception {
		logIn();
		SettingActivity settings = openSettings();
		settings.refreshTimeButton.performClick();
		// Wheel rows 1 and 2 give the digits of 12, stored in seconds under generalInfoKey.
		settings.refreshTimePicker.wheels[0].setCurrentItem(1);
		settings.refreshTimePicker.wheels[1].setCurrentItem(2);
		settings.refreshTimePicker.confirmButton.performClick();
		assertEquals("12", settings.refreshTimeButton.getText().toString());
		assertEquals(12, preferences.getInt(MobileTraderApplication.generalInfoKey, 5));

		ContractListGuestActivity guest = Robolectric.buildActivity(ContractListGuestActivity.class).setup().get();
		// A remaining delay above 10 seconds shows the 12-second setting was used and not the
		// fallback of 5 passed to getInt above.
		assertTrue(idleUntil(() -> guest.pollTask != null, 20));
		assertTrue(guest.pollTask.getDelay(TimeUnit.SECONDS) > 10);
	}

	/** One-click on and the confirm switch off: a price tap on the list trades at once; with system messages off no result pops up. */
	@Test
	public void oneClickWithoutConfirmTradesAtOnceFromTheList() throws Exception {
		logIn();
		SettingActivity settings = openSettings();
		// Each click flips one setting: trade confirmation off, one-click on, system messages off.
		settings.popUpTradeConfirmToggle.toggle.performClick();
		settings.oneClickToggle.toggle.performClick();
		settings.popUpSystemMsgToggle.toggle.performClick();
		assertEquals("Off", settings.popUpTradeConfirmToggle.toggle.getText().toString());
		// The preferences are polled rather than read once right after the clicks.
		assertTrue(idleUntil(() -> !preferences.getBoolean("POP_UP_TRADE_CONFIRM_MSG", true)
				&& preferences.getBoolean("ONE_CLICK_TRADE_ENABLE", false) && !preferences.getBoolean("POP_UP_SYSTEM_MSG", true), 5));

		ContractListActivity list = Robolectric.buildActivity(ContractListActivity.class).setup().get();
		assertTrue(idleUntil(() -> app.isRunning() && list.adapter != null && list.adapter.getCount() > 0, 5));
		// Earlier dialogs are cleared so the null check below only sees a dialog raised by the
		// tap.
		ShadowDialog.reset();
		OrderTest.row(list, "EURUSD", R.id.lbBuy).performClick();
		assertTrue(idleUntil(() -> app.appState.positionMap.size() == 1, 10));
		// No dialog popped up and no trade screen was started; the order went straight through.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(list).peekNextStartedActivity());
	}

	/** The timeout is picked in 15-minute steps and runs the session timer; a server-given timeout locks it. */
	@Test
	public void timeoutPickedInQuarterHoursUnlessTheServerGivesOne() throws Exception {
		logIn();
		SettingActivity settings = openSettings();
		settings.timeoutButton.performClick();
		// Row 1 is 30 minutes, stored as 30 × 60000 = 1800000 ms under TIMEOUT.
		settings.timeoutPicker.wheel.setCurrentItem(1);
		settings.timeoutPicker.confirmButton.performClick();
		assertEquals(30 * 60000, preferences.getLong("TIMEOUT", -1));
		assertEquals("30mins", settings.timeoutButton.getText().toString());
		// Building the dashboard runs the session timer, which then has just under 30 minutes
		// left.
		Robolectric.buildActivity(DashboardActivity.class).setup();
		assertTrue(app.countdownTimer.remainingTime > 29 * 60000);

		// A server timeout of 900 s (15 minutes) replaces the 30 picked above: the picker is
		// disabled and the timer is capped.
		app.appState.timeoutSeconds = 900;
		settings = openSettings();
		assertFalse(settings.timeoutButton.isEnabled());
		assertEquals("15mins", settings.timeoutButton.getText().toString());
		assertTrue(app.countdownTimer.remainingTime <= 15 * 60000);
	}

	/** The settings' default lot is refused below the default contract's minimum and off its step, and saved beside its other settings. */
	@Test
	public void defaultLotRefusedBelowTheMinimumAndOffTheStepAndSavedOnIt() throws Exception {
		// The stored settings for demo1 give EURUSD lot 1 with slippage 3 and LLG lot 2 with
		// slippage 0; with EURUSD as the default contract, the lot button shows "1".
		preferences.edit().putString("DEFAULT_CONTRACT", "EURUSD")
				.putString("DEFAULT_CONTRACT_SETTING", "{\"demo1\":{\"EURUSD\":{\"lot\":\"1\",\"slippage\":3},\"LLG\":{\"lot\":\"2\",\"slippage\":0}}}").commit();
		logIn();
		SettingActivity settings = openSettings();
		assertEquals("1", settings.lotButton.getText().toString());
		// 0.05 is below the minimum (msg_620), 16.15 is off the 0.1 step (msg_621) and 16.1 is
		// accepted; the last toast is therefore msg_621, because 16.1 shows none.
		for (String lot : new String[] { "0.05", "16.15", "16.1" }) {
			settings.lotButton.performClick();
			settings.lotPicker.input.setText(lot);
			settings.lotPicker.confirmButton.performClick();
		}
		assertEquals(app.getString(R.string.msg_621).replace("#s", "0.1"), lastToast());
		ShadowToast.reset();
		assertEquals("16.1", settings.lotButton.getText().toString());
		// Saving EURUSD's lot keeps its slippage of 3 and leaves LLG's lot of 2 untouched.
		assertTrue(idleUntil(() -> new BigDecimal("16.1").equals(app.appState.contractSettings.get("EURUSD").defaultLot), 5));
		assertEquals(3, (int) app.appState.contractSettings.get("EURUSD").slippage);
		assertEquals(new BigDecimal("2"), app.appState.contractSettings.get("LLG").defaultLot);

		// The minimum check on its own: 0.05 shows msg_620 with 0.1 in place of #s.
		settings.lotButton.performClick();
		settings.lotPicker.input.setText("0.05");
		settings.lotPicker.confirmButton.performClick();
		assertEquals(app.getString(R.string.msg_620).replace("#s", "0.1"), lastToast());
	}

	/** With a saved default contract that is no longer offered, a default lot closes the picker and saves nothing. */
	@Test
	public void defaultLotWithNoDefaultContractSavesNothing() throws Exception {
		// XYZ is a contract the server does not offer.
		preferences.edit().putString("DEFAULT_CONTRACT", "XYZ").commit();
		logIn();
		SettingActivity settings = openSettings();
		String shown = settings.lotButton.getText().toString();
		settings.lotButton.performClick();
		settings.lotPicker.input.setText("2");
		settings.lotPicker.confirmButton.performClick();
		// The button text is unchanged and no per-contract settings were ever written.
		assertEquals(shown, settings.lotButton.getText().toString());
		assertNull(preferences.getString("DEFAULT_CONTRACT_SETTING", null));
	}

	/** A contract's lot and slippage set from the contract list are saved and used by the trade screen after a restart. */
	@Test
	public void contractLotAndSlippageSavedAndUsedByTheTradeScreenAfterARestart() throws Exception {
		logIn();
		SettingContractListActivity list = Robolectric.buildActivity(SettingContractListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.lvRecord);
		// Kept to show that opening a contract's row does not change the default contract.
		app.model.Quote defaultContract = app.defaultAccount;
		int row = 0;
		// contractList holds pairs of contract name and options; the loop finds EURUSD's row
		// index.
		while (!"EURUSD".equals(list.contractList.get(row).first))
			row++;
		rows.getAdapter().getView(row, null, rows).performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals("EURUSD", opened.getStringExtra("contract"));
		assertTrue(defaultContract == app.defaultAccount && !"EURUSD".equals(defaultContract.name));

		SettingContractActivity edit = Robolectric.buildActivity(SettingContractActivity.class, opened).setup().get();
		Button lotButton = edit.findViewById(R.id.btnDefaultLot);
		// The LotPicker is reached through the button's click listener.
		LotPicker lotPanel = ((SettingContractInputClickListener) shadowOf(lotButton).getOnClickListener()).priceInput;
		for (String lot : new String[] { "0.05", "16.15", "16.1" }) {
			lotButton.performClick();
			lotPanel.input.setText(lot);
			lotPanel.confirmButton.performClick();
			if (!lot.equals("16.1"))
				assertEquals(app.getString(lot.equals("0.05") ? R.string.msg_620 : R.string.msg_621).replace("#s", "0.1"), lastToast());
		}
		Button slippageButton = edit.findViewById(R.id.btnSlippage);
		ContractEditor slippagePanel = ((SettingContractEditorClickListener) shadowOf(slippageButton).getOnClickListener()).editor;
		slippageButton.performClick();
		slippagePanel.input.setText("3");
		slippagePanel.confirmButton.performClick();
		// The buttons update after the panels confirm, so the wait covers both texts.
		assertTrue(idleUntil(() -> "16.1".equals(lotButton.getText().toString()) && "3".equals(slippageButton.getText().toString()), 5));
		edit.findViewById(R.id.btnOK).performClick();
		assertTrue(edit.isFinishing());
		// The list's entry for EURUSD shows slippage 3 once it has refreshed.
		assertTrue(idleUntil(() -> list.contractList.stream().anyMatch(p -> p.first.equals("EURUSD") && p.second.slippage == 3), 5));

		app.appState.contractSettings = new HashMap<String, PriceOptions>(); // a new start of the app
		logIn();
		ContractTradeActivity trade = Robolectric.buildActivity(ContractTradeActivity.class,
				new Intent(app, ContractTradeActivity.class).putExtra("contract", "EURUSD")).setup().get();
		// The trade screen shows the saved lot of 16.1 after the new start.
		assertEquals("16.1", ((TextView) trade.findViewById(R.id.tvLot)).getText().toString());
		assertEquals(3, (int) app.appState.contractSettings.get("EURUSD").slippage);
	}

	/** Fingerprint login goes on after a recognised finger and off after the confirmation. */
	@Test
	public void fingerprintLoginOnAndOff() throws Exception {
		logIn();
		SettingIDActivity screen = Robolectric.buildActivity(SettingIDActivity.class).setup().get();
		// The fingerprint manager's shadow fakes a detected sensor with one enrolled finger, and
		// the keyguard is marked secure.
		ShadowFingerprintManager fingerprints = Shadow.extract(screen.getSystemService(FingerprintManager.class));
		fingerprints.setIsHardwareDetected(true);
		fingerprints.setDefaultFingerprints(1);
		shadowOf(screen.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
		screen.submitButton.performClick();
		assertEquals(app.getString(R.string.id_scaning), dialogText());
		// A recognised finger stores SETTING_SAVE_TOUCH_ID as true and turns the button to
		// Deactivate.
		fingerprints.authenticationSucceeds();
		assertTrue(idleUntil(() -> preferences.getBoolean("SETTING_SAVE_TOUCH_ID", false), 5));
		assertEquals(app.getString(R.string.Deactivate), screen.submitButton.getText().toString());

		// The second tap asks for confirmation, and the positive button turns fingerprint login
		// off.
		screen.submitButton.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> !preferences.getBoolean("SETTING_SAVE_TOUCH_ID", true), 5));
		assertEquals(app.getString(R.string.Activate), screen.submitButton.getText().toString());
	}
}
