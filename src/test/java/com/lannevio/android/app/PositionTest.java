package com.lannevio.android.app;

import static com.lannevio.android.app.InitialActivityTest.dialogText;
import static com.lannevio.android.app.InitialActivityTest.idleUntil;
import static com.lannevio.android.app.OrderTest.answerYes;
import static com.lannevio.android.app.OrderTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.format.ArcFourState;
import app.model.Position;
import standin.TradeServer;

/** Open positions, their summary and detail, and their liquidation, against the trade server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PositionTest {
	/**
	 * Replaced in every logIn and stopped in every stopServer.
	 */
	TradeServer server;
	MobileTraderApplication app;
	/**
	 * Kept for the whole test, because its messengers carry every order and liquidation that is
	 * sent directly.
	 */
	DashboardActivity dashboard;
	/** The summary screen of the last detail(). */
	BaseActivity detailOpener;

	@Before
	public void logIn() throws Exception {
		app = (MobileTraderApplication) RuntimeEnvironment.getApplication();
		app.appState.clear();
		server = LoginTest.loggedInOnStillPrices(app);
		dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// fill() and the direct sends need serviceMessenger, which is set only after the dashboard
		// binds, so setup waits for it.
		assertTrue(idleUntil(() -> dashboard.serviceMessenger != null, 5));
	}

	/** The positions left are the session's: the next test's login starts without them. */
	@After
	public void stopServer() {
		server.stop();
		app.appState.clear();
	}

	List<Map<String, String>> stored(String list) {
		return server.accounts.get("demo1").list(list);
	}

	/** A market order filled by the stand-in; returns the position the app then holds. */
	Position fill(String contract, String side, String lots) throws InterruptedException {
		// The size before the send lets the wait pass only on exactly one new position.
		int before = app.appState.positionMap.size();
		ArcFourState.sendOrder(dashboard.serviceMessenger, dashboard.replyMessenger, app.appState.getQuote(contract), side, lots,
				ArcFourState.toSessionId(null));
		assertTrue(idleUntil(() -> app.appState.positionMap.size() == before + 1, 5));
		// The newest position is taken as the one with the highest id among those held.
		Position newest = null;
		for (Position p : app.appState.positionMap.values())
			if (newest == null || p.id > newest.id)
				newest = p;
		return newest;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The summary's row of the contract and side tapped: its detail popup. */
	PositionDetailActivity detail(String contract, String side) throws InterruptedException {
		// Page 30 opens the position summary. Its rows are tagged "contract|side", and the
		// matching one is clicked to show the detail popup.
		dashboard.openPage(30);
		OpenPositionSummaryActivity summary = open(dashboard, OpenPositionSummaryActivity.class);
		assertTrue(idleUntil(() -> summary.adapter != null && summary.adapter.getCount() > 0, 5));
		for (int i = 0; i < summary.adapter.getCount(); i++) {
			View row = summary.adapter.getView(i, null, summary.listView);
			if ((contract + "|" + side).equals(row.getTag()))
				row.performClick();
		}
		assertTrue(summary.summaryPanel.views.popupWindow.isShowing());
		// Kept because the next screen is started from the summary, and open() must be given the
		// activity that started it.
		detailOpener = summary;
		return summary.summaryPanel;
	}

	@Test
	public void positionsAreListedWithLotsPricesAndProfit() throws Exception {
		// The price is set before each fill so that the entry rates are known: the buy fills at
		// 1.08520 on a price of 1.08500.
		server.prices.set("EURUSD", 1.08500);
		fill("EURUSD", "B", "0.3");
		server.prices.set("LLG", 2350.50);
		fill("LLG", "S", "2");
		server.prices.set("EURUSD", 1.08620);
		// The profit below needs the new EURUSD price to have reached the app first.
		assertTrue(idleUntil(() -> app.appState.getQuote("EURUSD").bid == 1.08620, 5));

		dashboard.openPage(6);
		OpenPositionListActivity list = open(dashboard, OpenPositionListActivity.class);
		assertTrue(idleUntil(() -> list.adapter != null && list.adapter.getCount() == 2, 5));
		// The LLG sell, filled second, is at index 0 and the earlier EURUSD buy at index 1.
		View buy = list.adapter.getView(1, null, list.listView), sell = list.adapter.getView(0, null, list.listView);
		assertEquals("0.3", text(buy, R.id.lbBuy));
		assertEquals("1.08520", text(buy, R.id.lbBuyRate));
		assertTrue(text(buy, R.id.lbCurPrice).endsWith("1.08620"));
		// Floating profit of the buy: 0.3 lots is 30000 units, and (1.08620 − 1.08520) × 30000 =
		// 30.00, shown in green.
		assertEquals("30.00", text(buy, R.id.lbFloat));
		assertEquals(android.graphics.Color.GREEN, ((TextView) buy.findViewById(R.id.lbFloat)).getCurrentTextColor());
		assertEquals("2", text(sell, R.id.lbSell));
		assertEquals("2350.50", text(sell, R.id.lbBuyRate));
		// The sell's 2 lots are 200 units, and −100.00 means its close price is 0.50 above the
		// 2350.50 entry, shown in red.
		assertEquals("-100.00", text(sell, R.id.lbFloat));
		assertEquals(android.graphics.Color.RED, ((TextView) sell.findViewById(R.id.lbFloat)).getCurrentTextColor());
		// The liquidate button stays hidden on this list while nothing is picked.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.btnLiq).getVisibility());
	}
	/** The row of the position on the list. */
	static View row(OpenPositionAdapter adapter, android.widget.ListView list, Position position) {
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (Integer.valueOf(position.id).equals(row.getTag()))
				return row;
		}
		throw new AssertionError(position.id);
	}

	/** The summary's detail of the contract's buys: its button opens liquidate-all of them, each picked. */
	LiquidateAllActivity buysOf(String contract, int count) throws InterruptedException {
		// The detail of the buys only is opened, so the liquidate-all screen starts filtered to
		// that contract's buys with every row picked.
		PositionDetailActivity detail = detail(contract, "B");
		detail.views.findView(R.id.btnDetail).performClick();
		LiquidateAllActivity all = open(detailOpener, LiquidateAllActivity.class);
		assertTrue(idleUntil(() -> all.adapter.getCount() == count, 5));
		return all;
	}

	/** Enters the lots to close in the lot picker and liquidates them. */
	void liquidate(LiquidateAllActivity all, String lots) throws InterruptedException {
		// The lot picker is a popup window: its first group holds the text field and its second
		// group holds the confirm button, each as the first child.
		all.lotButton.performClick();
		ViewGroup picker = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) ((ViewGroup) picker.getChildAt(0)).getChildAt(0)).setText(lots);
		((ViewGroup) picker.getChildAt(1)).getChildAt(0).performClick();
		// A condition that never holds makes idleUntil spend its whole limit, so the entered lots
		// are applied before the liquidate button is pressed.
		idleUntil(() -> false, 1);
		all.findViewById(R.id.btnLiq).performClick();
		answerYes();
	}

	/**
	 * Renders the server's liquidations in stored order as "bno qty" pairs joined by ", ".
	 */
	String closes() {
		return stored("liquidations").stream().map(close -> close.get("bno") + " " + close.get("qty"))
				.collect(java.util.stream.Collectors.joining(", "));
	}

	@Test
	public void pickedPositionsCloseByTheAmountEnteredLastOrFirstInFirst() throws Exception {
		// Three EURUSD buys of 0.2, 0.3 and 0.4 lots and one sell, so the buys' detail adds up to
		// 0.9 and leaves the sell out.
		Position first = fill("EURUSD", "B", "0.2"), second = fill("EURUSD", "B", "0.3"), third = fill("EURUSD", "B", "0.4");
		fill("EURUSD", "S", "1");
		PositionDetailActivity detail = detail("EURUSD", "B");
		assertEquals("0.9", ((TextView) detail.views.findView(R.id.tvLot)).getText().toString());

		LiquidateAllActivity all = buysOf("EURUSD", 3);
		assertEquals("/0.9", all.totalView.getText().toString());
		// Clicking a row unpicks it, and the total drops from 0.9 to 0.6; the second buy is then
		// kept out of both closes below.
		row(all.adapter, all.listView, second).performClick();
		assertTrue(idleUntil(() -> "/0.6".equals(all.totalView.getText().toString()), 5));
		assertEquals(all.adapter.uncheckedIcon,
				((android.widget.ImageView) row(all.adapter, all.listView, second).findViewById(R.id.img_checked)).getDrawable());

		// newest first: 0.3 of the third
		all.lifoCheckBox.performClick();
		// In last-in-first-out order, 0.3 is taken from the newest buy, the third, as 30000 units,
		// leaving it 0.1.
		liquidate(all, "0.3");
		assertTrue(idleUntil(() -> stored("liquidations").size() == 1, 5));
		assertEquals(third.id + " 30000.0", closes());

		// oldest first: 0.2 is the whole first, the third's 0.1 left as it is
		all.lifoCheckBox.performClick();
		// In first-in-first-out order, 0.2 closes the whole first buy (20000 units). That leaves
		// three positions: the second, the third at 0.1 (10000 units) and the sell.
		liquidate(all, "0.2");
		assertTrue(idleUntil(() -> app.appState.positionMap.size() == 3, 5));
		assertEquals(third.id + " 30000.0, " + first.id + " 20000.0", closes());
		assertEquals(10000.0, app.appState.positionMap.get(third.id).lots, 0.001);
		assertTrue(app.appState.positionMap.containsKey(second.id));
	}

	@Test
	public void aDetailWhoseSideClosesShowsNoAveragePrice() throws Exception {
		Position buy = fill("EURUSD", "B", "0.1");
		PositionDetailActivity detail = detail("EURUSD", "B");
		TextView price = (TextView) detail.views.findView(R.id.tvPrice);
		// The detail shows the average price with five decimals; for a single buy that is its own
		// price.
		assertEquals(String.format("%.5f", buy.price), price.getText().toString());

		// Sent straight through the messenger, so the popup must follow a change made outside it
		// and show "---" once the side has no position left.
		ArcFourState.sendLiquidation(dashboard.serviceMessenger, dashboard.replyMessenger, java.util.List.of(buy));
		assertTrue(idleUntil(() -> app.appState.positionMap.isEmpty() && "---".equals(price.getText().toString()), 5));
	}

	@Test
	public void liquidationPastTheMostLotsIsRefused() throws Exception {
		// Two 30-lot buys make 60 lots picked. The liquidation is refused with msg_947 as a toast,
		// and both positions stay open.
		fill("EURUSD", "B", "30");
		fill("EURUSD", "B", "30");
		LiquidateAllActivity all = buysOf("EURUSD", 2);
		all.findViewById(R.id.btnLiq).performClick();
		answerYes();
		idleUntil(() -> false, 1);
		assertEquals(app.getString(R.string.msg_947), ShadowToast.getTextOfLatestToast());
		assertEquals(2, app.appState.positionMap.size());
	}

	@Test
	public void liquidateAllClosesBySideAndContractFirstOrLastInFirst() throws Exception {
		// Four positions: two EURUSD buys, one EURUSD sell and one LLG buy, so the unfiltered
		// liquidate-all screen shows four rows.
		Position buy1 = fill("EURUSD", "B", "0.1"), buy2 = fill("EURUSD", "B", "0.2"), sell = fill("EURUSD", "S", "0.3");
		Position gold = fill("LLG", "B", "1");
		dashboard.openPage(30);
		OpenPositionSummaryActivity summary = open(dashboard, OpenPositionSummaryActivity.class);
		summary.findViewById(R.id.btnGoToLiquidateAll).performClick();
		LiquidateAllActivity all = open(summary, LiquidateAllActivity.class);
		assertTrue(idleUntil(() -> all.adapter.getCount() == 4, 5));

		// Side choice 1 together with the EURUSD symbol leaves the two EURUSD buys. With
		// last-in-first-out on, the newer buy2 is listed first and is closed first, as the stored
		// "bno" order shows.
		all.sideButton.performClick();
		all.sidePicker.pager.setCurrentItem(1);
		all.sidePicker.okButton.performClick();
		all.symbolButton.performClick();
		all.symbolPicker.pager.setCurrentItem(all.symbols.indexOf("EURUSD"));
		all.symbolPicker.okButton.performClick();
		all.lifoCheckBox.performClick();
		assertTrue(idleUntil(() -> all.adapter.getCount() == 2, 5));
		assertEquals(buy2.id, all.adapter.positions.get(0).position.id);
		all.findViewById(R.id.btnLiq).performClick();
		answerYes();
		assertTrue(idleUntil(() -> app.appState.positionMap.size() == 2, 5));
		assertEquals(String.valueOf(buy2.id), stored("liquidations").get(0).get("bno"));
		assertEquals(String.valueOf(buy1.id), stored("liquidations").get(1).get("bno"));

		// Choice 0 in both pickers lists the two positions left, the EURUSD sell and the LLG buy.
		// The sell is recorded under "sno" instead of "bno", and once both close the server stores
		// no positions.
		all.sideButton.performClick();
		all.sidePicker.pager.setCurrentItem(0);
		all.sidePicker.okButton.performClick();
		all.symbolButton.performClick();
		all.symbolPicker.pager.setCurrentItem(0);
		all.symbolPicker.okButton.performClick();
		all.lifoCheckBox.performClick();
		assertTrue(idleUntil(() -> all.adapter.getCount() == 2, 5));
		all.findViewById(R.id.btnLiq).performClick();
		answerYes();
		assertTrue(idleUntil(() -> app.appState.positionMap.isEmpty(), 5));
		assertEquals(String.valueOf(sell.id), stored("liquidations").get(2).get("sno"));
		assertEquals(String.valueOf(gold.id), stored("liquidations").get(3).get("bno"));
		assertTrue(stored("positions").isEmpty());
	}

	@Test
	public void rowTapOpensTheDealPageThatPicksDealsOfItsContractAndSide() throws Exception {
		// Two EURUSD buys and one sell; the deal page opened from the first buy offers only buys
		// of EURUSD.
		Position buy = fill("EURUSD", "B", "0.1"), other = fill("EURUSD", "B", "0.3");
		fill("EURUSD", "S", "0.2");
		dashboard.openPage(6);
		OpenPositionListActivity list = open(dashboard, OpenPositionListActivity.class);
		assertTrue(idleUntil(() -> list.adapter != null && list.adapter.getCount() == 3, 5));
		row(list.adapter, list.listView, buy).performClick();
		LiquidationActivity deal = open(list, LiquidationActivity.class);
		assertEquals(deal.dealLabel(buy), deal.dealText.getText().toString());

		deal.dealButton.performClick();
		// The deal picker lists the ids of the same contract and side in fill order, and the sell
		// is left out.
		assertEquals(java.util.Arrays.asList(buy.id, other.id), deal.dealPicker.adapter.dealIds);
		// Wheel item 1 picks the other buy, so the first liquidation closes it and leaves the
		// tapped buy open.
		deal.dealPicker.wheelView.setCurrentItem(1);
		deal.dealPicker.dialog.confirmButton.performClick();
		deal.findViewById(R.id.btnLiq).performClick();
		answerYes();
		assertTrue(idleUntil(() -> !app.appState.positionMap.containsKey(other.id), 5));

		// Confirming without moving the wheel takes the only deal left, the tapped buy. After that
		// the label shows "-", and the picker refuses to open with a toast, leaving only the sell
		// stored.
		deal.dealButton.performClick();
		deal.dealPicker.dialog.confirmButton.performClick();
		deal.findViewById(R.id.btnLiq).performClick();
		answerYes();
		assertTrue(idleUntil(() -> "-".equals(deal.dealText.getText().toString()), 5));
		deal.dealButton.performClick();
		assertEquals(app.getString(R.string.msg_no_deal_available), ShadowToast.getTextOfLatestToast());
		assertEquals(1, stored("positions").size());
	}

	/** A take-profit (a limit order closing the position) shows as the row's badge, lists from it and closes the position when reached. */
	@Test
	public void takeProfitBadgeListsItsOrderWhichClosesThePosition() throws Exception {
		server.prices.set("EURUSD", 1.08500);
		Position position = fill("EURUSD", "B", "0.1");
		// A new item with id 0, on the same quote and selling against the position's id, is what
		// makes the change request a take-profit for that position. It is sent at 1.08600 for 0.1
		// lots.
		app.model.BaseItem takeProfit = new app.model.BaseItem(0);
		takeProfit.quote = position.quote;
		takeProfit.side = "S";
		takeProfit.primaryLiquidationRef = String.valueOf(position.id);
		ArcFourState.sendRequest(dashboard.serviceMessenger, dashboard.replyMessenger,
				com.lannevio.android.app.service.FxMobileTraderService.CHANGE_ORDER,
				ArcFourState.changeBundle(takeProfit, "0", "0.1", 0, 1.08600, 1));
		assertTrue(idleUntil(() -> app.appState.orderMap.size() == 1, 5));

		dashboard.openPage(6);
		OpenPositionListActivity list = open(dashboard, OpenPositionListActivity.class);
		assertTrue(idleUntil(() -> list.adapter != null && list.adapter.getCount() == 1, 5));
		View row = row(list.adapter, list.listView, position);
		// Only the take-profit badge is visible on the row; the stop-loss one is gone because no
		// stop order exists.
		assertEquals(View.GONE, row.findViewById(R.id.btn_stop_loss).getVisibility());
		row.findViewById(R.id.btn_take_profit).performClick();
		assertTrue(idleUntil(() -> list.summaryOverlay != null && list.summaryOverlay.popupHolder.popupWindow.isShowing(), 5));
		assertEquals(1, ((android.widget.ListView) list.summaryOverlay.popupHolder.findView(R.id.llLimitStopOrder)).getAdapter().getCount());

		// Moving the price to 1.08650 passes the 1.08600 limit, so the order fills and closes the
		// position. The stored profit 13.00 is 10000 units × (1.08650 − 1.08520 entry), which is
		// the moved price and not the limit.
		server.prices.set("EURUSD", 1.08650);
		assertTrue(idleUntil(() -> app.appState.positionMap.isEmpty() && app.appState.orderMap.isEmpty(), 5));
		assertEquals("13.00", stored("liquidations").get(0).get("pl"));
	}
}
