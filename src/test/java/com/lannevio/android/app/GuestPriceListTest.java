package com.lannevio.android.app;

import static com.lannevio.android.app.InitialActivityTest.dialogText;
import static com.lannevio.android.app.InitialActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lannevio.android.app.service.FxMobileTraderService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import app.format.NumberUtils;
import app.handlers.ServerSettings;
import app.market.feed.MarketUpdateHandler;
import app.messages.ConnectionManager;
import app.model.Quote;
import app.state.AppState;
import standin.GuestFeedServer;
import standin.PriceModel;

/** The guest price list behind the licence gate: its live feed, its taps and the contract sort screen. */
@RunWith(RobolectricTestRunner.class)
public class GuestPriceListTest {
	PriceModel prices;
	GuestFeedServer primary, backup;
	FxMobileTraderService service;
	ActivityController<ContractListGuestActivity> controller;
	ContractListGuestActivity activity;

	/**
	 * A fresh process's state, the feed's two hosts set with a stand-in on each (prices move only
	 * when a test sets them), and the guest list opened and filled from the feed.
	 */
	void openGuestList() throws Exception {
		AppState.INSTANCE.quoteMap.clear();
		AppState.INSTANCE.refreshType = 1;
		ServerSettings.serverAddresses = Arrays.asList("primary-host.example:" + GuestFeedServer.PORT, "backup-host.example:15002");
		prices = new PriceModel();
		prices.moving = false;
		primary = new GuestFeedServer(prices, GuestFeedServer.PORT).start();
		backup = new GuestFeedServer(prices, 15002).start();
		service = InitialActivityTest.bindService();
		controller = Robolectric.buildActivity(ContractListGuestActivity.class).setup();
		activity = controller.get();
		assertTrue(idleUntil(() -> activity.listView.getChildCount() == prices.contracts.size(), 20));
	}

	/** Closes the screen and the feeds, and lets the service see the close before the next test. */
	@After
	public void stopFeeds() throws Exception {
		if (controller == null)
			return;
		controller.destroy();
		ServerSettings.serverAddresses = new ArrayList<String>();
		primary.stop();
		backup.stop();
		prices.stop();
		idleUntil(() -> AppState.INSTANCE.refreshType == 4, 5);
	}

	static TextView text(ListView list, int row, int id) {
		return (TextView) list.getChildAt(row).findViewById(id);
	}

