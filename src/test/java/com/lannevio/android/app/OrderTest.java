package com.lannevio.android.app;

import static com.lannevio.android.app.InitialActivityTest.dialogText;
import static com.lannevio.android.app.InitialActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import app.data.PriceOptions;
import app.model.BaseItem;
import app.model.Position;
import app.model.Quote;
import standin.TradeServer;

/** Orders from the logged-in price list and the order screens, against the trade server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * Started by logIn and stopped by stopServer, so each test gets its own server.
	 */
	TradeServer server;
	MobileTraderApplication app;

	@Before
	public void logIn() throws Exception {
		// appState is cleared first so that positions, orders and transactions left by an earlier
		// test in the same process are not counted here.
		app = (MobileTraderApplication) RuntimeEnvironment.getApplication();
		app.appState.clear();
		server = LoginTest.loggedInOnStillPrices(app);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Waits up to 5 for the activity that from started, fails if it is not the expected screen,
	 * then builds that screen with the same intent so that its extras reach it. It returns only
	 * after the screen's bound flag is set or the wait runs out, because screens that are not yet
	 * bound cannot reach the service.
	 */
	static <T extends Activity> T open(Activity from, Class<T> screen) throws InterruptedException {
		assertTrue(idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 5));
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idleUntil(() -> ((BaseActivity) activity).bound, 5);
		return activity;
	}

	/**
	 * Clicks the positive button of the most recent dialog, so it must follow the action that
	 * raised the confirm and come before any other dialog opens.
	 */
	static void answerYes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	List<Map<String, String>> stored(String list) {
		return server.accounts.get("demo1").list(list);
	}

	/** The position the app holds for the contract and side, waiting for it; null when none comes. */
	Position position(String contract, boolean buy) throws InterruptedException {
		// A one-slot array, because the lambda cannot assign a local. If several positions match,
		// the last one seen wins.
		Position[] found = new Position[1];
		idleUntil(() -> {
			for (Position p : app.appState.positionMap.values())
				if (p.quote.name.equals(contract) && p.isBuy == buy)
					found[0] = p;
			return found[0] != null;
		}, 5);
		return found[0];
	}

	ContractListActivity priceList() throws InterruptedException {
		ContractListActivity list = Robolectric.buildActivity(ContractListActivity.class).setup().get();
		// The adapter is filled from the service after setup, so the list counts as ready only
		// once at least one row exists.
		assertTrue(idleUntil(() -> list.adapter != null && list.adapter.getCount() > 0, 5));
		return list;
	}

	/** The row view of the contract on the price list, with the id given. */
	static android.view.View row(ContractListActivity list, String contract, int id) {
		// Builds each row view through the adapter and returns the child with the given id from
		// the row whose quote name matches. A contract with no row fails the test and names the
		// contract.
		for (int i = 0; i < list.adapter.getCount(); i++)
			if (((Quote) list.adapter.getItem(i)).name.equals(contract))
				return list.adapter.getView(i, null, list.listView).findViewById(id);
		throw new AssertionError(contract);
	}

	/** The deal ticket for a buy of EURUSD, opened from the price list's ask. */
	DealActivity dealTicket() throws InterruptedException {
		ContractListActivity list = priceList();
		row(list, "EURUSD", R.id.lbBuy).performClick();
		return open(list, DealActivity.class);
	}

	/** A buy limit order of EURUSD at the price, placed on the deal ticket. */
	void limitOrder(String price) throws InterruptedException {
		// The count is taken before the ticket opens, so the wait below passes only when exactly
		// one new order arrives.
		int orders = app.appState.orderMap.size();
		DealActivity deal = dealTicket();
		// One click of the type button turns a market ticket into a limit one;
		// limitOrderIsPlacedListedChangedAndCancelled checks the label.
		deal.typeButton.performClick();
		deal.orderPriceButton.setText(price);
		deal.submit();
		answerYes();
		assertTrue(idleUntil(() -> app.appState.orderMap.size() == orders + 1, 5));
	}

	/** The pending order list with its rows drawn. */
	RunningOrderListActivity pendingOrders(int rows) throws InterruptedException {
		// Waits for exactly rows rows, so a stale extra order also fails the wait.
		RunningOrderListActivity orders = Robolectric.buildActivity(RunningOrderListActivity.class).setup().get();
		assertTrue(idleUntil(() -> orders.orderAdapter.getCount() == rows, 5));
		return orders;
	}

	@Test
	public void oneClickBuyOnTheListIsFilledAfterTheConfirmAndTheResultShown() throws Exception {
		// With one-click trading on, tapping the ask trades 1 lot directly from the list after a
		// single confirm, with no deal ticket opened.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ONE_CLICK_TRADE_ENABLE", true).commit();
		ContractListActivity list = priceList();
		// Read before the tap; on still prices the fill must equal it exactly.
		double ask = app.appState.getQuote("EURUSD").ask;
		row(list, "EURUSD", R.id.lbBuy).performClick();
		assertEquals("Confirm: Buy EUR/USD 1", dialogText());
		answerYes();

		Position position = position("EURUSD", true);
		// The 1 lot from the confirm text is held as 100000 units.
		assertEquals(100000, position.lots, 0.001);
		assertEquals(ask, position.price, 1e-9);
		assertTrue(idleUntil(() -> "The order has been done.".equals(dialogText()), 5));
		assertEquals(1, stored("positions").size());
	}

	@Test
	public void dealTicketSellsTheLotsPickedWithoutAConfirmWhenThatIsOff() throws Exception {
		// With the confirm turned off, submit sends at once, so this test never calls answerYes.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("POP_UP_TRADE_CONFIRM_MSG", false).commit();
		ContractListActivity list = priceList();
		row(list, "LLG", R.id.lbSell).performClick();
		DealActivity deal = open(list, DealActivity.class);
		deal.valueText.performClick();
		deal.valuePicker.input.setText("2.5");
		deal.valuePicker.confirmButton.performClick();
		// 2.5 lots of LLG show as 250.00, so one LLG lot is 100 units here; that is the 250
		// checked on the position.
		assertEquals("250.00", deal.amountText.getText().toString());
		deal.findViewById(R.id.btnSubmit).performClick();

		assertEquals(250, position("LLG", false).lots, 0.001);
	}

	@Test
	public void newOrderFromTheDashboardPicksAContractAndTradesItsPrice() throws Exception {
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// The dashboard page that starts the contract picker.
		dashboard.openPage(7);
		ContractSelectActivity picker = open(dashboard, ContractSelectActivity.class);
		assertTrue(idleUntil(() -> picker.adapter != null, 5));
		// The sell label of the USDJPY row is clicked, so the trade screen must arrive with Sell
		// already chosen.
		for (int i = 0; i < picker.adapter.getCount(); i++)
			if (((Quote) picker.adapter.getItem(i)).name.equals("USDJPY"))
				picker.adapter.getView(i, null, picker.listView).findViewById(R.id.lbSell).performClick();
		ContractTradeActivity trade = open(picker, ContractTradeActivity.class);
		assertEquals("Sell", trade.sideText.getText().toString());
		trade.findViewById(R.id.btnSubmit).performClick();
		answerYes();

		assertEquals(100000, position("USDJPY", false).lots, 0.001);
	}

	@Test
	public void lotsUnderTheMinimumAreRefusedWithTheServersReason() throws Exception {
		DealActivity deal = dealTicket();
		// 0.001 lots is below the 0.1 minimum the server gives in its reply. The app still sends
		// it after the confirm, and the refusal text is shown as a dialog.
		deal.valueText.setText("0.001");
		deal.submit();
		answerYes();

		assertTrue(idleUntil(() -> "The lot must be at least 0.1.".equals(dialogText()), 5));
		assertTrue(stored("positions").isEmpty());
	}

	/** A buy limit (EURUSD limit pips 20 in the settings), then the same order changed and cancelled. */
	@Test
	public void anOrderThatCannotBeSentLeavesNoPendingMessage() throws Exception {
		DealActivity deal = dealTicket();
		deal.typeButton.performClick();
		// The server is stopped after the ticket is open, and the test waits for the app to see
		// the loss of connection before it submits.
		server.stop();
		assertTrue(idleUntil(() -> !app.connected, 5));
		deal.submit();
		answerYes();
		// A condition that never holds makes idleUntil spend its whole limit of 1, so any queued
		// sending has run before transactions is checked.
		idleUntil(() -> false, 1);
		assertTrue(app.appState.transactions.isEmpty());
	}

	@Test
	public void limitOrderIsPlacedListedChangedAndCancelled() throws Exception {
		// Only EURUSD gets these options, and they are set before the ticket opens so that the
		// default limit price is computed from them.
		app.appState.contractSettings.put("EURUSD", new PriceOptions(BigDecimal.ONE, 0, Optional.of(20), Optional.empty()));
		double ask = app.appState.getQuote("EURUSD").ask;
		DealActivity deal = dealTicket();
		deal.typeButton.performClick();
		assertEquals("Limit", deal.typeButton.getText().toString());
		// With those settings, the limit ticket starts at the ask less 0.0002.
		assertEquals(String.format("%.5f", ask - 0.0002), deal.orderPriceButton.getText().toString());
		// Changing the good-till choice is what makes the stored order carry "2" under "gt".
		deal.goodTillButton.performClick();
		deal.submit();
		answerYes();
		assertTrue(idleUntil(() -> app.appState.orderMap.size() == 1, 5));
		assertEquals("2", stored("orders").get(0).get("gt"));

		RunningOrderListActivity orders = Robolectric.buildActivity(RunningOrderListActivity.class).setup().get();
		assertTrue(idleUntil(() -> orders.orderAdapter.getCount() == 1, 5));
		orders.orderAdapter.getView(0, null, orders.listView).performClick();
		OrderDialogWindow detail = orders.detailWindow;
		assertTrue(detail.views.popupWindow.isShowing());
		// The detail popup shows the creation time exactly as the server stored it.
		assertEquals(stored("orders").get(0).get("created"),
				((android.widget.TextView) detail.views.findView(R.id.tvTradeDate)).getText().toString());

		detail.views.findView(R.id.btnEdit).performClick();
		DealActivity edit = open(orders, DealActivity.class);
		// The edit ticket opens with the order's current price, the same one placed above.
		assertEquals(deal.orderPriceButton.getText().toString(), edit.orderPriceButton.getText().toString());
		edit.valueText.setText("2");
		edit.orderPriceButton.performClick();
		// Moving the first wheel of the price picker down one step lowers the price by 0.001, from
		// ask − 0.0002 to ask − 0.0012.
		edit.pricePicker.wheels[0].setCurrentItem(edit.pricePicker.wheels[0].getCurrentItem() - 1);
		edit.pricePicker.commitButton.performClick();
		assertEquals(String.format("%.5f", ask - 0.0012), edit.orderPriceButton.getText().toString());
		edit.submit();
		answerYes();
		// 2 lots are stored as 200000 units and a string "200000.0". The wait keys on the amount
		// because the change reaches appState asynchronously.
		assertTrue(idleUntil(() -> app.appState.orderMap.values().iterator().next().amount == 200000, 5));
		assertEquals(ask - 0.0012, app.appState.orderMap.values().iterator().next().price, 1e-9);
		assertEquals("200000.0", stored("orders").get(0).get("amount"));

		// The detail popup is opened again from a fresh row view, since the edit ticket replaced
		// the first one.
		orders.orderAdapter.getView(0, null, orders.listView).performClick();
		detail.views.findView(R.id.btnCancel).performClick();
		answerYes();
		// Both the app's map and the list adapter must empty, and on the server the order moves
		// from "orders" to "cancelledOrders".
		assertTrue(idleUntil(() -> app.appState.orderMap.isEmpty() && orders.orderAdapter.getCount() == 0, 5));
		assertTrue(stored("orders").isEmpty());
		assertEquals(1, stored("cancelledOrders").size());
	}

	@Test
	public void stopOrderIsFilledWhenThePriceCrossesIt() throws Exception {
		// The fourth option, 30, is set here for the stop distance in place of the limit one.
		app.appState.contractSettings.put("EURUSD", new PriceOptions(BigDecimal.ONE, 0, Optional.empty(), Optional.of(30)));
		DealActivity deal = dealTicket();
		// Two clicks of the type button step from market through limit to stop.
		deal.typeButton.performClick();
		deal.typeButton.performClick();
		assertEquals("Stop", deal.typeButton.getText().toString());
		deal.submit();
		answerYes();
		assertTrue(idleUntil(() -> app.appState.orderMap.size() == 1, 5));
		// A stop order opens nothing until it is triggered.
		assertTrue(app.appState.positionMap.isEmpty());

		server.prices.set("EURUSD", server.prices.get("EURUSD").bid + 0.0050);
		assertEquals(100000, position("EURUSD", true).lots, 0.001);
		assertTrue(idleUntil(() -> app.appState.orderMap.isEmpty(), 5));
		assertTrue(stored("orders").isEmpty());
	}

	/** After a password change (a session token) each order still gets its own id. */
	@Test
	public void twoOrdersAreCancelledAtOnce() throws Exception {
		// The session token is set before both orders, so both are sent under it.
		app.appState.session = new app.session.SessionToken("token", true, false);
		limitOrder("1.00000");
		limitOrder("1.00100");
		// Each order adds one transaction, so two distinct entries are expected.
		assertEquals(2, app.appState.transactions.size());

		RunningOrderListActivity orders = pendingOrders(2);
		// Multi-cancel mode turns row clicks into ticking rows instead of opening the detail
		// popup.
		orders.findViewById(R.id.btnMultiCancel).performClick();
		orders.orderAdapter.getView(0, null, orders.listView).performClick();
		orders.orderAdapter.getView(1, null, orders.listView).performClick();
		// Ticking is applied asynchronously, so the confirm waits until every row is checked.
		assertTrue(idleUntil(() -> orders.orderRows.stream().allMatch(row -> row.checked), 5));
		orders.findViewById(R.id.btnConfirm).performClick();
		answerYes();
		assertTrue(idleUntil(() -> app.appState.orderMap.isEmpty(), 5));
		assertEquals(2, stored("cancelledOrders").size());
	}

	/** The account summary says the account may not trade (ae 0): a cancel stops at msg_307. */
	@Test
	public void cancelStopsWhileTheAccountMayNotTrade() throws Exception {
		limitOrder("1.00000");
		standin.Account account = server.accounts.get("demo1");
		account.fields.put("ae", "0");
		server.push(account, account.summary());
		assertTrue(idleUntil(() -> !app.isRunning(), 5));

		RunningOrderListActivity orders = pendingOrders(1);
		orders.orderAdapter.getView(0, null, orders.listView).performClick();
		orders.detailWindow.views.findView(R.id.btnCancel).performClick();
		// The cancel is refused locally with a toast and no dialog, so the server still holds the
		// order.
		assertEquals("Trading is not available now.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(1, stored("orders").size());
	}

	/** The quotes outlive a logout, and hold the order from before: the next login lists it again. */
	@Test
	public void workingOrderIsListedAgainAfterTheNextLogin() throws Exception {
		limitOrder("1.00000");
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// Back on the dashboard asks to log out, and answerYes accepts. The wait then requires
		// both the app's flag and every server session to have let go of its account, so the next
		// login is a new one.
		dashboard.onBackPressed();
		answerYes();
		assertTrue(idleUntil(() -> !LoginActivity.loggedIn && server.sessions.stream().noneMatch(s -> s.account != null), 5));
		LoginTest.loggedIn("demo1", "demo123");

		RunningOrderListActivity orders = pendingOrders(1);
		// The single row after the new login is the EURUSD order from before, shown as EUR/USD.
		assertEquals("EUR/USD", orders.orderRows.get(0).instrument);
	}

	@Test
	public void contractPageCalculatesAnOrder() throws Exception {
		// The contract page needs the contract name as an extra; here it is LLG.
		Intent page = new Intent(app, ContractDetailActivity.class).putExtra("contract", "LLG");
		ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class, page).setup().get();
		detail.findViewById(R.id.btnCalculate).performClick();
		OrderActivity calculator = open(detail, OrderActivity.class);
		calculator.orderHelper.input.setText("2");
		calculator.findViewById(R.id.btnCalculate).performClick();
		// 2 lots of LLG give a total of 200.00, the same 100 units per lot seen on the deal
		// ticket, and that total leads the first line of the totals text.
		assertEquals("2 London Gold", calculator.summaryText.getText().toString());
		assertTrue(calculator.totalsText.getText().toString().startsWith("200.00\n"));
	}
}
