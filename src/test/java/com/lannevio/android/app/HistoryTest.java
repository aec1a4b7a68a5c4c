/*
 * Tests the history screens after trading as demo1: each test places orders through the EURUSD
 * deal ticket, waits for the server's account lists to record them, then opens a history page and
 * checks its rows and detail popup. logIn runs before every test and fills the shared fields
 * server, app, dashboard and today. The tests read the server's lists directly with stored, and
 * add a copy dated on a fixed past day with earlier, so that each screen's date filter can be
 * checked against two records on different days. earlier copies the newest item, so it may run
 * only after the server has recorded at least one item in that list.
 */
package com.lannevio.android.app;

import static com.lannevio.android.app.InitialActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.format.ArcFourState;
import app.format.NumberUtils;
import com.lannevio.android.app.service.FxMobileTraderService;
import standin.TradeServer;

/** The history lists (executed, cancelled, liquidations, transactions) after trading as demo1. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * Started by logIn and stopped after each test; its demo1 account holds the lists that the
	 * history screens load.
	 */
	TradeServer server;
	MobileTraderApplication app;
	DashboardActivity dashboard;
	/**
	 * range splits its dates on dashes into year, month and day, so when this is passed as an end
	 * date the formatter's output must have that form.
	 */
	String today;

	@Before
	public void logIn() throws Exception {
		app = (MobileTraderApplication) RuntimeEnvironment.getApplication();
		// Cleared before login so that orders, positions and labels held from an earlier test in
		// the same process do not add to this test's counts.
		app.appState.clear();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("POP_UP_TRADE_CONFIRM_MSG", false).commit();
		server = LoginTest.loggedInOnStillPrices(app);
		today = NumberUtils.formatDate(app.lastUpdate);
		// Built after login; the cancel and liquidation tests send their requests through this
		// screen's service and reply messengers.
		dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Reads the server's own record for demo1 rather than the app's state, so a wait on it proves
	 * the request reached the server.
	 */
	List<Map<String, String>> stored(String list) {
		return server.accounts.get("demo1").list(list);
	}

	/** Sends an order from the deal ticket of EURUSD (a buy); limitPrice null for a market order. */
	void order(String limitPrice) throws InterruptedException {
		ContractListActivity list = Robolectric.buildActivity(ContractListActivity.class).setup().get();
		// The row lookup below needs the adapter filled, or the EURUSD row would not be found.
		assertTrue(idleUntil(() -> list.adapter != null && list.adapter.getCount() > 0, 5));
		OrderTest.row(list, "EURUSD", R.id.lbBuy).performClick();
		DealActivity deal = OrderTest.open(list, DealActivity.class);
		if (limitPrice != null) {
			// One click of the type button before the price is typed; the cancelled-orders test
			// later sees "Limit" in the detail of an order sent this way.
			deal.typeButton.performClick();
			deal.orderPriceButton.setText(limitPrice);
		}
		// submit does not wait for the server, so callers poll the server lists or the app state
		// afterwards.
		deal.submit();
	}

	/** The server's record of an earlier day: a copy of the newest item of the list, with a new number. */
	Map<String, String> earlier(String list, String number, String dateKey) {
		// Takes the last item, so the list must not be empty: with size 0 the index is -1 and get
		// throws. The copy keeps the original record's map unchanged when the number and date are
		// replaced.
		Map<String, String> item = new LinkedHashMap<String, String>(stored(list).get(stored(list).size() - 1));
		// A fresh id from the server, so the copy does not share its reference number with the
		// record it was copied from.
		item.put(number, String.valueOf(server.nextId()));
		// A fixed past day lets a range include or exclude this copy independently of today's
		// record.
		item.put(dateKey, "2001-02-03 10:00:00");
		stored(list).add(item);
		return item;
	}

	<T extends Activity> T page(int id, Class<T> screen) throws InterruptedException {
		dashboard.openPage(id);
		return OrderTest.open(dashboard, screen);
	}

	/** Picks from..to in the screen's date filter, as a user turns the picker for each field, and confirms. */
	static void range(Activity screen, DateFilterPanel filter, String from, String to) {
		screen.findViewById(R.id.btnSelectDate).performClick();
		assertTrue(filter.popup.popupWindow.isShowing());
		// The start field is handled before the end field; clicking a field first makes the picker
		// edit that field.
		for (TextView field : new TextView[] { filter.startDateField, filter.endDateField }) {
			field.performClick();
			String[] ymd = (field == filter.startDateField ? from : to).split("-");
			// DatePicker months start at zero, so a month part of 02 becomes index 1.
			filter.datePicker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		}
		// Checks that the picker wrote both dates back in the same dashed form they were typed in,
		// so neither field was overwritten by the other's turn.
		assertEquals(from + " " + to, filter.startDateField.getText() + " " + filter.endDateField.getText());
		// Confirming starts a reload; callers wait on the adapter count rather than reading it at
		// once.
		filter.confirmButton.performClick();
	}

	static String text(app.popup.PopupHolder popup, int id) {
		// The cast throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) popup.findView(id)).getText().toString();
	}

	@Test
	public void executedOrdersOfTodayAndOfARangeAndTheDetailOfOne() throws Exception {
		order(null);
		// Waits for the server record, because earlier copies the newest executed order.
		assertTrue(idleUntil(() -> stored("executedOrders").size() == 1, 5));
		Map<String, String> executed = stored("executedOrders").get(0);
		// an order of a contract no longer listed, which the app doesn't know
		Map<String, String> unlisted = earlier("executedOrders", "ono", "executed");
		unlisted.put("mkt", "XAGEUR");

		ExecutedOrderListActivity screen = page(22, ExecutedOrderListActivity.class);
		// The screen opens filtered to today, so only today's order counts: 1.
		assertTrue(idleUntil(() -> screen.adapter.getCount() == 1, 5));
		// From before the copy's day up to today takes in both records: 2; the next range starts
		// the day after the copy and keeps only today's: 1; the one after ends the day before the
		// copy: 0.
		range(screen, screen.filterPanel, "2001-02-01", today);
		assertTrue(idleUntil(() -> screen.adapter.getCount() == 2, 5));
		range(screen, screen.filterPanel, "2001-02-04", today);
		assertTrue(idleUntil(() -> screen.adapter.getCount() == 1, 5));
		range(screen, screen.filterPanel, "2001-01-01", "2001-02-02");
		assertTrue(idleUntil(() -> screen.adapter.getCount() == 0, 5));
		// The today button brings the filter back to today's single row.
		screen.findViewById(R.id.btnToday).performClick();
		assertTrue(idleUntil(() -> screen.adapter.getCount() == 1, 5));

		// A null convert view makes the adapter build a new row, whose click opens the detail
		// popup.
		screen.adapter.getView(0, null, screen.orderList).performClick();
		assertTrue(idleUntil(() -> screen.orderDetailPopup != null && screen.orderDetailPopup.dialog.popupWindow.isShowing(), 5));
		app.popup.PopupHolder detail = screen.orderDetailPopup.dialog;
		assertEquals(executed.get("ono"), text(detail, R.id.tvRef));
		assertEquals("EUR/USD", text(detail, R.id.tvContract));
		assertEquals("1", text(detail, R.id.tvLot));
		assertEquals("(100000)", text(detail, R.id.tvAmount));
		assertEquals("Buy", text(detail, R.id.tvBuySell));
		assertEquals(executed.get("exprice"), text(detail, R.id.tvExePrice));
		assertEquals(executed.get("executed"), text(detail, R.id.tvDateTime));

		// Closes the popup before the next filter, then a one-day range on the copy's day leaves
		// only the copied record.
		screen.orderDetailPopup.getButton().performClick();
		range(screen, screen.filterPanel, "2001-02-03", "2001-02-03");
		assertTrue(idleUntil(() -> screen.adapter.getCount() == 1, 5));
		screen.adapter.getView(0, null, screen.orderList).performClick();
		// The same popup holder is reused, so the wait is on its contract text changing; the
		// contract the app does not know is shown by its raw code.
		assertTrue(idleUntil(() -> "XAGEUR".equals(text(detail, R.id.tvContract)), 5));
		// The price shows as Double's string of the parsed value, not the server's text: "1.10000"
		// would show as "1.1".
		assertEquals(String.valueOf(Double.parseDouble(unlisted.get("exprice"))), text(detail, R.id.tvExePrice));
	}

	@Test
	public void cancelledOrdersOfTodayAndOfARangeAndTheDetailOfOne() throws Exception {
		order("1.00000");
		// The limit order stays open, so it appears in the app's order map instead of the executed
		// list.
		assertTrue(idleUntil(() -> app.appState.orderMap.size() == 1, 5));
		Bundle cancel = new Bundle();
		// The only open order's number is the one cancelled.
		cancel.putInt("orderno", app.appState.orderMap.keySet().iterator().next());
		ArcFourState.sendRequest(dashboard.serviceMessenger, dashboard.replyMessenger, FxMobileTraderService.CANCEL_ORDER, cancel);
		assertTrue(idleUntil(() -> stored("cancelledOrders").size() == 1, 5));
		Map<String, String> cancelled = stored("cancelledOrders").get(0);
		earlier("cancelledOrders", "ono", "executed");

		CancelledOrderListActivity screen = page(24, CancelledOrderListActivity.class);
		assertTrue(idleUntil(() -> screen.adapter.getCount() == 1, 5));
		range(screen, screen.dateFilter, "2001-02-03", "2001-02-03");
		// A count of 1 alone could still be today's row, so the first label must also start with
		// the copy's year.
		assertTrue(idleUntil(() -> screen.adapter.getCount() == 1 && app.appState.labelItemList.get(0).label.startsWith("2001"), 5));
		range(screen, screen.dateFilter, "2001-02-04", "2001-02-05");
		assertTrue(idleUntil(() -> screen.adapter.getCount() == 0, 5));
		screen.findViewById(R.id.btnToday).performClick();
		assertTrue(idleUntil(() -> screen.adapter.getCount() == 1, 5));

		screen.adapter.getView(0, null, screen.listView).performClick();
		assertTrue(idleUntil(() -> screen.headerPanel != null && screen.headerPanel.layout.popupWindow.isShowing(), 5));
		app.popup.PopupHolder detail = screen.headerPanel.layout;
		assertEquals(cancelled.get("ono"), text(detail, R.id.tvRef));
		assertEquals("EUR/USD", text(detail, R.id.tvContract));
		assertEquals("1.00000", text(detail, R.id.tvTPrice));
		assertEquals("Limit", text(detail, R.id.tvLimitStop));
		assertEquals(cancelled.get("executed"), text(detail, R.id.tvDateTime));
	}

	@Test
	public void liquidationsOfTodayOnOpeningAndOfARangeAndTheDetailOfOne() throws Exception {
		order(null);
		assertTrue(idleUntil(() -> app.appState.positionMap.size() == 1, 5));
		// Liquidates every position held, which is the one opened above; sendLiquidation's result
		// must be true.
		assertTrue(ArcFourState.sendLiquidation(dashboard.serviceMessenger, dashboard.replyMessenger,
				new java.util.ArrayList<app.model.Position>(app.appState.positionMap.values())));
		assertTrue(idleUntil(() -> stored("liquidations").size() == 1, 5));
		Map<String, String> close = stored("liquidations").get(0);
		earlier("liquidations", "sno", "ed");

		LiquidationHistoryListActivity screen = page(26, LiquidationHistoryListActivity.class);
		assertTrue(idleUntil(() -> screen.adapter.getCount() == 1, 5));
		range(screen, screen.dateFilterPanel, "2001-02-03", today);
		assertTrue(idleUntil(() -> screen.adapter.getCount() == 2, 5));
		range(screen, screen.dateFilterPanel, "2001-01-01", "2001-01-01");
		assertTrue(idleUntil(() -> screen.adapter.getCount() == 0, 5));
		screen.findViewById(R.id.btnToday).performClick();
		assertTrue(idleUntil(() -> screen.adapter.getCount() == 1, 5));

		screen.adapter.getView(0, null, screen.listView).performClick();
		assertTrue(idleUntil(() -> screen.headerPanel != null && screen.headerPanel.popup.popupWindow.isShowing(), 5));
		app.popup.PopupHolder detail = screen.headerPanel.popup;
		// The reference joins the two numbers of the closed record with " / ".
		assertEquals(close.get("bno") + " / " + close.get("sno"), text(detail, R.id.tvRef));
		assertEquals("EUR/USD", text(detail, R.id.tvContract));
		assertEquals("1", text(detail, R.id.tvLot));
		assertEquals(close.get("bep"), text(detail, R.id.tvBuyPrice));
		assertEquals(close.get("sep"), text(detail, R.id.tvSellPrice));
		assertEquals(NumberUtils.formatAmount(Double.parseDouble(close.get("pl"))), text(detail, R.id.tvPL));
	}

	@Test
	public void transactionsShowTheResultOfEachOrderAndItsDetail() throws Exception {
		order(null);
		order("1.00000");
		// The market order executes while the limit order stays open; both must have landed before
		// the page opens.
		assertTrue(idleUntil(() -> app.appState.orderMap.size() == 1 && stored("executedOrders").size() == 1, 5));

		TransactionListActivity screen = page(10, TransactionListActivity.class);
		// The adapter may still be null right after the page opens, hence the null check before
		// its count.
		assertTrue(idleUntil(() -> screen.adapter != null && screen.adapter.getCount() == 2, 5));
		for (int i = 0; i < 2; i++) {
			android.view.View row = screen.adapter.getView(i, null, screen.listView);
			assertEquals("The order has been done.", ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
			assertEquals("EUR/USD", ((TextView) row.findViewById(R.id.tvContract)).getText().toString());
		}
		screen.adapter.getView(0, null, screen.listView).performClick();
		assertTrue(idleUntil(() -> screen.refresher != null && screen.refresher.popupHolder.popupWindow.isShowing(), 5));
		assertEquals("The order has been done.", screen.refresher.getHeaderView().getText().toString());
		assertEquals("EUR/USD", screen.refresher.getNameView().getText().toString());
	}
}
