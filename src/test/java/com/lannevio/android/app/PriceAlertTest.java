/*
 * Robolectric tests that drive the price alert list and editor screens while logged in as demo1
 * against a local TradeServer whose prices are frozen, so the editor's default price and its
 * above/below checks are predictable. Setup waits until every server contract has a quote, then
 * builds the list and waits for its adapter. The tests open editors from the intents the list
 * starts, pick wheel rows, confirm submissions and read freshly built rows. Each result is checked
 * both on screen and in the alert records of the server's demo1 account, and the server is stopped
 * after every test.
 */
package com.lannevio.android.app;

import static com.lannevio.android.app.InitialActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.data.OrderRecord;
import standin.TradeServer;

/** Price alerts, logged in as demo1 against the trade server stand-in, its prices held still. */
@RunWith(RobolectricTestRunner.class)
public class PriceAlertTest {
	/**
	 * Started anew for each test and stopped afterwards; its demo1 account holds the alerts that
	 * serverAlerts reads.
	 */
	TradeServer server;
	MobileTraderApplication app;
	/**
	 * Kept as a controller so the list can be paused while an editor is open and resumed after it
	 * closes.
	 */
	ActivityController<PriceAlertActivity> list;

	@Before
	public void logIn() throws Exception {
		app = (MobileTraderApplication) org.robolectric.RuntimeEnvironment.getApplication();
		server = LoginTest.startTradeServer();
		// With prices frozen, LLG keeps its 2350.50, which is the editor's default price and the
		// bound quoted in the refusal messages.
		server.prices.moving = false;
		LoginTest.loggedIn("demo1", "demo123");
		// The tests look quotes up by name through getQuote, so they wait until quoteMap holds one
		// quote per server contract.
		assertTrue(idleUntil(() -> app.appState.quoteMap.size() == server.prices.contracts.size(), 5));
		list = Robolectric.buildActivity(PriceAlertActivity.class).setup();
		// The adapter is set after setup, and the row and menu helpers dereference it.
		assertTrue(idleUntil(() -> list.get().adapter != null, 5));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The records come back as string maps in server order, so fields such as type and goodtill
	 * are compared as strings.
	 */
	List<Map<String, String>> serverAlerts() {
		return server.accounts.get("demo1").list("priceAlerts");
	}

	/** The editor that page 79 (from the list, as the service asked) opened. */
	NewPriceAlertActivity editor() throws InterruptedException {
		// Peeking leaves the intent queued and getNextStartedActivity then consumes it, so a later
		// call cannot pick up the same intent again.
		assertTrue(idleUntil(() -> shadowOf(list.get()).peekNextStartedActivity() != null, 5));
		Intent intent = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(NewPriceAlertActivity.class.getName(), intent.getComponent().getClassName());
		// The list is paused while the editor runs; submit resumes it afterwards.
		list.pause();
		NewPriceAlertActivity editor = Robolectric.buildActivity(NewPriceAlertActivity.class, intent).setup().get();
		// The editor is returned only once its serviceMessenger is non-null.
		assertTrue(idleUntil(() -> editor.serviceMessenger != null, 5));
		return editor;
	}

	/** Taps "new" on the list and picks the contract in the editor that opens. */
	NewPriceAlertActivity newAlert(String contract) throws InterruptedException {
		list.get().findViewById(R.id.btnGoToNewPriceAlert).performClick();
		NewPriceAlertActivity editor = editor();
		// The picker row is the index of the quote object in the editor's own contracts list; an
		// unknown contract would give -1.
		pick(editor.contractPicker, editor.contracts.indexOf(app.appState.getQuote(contract)));
		return editor;
	}

	/** Taps OK; when the price passes, confirms, waits for the editor to close and the list to come back. */
	void submit(NewPriceAlertActivity editor, int alertsAfter) throws InterruptedException {
		editor.findViewById(R.id.btnOK).performClick();
		// A confirmation dialog only appears when OK passes validation, so the refusal test clicks
		// OK itself instead of calling submit.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(editor::isFinishing, 5));
		// Only the activity is kept, not its controller, so onPause is called on it directly.
		editor.onPause();
		list.resume();
		// alertsAfter is the expected total row count: 1 after the first add, 2 after the second,
		// and still 2 after an edit.
		assertTrue(idleUntil(() -> list.get().adapter.getCount() == alertsAfter, 5));
	}

	/**
	 * Setting the wheel and then pressing confirm applies the row the same way a user's choice
	 * would.
	 */
	void pick(ListPicker picker, int row) {
		picker.wheel.setCurrentItem(row);
		picker.confirmButton.performClick();
	}

	/**
	 * A fresh row view (no convertView) is built for the position, so its text reflects the
	 * adapter's current data.
	 */
	String row(int position, int id) {
		View row = list.get().adapter.getView(position, null, list.get().listView);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a row's menu button and picks the item. */
	void menu(int position, int item) {
		// The popup shown by the row's menu button is fetched as the latest PopupMenu, and its
		// listener is called directly with the menu item.
		list.get().adapter.getView(position, null, list.get().listView).findViewById(R.id.btnItem).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
	}

	@Test
	public void twoAlertsAddedOneEditedOneDeleted() throws Exception {
		NewPriceAlertActivity first = newAlert("LLG");
		assertEquals("London Gold", first.contractButton.getText().toString());
		assertEquals("2350.50", first.priceButton.getText().toString());
		// 2360.00 lies above the frozen 2350.50, which the default type accepts; the refusal test
		// shows that this type rejects prices below it.
		first.priceButton.setText("2360.00");
		submit(first, 1);

		NewPriceAlertActivity second = newAlert("EURUSD");
		assertEquals("EUR/USD", second.contractButton.getText().toString());
		// Type row 3 is shown as "Ask at or below" and stored on the server as type "5".
		pick(second.typePicker, 3);
		// The price starts at the current EUR/USD quote of 1.08520.
		assertEquals("1.08520", second.priceButton.getText().toString());
		second.priceButton.performClick();
		// The first wheel holds the leading digits; choosing "1.075" keeps the trailing "20", so
		// the price becomes 1.07520.
		second.pricePicker.wheels[0].setCurrentItem(second.pricePicker.wheelValues.get(0).indexOf("1.075"));
		second.pricePicker.commitButton.performClick();
		assertEquals("1.07520", second.priceButton.getText().toString());
		// good-til row 1 is shown as "End of day" and stored as goodtill "1".
		pick(second.goodTilPicker, 1);
		submit(second, 2);
		// The second alert sits at row index 1.
		assertEquals("EUR/USD", row(1, R.id.tvContract));
		assertEquals("Ask at or below", row(1, R.id.lbType));
		assertEquals("1.07520", row(1, R.id.lbPrice));
		assertEquals("End of day", row(1, R.id.lbTime));

		menu(1, R.id.menuItemEdit);
		NewPriceAlertActivity edit = editor();
		assertEquals("Edit price alert", ((TextView) edit.findViewById(R.id.tvTitlePriceAlert)).getText().toString());
		// When editing, the contract is fixed, so its button is disabled.
		assertFalse(edit.contractButton.isEnabled());
		assertEquals("1.07520", edit.priceButton.getText().toString());
		edit.priceButton.setText("1.07000");
		submit(edit, 2);
		// The row count stays 2 after an edit, so the wait is on the new price text instead.
		assertTrue(idleUntil(() -> "1.07000".equals(row(1, R.id.lbPrice)), 5));
		// The edit keeps the contract, type and good-til values set when the alert was created.
		Map<String, String> edited = serverAlerts().get(1);
		assertEquals("EURUSD", edited.get("contract"));
		assertEquals("5", edited.get("type"));
		assertEquals("1", edited.get("goodtill"));

		// Deletes the LLG alert at row 0 through its row menu, then confirms the dialog.
		menu(0, R.id.menuItemDelete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> list.get().adapter.getCount() == 1, 5));
		// The one record left equals the edited one, so only the other alert was removed; EUR/USD
		// moves up to row 0.
		assertEquals(edited, serverAlerts().get(0));
		assertEquals(1, serverAlerts().size());
		assertEquals("EUR/USD", row(0, R.id.tvContract));
	}

	@Test
	public void aPriceOnTheWrongSideIsRefusedWithItsMessage() throws Exception {
		// Saving USDJPY as the default contract makes a new editor start on it.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DEFAULT_CONTRACT", "USDJPY").commit();
		list.get().findViewById(R.id.btnGoToNewPriceAlert).performClick();
		NewPriceAlertActivity editor = editor();
		assertEquals("USD/JPY", editor.contractButton.getText().toString());
		pick(editor.contractPicker, editor.contracts.indexOf(app.appState.getQuote("LLG")));
		editor.priceButton.setText("2340.00");
		editor.findViewById(R.id.btnOK).performClick();
		// The default type refuses a price below the current 2350.50 with a toast, and the editor
		// stays open.
		assertEquals("The price must be above 2350.50.", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		// Type row 1 reverses the check, so the price must now lie below the current one.
		pick(editor.typePicker, 1);
		editor.priceButton.setText("2360.00");
		editor.findViewById(R.id.btnOK).performClick();
		assertEquals("The price must be below 2350.50.", ShadowToast.getTextOfLatestToast());
		// Neither refused OK reached the server.
		assertTrue(serverAlerts().isEmpty());
	}

	@Test
	public void anAlertFiresIntoTheHistory() throws Exception {
		NewPriceAlertActivity editor = newAlert("LLG");
		// 2355.00 is above the frozen 2350.50, and this type is shown in history as "Bid at or
		// above".
		editor.priceButton.setText("2355.00");
		submit(editor, 1);
		assertTrue(app.appState.firedAlerts.isEmpty());

		// 2354 stays under the threshold and 2356 crosses it, so exactly one firing is expected.
		server.prices.set("LLG", 2354.00);
		server.prices.set("LLG", 2356.00);
		assertTrue(idleUntil(() -> app.appState.firedAlerts.size() == 1, 5));
		OrderRecord fired = app.appState.firedAlerts.get(0);
		assertEquals("0", fired.statusCode);

		// The history screen is opened the way the dashboard does it: the page whose title is
		// nav_pricealert_history is opened with its pageId and extras.
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		for (app.handlers.DashboardItem item : DashboardPages.getPages())
			if (item.titleRes == R.string.nav_pricealert_history)
				dashboard.openPage(item.pageId, item.extras);
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		PriceAlertHistoryActivity history = Robolectric.buildActivity(PriceAlertHistoryActivity.class, intent).setup().get();
		android.widget.ListView rows = (android.widget.ListView) history.findViewById(R.id.listViewPriceAlertHistory);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("London Gold", ((TextView) row.findViewById(R.id.lbContract)).getText().toString());
		assertEquals("Bid at or above", ((TextView) row.findViewById(R.id.lbType)).getText().toString());
		assertEquals("2355.00", ((TextView) row.findViewById(R.id.lbPrice)).getText().toString());
		// The history row shows the time stored on the server's alert record.
		assertEquals(serverAlerts().get(0).get("time"), ((TextView) row.findViewById(R.id.lbTime)).getText().toString());
		assertFalse(fired.time.isEmpty());
	}
}
