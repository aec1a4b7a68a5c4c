package com.lannevio.android.app;

import static com.lannevio.android.app.InitialActivityTest.dialogText;
import static com.lannevio.android.app.InitialActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.format.ArcFourState;
import app.model.Quote;
import com.lannevio.android.app.service.FxMobileTraderService;
import standin.TradeServer;

/** The session against the trade server stand-in, from the login screen (behind the licence gate: the server list is set). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	TradeServer server;
	MobileTraderApplication app;

	@Before
	public void startServer() throws Exception {
		app = (MobileTraderApplication) RuntimeEnvironment.getApplication();
		server = startTradeServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Starts the trade server stand-in, sets the server list the launcher would give (behind the
	 * licence gate) and binds the service.
	 */
	static TradeServer startTradeServer() throws java.io.IOException {
		TradeServer server = new TradeServer().start();
		((MobileTraderApplication) RuntimeEnvironment.getApplication())
				.addTradeServers("{\"server_conn\":[{\"ip\":\"primary-host.example\",\"port\":\"15000\"}]}");
		InitialActivityTest.bindService();
		return server;
	}

	/** Starts the trade server stand-in with still prices and logs demo1 in, waiting until the account runs with its prices. */
	static TradeServer loggedInOnStillPrices(MobileTraderApplication app) throws Exception {
		TradeServer server = startTradeServer();
		server.prices.moving = false;
		loggedIn("demo1", "demo123");
		assertTrue(InitialActivityTest.idleUntil(() -> app.isRunning() && app.appState.getQuote("EURUSD") != null, 5));
		return server;
	}

	/** Opens the login screen and logs in as a user would. */
	static LoginActivity login(String id, String password) {
		return login(Robolectric.buildActivity(LoginActivity.class).setup(), id, password);
	}

	static LoginActivity login(ActivityController<LoginActivity> controller, String id, String password) {
		LoginActivity activity = controller.get();
		activity.loginIdText.setText(id);
		activity.passwordText.setText(password);
		activity.loginButton.performClick();
		return activity;
	}

	/** Logs in, waits for the start page and closes the login screen as the device would; returns the page started. */
	static Intent loggedIn(String id, String password) throws InterruptedException {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity activity = login(controller, id, password);
		assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20));
		controller.pause().stop().destroy();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void rightPasswordOpensTheStartPageWithTheAccountAndMovingPrices() throws Exception {
		assertEquals(DashboardActivity.class.getName(), loggedIn("demo1", "demo123").getComponent().getClassName());
		assertTrue(LoginActivity.loggedIn);
		assertEquals("demo1", app.appState.tradeOrder.symbol);
		assertEquals(100000.0, app.appState.tradeOrder.price, 0.001);
		// the fingerprint setting finds a saved login, which holds no password
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getAll().containsValue("demo123"));
		assertTrue(idleUntil(() -> app.appState.quoteMap.keySet().containsAll(server.prices.contracts.keySet()), 5));

		server.prices.moving = false;
		server.prices.set("EURUSD", 1.2345);
		assertTrue(idleUntil(() -> app.appState.getQuote("EURUSD").bid == 1.2345, 5));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity activity = login("demo1", "wrong");
		assertTrue(idleUntil(() -> "Invalid user ID or password.".equals(dialogText()), 10));
		assertFalse(LoginActivity.loggedIn);
		assertFalse(app.waiting);
		assertEquals(null, shadowOf(activity).peekNextStartedActivity());
	}

	@Test
	public void noServerEndsInCannotConnect() throws Exception {
		app.tradeServers.clear();
		login("demo1", "demo123");
		assertTrue(idleUntil(() -> app.getString(R.string.msg_21).equals(dialogText()), 10));
		assertFalse(app.waiting);
	}

	/** A row's sell price tapped on the logged-in list goes through the service (7) and opens its deal ticket. */
	@Test
	public void contractRowTapOpensItsPage() throws Exception {
		loggedIn("demo1", "demo123");
		ContractListActivity list = Robolectric.buildActivity(ContractListActivity.class).setup().get();
		assertTrue(idleUntil(() -> list.adapter != null && list.adapter.getCount() > 0, 5));
		Quote quote = (Quote) list.adapter.getItem(0);
		list.adapter.getView(0, null, list.listView).findViewById(R.id.lbSell).performClick();
		assertTrue(idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 5));
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(DealActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(quote.name, page.getStringExtra("contract"));
		assertEquals("S", app.selectedCode);
	}

	/** Quitting the dashboard logs out and the login page opens; the next login's lists hold each row once. */
	@Test
	public void logoutThenLoginAgainShowsNoDuplicatedRows() throws Exception {
		Map<String, String> position = new LinkedHashMap<String, String>();
		position.put("ono", "5001");
		position.put("ic", "EURUSD");
		position.put("b/s", "B");
		position.put("ac", "demo1");
		position.put("ed", "2026-12-16 09:00:00");
		position.put("ep", "1.08500");
		position.put("qty", "1");
		position.put("cs", "100000");
		for (String money : new String[] { "com", "in", "nm", "hm", "lm", "sync" })
			position.put(money, "0");
		server.accounts.get("demo1").list("positions").add(position);

		loggedIn("demo1", "demo123");
		assertTrue(idleUntil(() -> app.appState.positionList.size() == 1, 10));
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		dashboard.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> shadowOf(dashboard).peekNextStartedActivity() != null, 5));
		assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		assertFalse(LoginActivity.loggedIn);
		assertTrue(idleUntil(() -> server.sessions.stream().noneMatch(s -> s.account != null), 5));

		loggedIn("demo1", "demo123");
		assertTrue(idleUntil(() -> app.appState.positionMap.size() == 1, 10));
		assertEquals(1, app.appState.positionList.size());
		assertEquals(1, app.appState.getQuote("EURUSD").buyList.size());
	}

	/** A change with the wrong old password is refused; the right one is taken, and the old password no longer logs in. */
	@Test
	public void passwordChangeRefusedThenAccepted() throws Exception {
		loggedIn("demo1", "demo123");
		Map<Integer, Map<?, ?>> replies = new HashMap<Integer, Map<?, ?>>();
		Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == 10075)
					replies.put(replies.size(), (Map<?, ?>) message.getData().getSerializable("response"));
			}
		});
		DashboardActivity screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		assertTrue(idleUntil(() -> screen.serviceMessenger != null, 5));
		ArcFourState.sendRequest(screen.serviceMessenger, client, FxMobileTraderService.REGISTER_CLIENT, null);
		Bundle change = new Bundle();
		change.putString("opwd", "wrong");
		change.putString("npwd", "new123");
		ArcFourState.sendRequest(screen.serviceMessenger, client, FxMobileTraderService.CHANGE_PASSWORD, change);
		assertTrue(idleUntil(() -> replies.size() == 1, 5));
		assertEquals("1", replies.get(0).get("status"));

		change.putString("opwd", "demo123");
		ArcFourState.sendRequest(screen.serviceMessenger, client, FxMobileTraderService.CHANGE_PASSWORD, change);
		assertTrue(idleUntil(() -> replies.size() == 2, 5));
		assertEquals("0", replies.get(1).get("status"));

		login("demo1", "demo123");
		assertTrue(idleUntil(() -> "Invalid user ID or password.".equals(dialogText()), 10));
		assertEquals(DashboardActivity.class.getName(), loggedIn("demo1", "new123").getComponent().getClassName());
	}

	/** With a 15 minute timeout, the session timer running out logs out and the login page opens. */
	@Test
	public void timeoutLogsOut() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("TIMEOUT", 15 * 60000).commit();
		loggedIn("demo1", "demo123");
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		MobileTraderApplication.SessionTimer timer = app.countdownTimer;
		assertTrue(timer.remainingTime > 14 * 60000);
		timer.remainingTime = 1000; // the clock advanced to a second before the end
		assertTrue(idleUntil(() -> !LoginActivity.loggedIn, 10));
		assertTrue(app.appState.sessionExpired);
		assertTrue(idleUntil(() -> shadowOf(dashboard).peekNextStartedActivity() != null, 5));
		assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		assertTrue(idleUntil(() -> server.sessions.stream().noneMatch(s -> s.account != null), 5));
	}
}