	/** Rows in name order: AUDUSD, EURUSD, GBPUSD, LLG (row 3), LLS, USDJPY. */
	@Test
	public void aPriceMoveReachesItsRowAndANameTapOpensTheContract() throws Exception {
		openGuestList();
		assertEquals("London Gold", text(activity.listView, 3, R.id.ContractName).getText().toString());
		prices.set("LLG", 2360);
		assertTrue(idleUntil(() -> "2360.00".equals(text(activity.listView, 3, R.id.lbSell).getText().toString()), 10));
		assertEquals("2360.50", text(activity.listView, 3, R.id.lbBuy).getText().toString());
		assertEquals(Color.GREEN, text(activity.listView, 3, R.id.lbSell).getCurrentTextColor());
		assertEquals("1.08500", text(activity.listView, 1, R.id.lbSell).getText().toString());

		text(activity.listView, 3, R.id.ContractName).performClick();
		assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5));
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContractDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("LLG", page.getStringExtra("contract"));
		assertTrue(page.getBooleanExtra("guest", false));
	}

	/**
	 * The watchdog (run every 30 s) keeps a feed that sends, closes one that went silent, and the
	 * list then reconnects to the next host; a host that stops is left for the next one too.
	 */
	@Test
	public void theWatchdogKeepsALiveFeedAndADroppedFeedMovesToTheNextHost() throws Exception {
		openGuestList();
		Socket feed = ((ConnectionManager) service.messageHandlers.get(FxMobileTraderService.GUEST_FEED)).currentSocket.get();
		for (double bid : new double[] { 2360, 2370 }) {
			prices.set("LLG", bid);
			assertTrue(idleUntil(() -> String.format(java.util.Locale.ROOT, "%.2f", bid).equals(text(activity.listView, 3, R.id.lbSell).getText().toString()), 10));
			service.runActiveTasks();
		}
		assertFalse(feed.isClosed());
		service.runActiveTasks();
		assertTrue(feed.isClosed());
		assertTrue(idleUntil(() -> backup.connections == 1, 15));

		backup.stop();
		assertTrue(idleUntil(() -> primary.connections == 2, 15));
		prices.set("LLG", 2380);
		assertTrue(idleUntil(() -> "2380.00".equals(text(activity.listView, 3, R.id.lbSell).getText().toString()), 10));
	}

	/** Drags the row at from by its handle and lets it go over the row at to. */
	static void drag(ListView list, int from, int to) {
		View a = list.getChildAt(from), b = list.getChildAt(to);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, (a.getTop() + a.getBottom()) / 2f, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 10, (b.getTop() + b.getBottom()) / 2f, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 10, (b.getTop() + b.getBottom()) / 2f, 0));
	}

	/** The list's menu, Sort: request 82 opens the sort screen. */
	ContractListSortActivity openSort() throws Exception {
		activity.findViewById(R.id.btnSort).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menuItemSort));
		assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5));
		ContractListSortActivity sort = Robolectric.buildActivity(ContractListSortActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return sort;
	}

	@Test
	public void aSavedOrderIsFollowedAtOnceAndAfterARestart() throws Exception {
		openGuestList();
		ContractListSortActivity sort = openSort();
		drag(sort.sortList, 0, 3);
		assertEquals("EURUSD", sort.contractAdapter.getItem(0));
		assertEquals("AUDUSD", sort.contractAdapter.getItem(3));
		sort.saveButton.performClick();
		assertTrue(sort.isFinishing());
		assertEquals(activity.getString(R.string.lb_successful_save), ShadowToast.getTextOfLatestToast());
		assertTrue(idleUntil(() -> "AUD/USD".equals(text(activity.listView, 3, R.id.ContractName).getText().toString()), 5));
		assertEquals("EUR/USD", text(activity.listView, 0, R.id.ContractName).getText().toString());

		AppState.INSTANCE.contractSequence = new ArrayList<String>();
		InitialActivityTest.bindService();
		ContractListGuestActivity restarted = Robolectric.buildActivity(ContractListGuestActivity.class).setup().get();
		assertTrue(idleUntil(() -> restarted.listView.getChildCount() == prices.contracts.size(), 20));
		assertEquals("AUD/USD", text(restarted.listView, 3, R.id.ContractName).getText().toString());
	}

	@Test
	public void resetUndoesADragAndBackWithChangesAsksToSave() throws Exception {
		openGuestList();
		ContractListSortActivity sort = openSort();
		drag(sort.sortList, 0, 1);
		assertEquals(View.VISIBLE, sort.resetButton.getVisibility());
		sort.resetButton.performClick();
		assertEquals("AUDUSD", sort.contractAdapter.getItem(0));
		assertEquals(View.INVISIBLE, sort.resetButton.getVisibility());

		shadowOf(Looper.getMainLooper()).idle();
		drag(sort.sortList, 0, 1);
		sort.backButton.performClick();
		assertEquals(activity.getString(R.string.msg_save_or_not), dialogText());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sort.isFinishing());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("CONTRACT_SEQUENCE_SORT"));
	}

	@Test
	public void contractsLeftOutOfTheSavedOrderFollowItByName() {
		AppState state = new AppState();
		for (String name : new String[] { "D", "C", "B", "A" }) {
			Quote quote = new Quote();
			quote.name = name;
			state.addQuote(quote);
		}
		state.contractSequence = Arrays.asList("C", "A");
		assertEquals(Arrays.asList("C", "A", "B", "D"),
				NumberUtils.streamContracts(state, true).map(q -> q.name).collect(Collectors.toList()));
	}

	/** A depth row beyond the quote's depth slots is skipped, and the rows after it are still read. */
	@Test
	public void aDeeperDepthRowLeavesTheTopLevelRead() {
		FxMobileTraderService service = Robolectric.buildService(FxMobileTraderService.class).create().get();
		Quote quote = new Quote();
		quote.name = "EURUSD";
		quote.digits = 100000;
		quote.decimalPlaces = 4;
		service.app.appState.addQuote(quote);
		String row = "<row><Depth>%d</Depth><BidAmount>%d</BidAmount><AskAmount>100000</AskAmount><Bid>1.1</Bid><Ask>1.2</Ask></row>";
		((MarketUpdateHandler) service.responseHandlers.get("7|4")).parseDepthXml(
				"<depth>" + String.format(row, 2, 500000) + String.format(row, 1, 250000) + "</depth>", "EURUSD");
		assertEquals(2.5, quote.bidDepthLots[0], 0);
		assertEquals("1.1000", quote.bidLabel[0]);
		service.app.appState.quoteMap.remove("EURUSD");
	}
}
