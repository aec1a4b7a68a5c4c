package com.lannevio.android.app;

import static com.lannevio.android.app.InitialActivityTest.dialogText;
import static com.lannevio.android.app.InitialActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Quote;
import standin.TradeServer;

/** Log in from the login screen against the trade server stand-in (behind the licence gate: the server list is set). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	TradeServer server;
	MobileTraderApplication app;

	@Before
	public void startServer() throws Exception {
		server = new TradeServer().start();
		app = (MobileTraderApplication) RuntimeEnvironment.getApplication();
		app.addTradeServers("{\"server_conn\":[{\"ip\":\"primary-host.example\",\"port\":\"15000\"}]}");
		InitialActivityTest.bindService();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the login screen and logs in as a user would. */
	static LoginActivity login(String id, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.loginIdText.setText(id);
		activity.passwordText.setText(password);
		activity.loginButton.performClick();
		return activity;
	}

	/** Logs in and waits for the start page; returns the page started. */
	static Intent loggedIn(String id, String password) throws InterruptedException {
		LoginActivity activity = login(id, password);
		assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void rightPasswordOpensTheStartPageWithTheAccountAndMovingPrices() throws Exception {
		assertEquals(DashboardActivity.class.getName(), loggedIn("demo1", "demo123").getComponent().getClassName());
		assertTrue(LoginActivity.loggedIn);
		assertEquals("demo1", app.appState.tradeOrder.symbol);
		assertEquals(100000.0, app.appState.tradeOrder.price, 0.001);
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
}
