package com.lannevio.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevio.android.app.service.FxMobileTraderService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import app.handlers.ServerSettings;
import app.messages.ConnectionManager;
import app.format.NumberUtils;
import app.market.feed.MarketUpdateHandler;
import app.model.Quote;
import app.state.AppState;
import standin.GuestFeedServer;

@RunWith(RobolectricTestRunner.class)
public class GuestFeedTest {

	static Map<String, String> snapshot() {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("full", "1");
		m.put("noitem", "2");
		String[] names = { "EURUSD", "XAUUSD" };
		for (int i = 1; i <= 2; i++) {
			m.put("_is" + i, "1"); m.put("mkt" + i, names[i - 1]); m.put("cs" + i, "100000"); m.put("dp" + i, "4");
			m.put("tsmax" + i, "100"); m.put("tsmin" + i, "1"); m.put("bid" + i, "1.1000"); m.put("ask" + i, "1.1002");
			m.put("bc" + i, "EUR"); m.put("cc" + i, "USD"); m.put("view" + i, "1"); m.put("ename" + i, names[i - 1]);
		}
		return m;
	}

	static Map<String, String> tick(String contract, String bid, String ask) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("noitem", "1"); m.put("mkt1", contract); m.put("bid1", bid); m.put("ask1", ask);
		return m;
	}

	GuestFeedServer primary, backup;
	FxMobileTraderService service;
	ActivityController<ContractListGuestActivity> controller;
	ContractListGuestActivity activity;

	/** A fresh process's state; the guest list opened behind the licence gate with the feed's hosts set. */
	void openGuestList() throws Exception {
		AppState.INSTANCE.quoteMap.clear();
		AppState.INSTANCE.refreshType = 1;
		ServerSettings.serverAddresses = Arrays.asList("primary-host.example:15001", "backup-host.example:15002");
		primary = new GuestFeedServer(15001, GuestFeedTest::snapshot).start();
		backup = new GuestFeedServer(15002, GuestFeedTest::snapshot).start();
		service = InitialActivityTest.bindService();
		controller = Robolectric.buildActivity(ContractListGuestActivity.class).setup();
		activity = controller.get();
		assertTrue(InitialActivityTest.idleUntil(() -> activity.listView.getChildCount() == 2, 20));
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
		InitialActivityTest.idleUntil(() -> AppState.INSTANCE.refreshType == 4, 5);
	}

	TextView bidOf(int row) {
		return (TextView) activity.listView.getChildAt(row).findViewById(R.id.lbSell);
	}

	@Test
	public void aPriceChangeReachesItsRow() throws Exception {
		openGuestList();
		primary.broadcast(7, 4, tick("XAUUSD", "1.2000", "1.2003"));
		assertTrue(InitialActivityTest.idleUntil(() -> "1.2000".equals(bidOf(1).getText().toString()), 10));
		assertEquals(Color.GREEN, bidOf(1).getCurrentTextColor());
		assertEquals("1.1000", bidOf(0).getText().toString());
	}

	@Test
	public void aLiveFeedOutlastsTheWatchdogAndADroppedOneMovesToTheNextHost() throws Exception {
		openGuestList();
		Socket feedSocket = ((ConnectionManager) service.messageHandlers.get(FxMobileTraderService.GUEST_FEED)).currentSocket.get();
		for (String bid : new String[] { "1.2000", "1.2100" }) {
			primary.broadcast(7, 4, tick("XAUUSD", bid, "1.2200"));
			assertTrue(InitialActivityTest.idleUntil(() -> bid.equals(bidOf(1).getText().toString()), 10));
			service.runActiveTasks();
		}
		assertFalse(feedSocket.isClosed());

		primary.stop();
		assertTrue(InitialActivityTest.idleUntil(() -> backup.connections == 1, 15));
		backup.broadcast(7, 4, tick("XAUUSD", "1.3000", "1.3002"));
		assertTrue(InitialActivityTest.idleUntil(() -> "1.3000".equals(bidOf(1).getText().toString()), 10));
	}

	/** Drags the row at from by its handle and lets it go over the row at to. */
	static void drag(ListView list, int from, int to) {
		View a = list.getChildAt(from), b = list.getChildAt(to);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, (a.getTop() + a.getBottom()) / 2f, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 10, (b.getTop() + b.getBottom()) / 2f, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 10, (b.getTop() + b.getBottom()) / 2f, 0));
	}

	String nameOf(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.ContractName)).getText().toString();
	}

	ContractListSortActivity openSort() throws Exception {
		openGuestList();
		ContractListSortActivity sort = Robolectric.buildActivity(ContractListSortActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return sort;
	}

	@Test
	public void aSavedOrderIsFollowedAtOnceAndAfterARestart() throws Exception {
		ContractListSortActivity sort = openSort();
		drag(sort.sortList, 0, 1);
		assertEquals("XAUUSD", sort.contractAdapter.getItem(0));
		sort.saveButton.performClick();
		assertTrue(sort.isFinishing());
		assertEquals(activity.getString(R.string.lb_successful_save), ShadowToast.getTextOfLatestToast());
		assertTrue(InitialActivityTest.idleUntil(() -> "XAUUSD".equals(nameOf(activity.listView, 0)), 5));

		AppState.INSTANCE.contractSequence = new ArrayList<String>();
		InitialActivityTest.bindService();
		ContractListGuestActivity restarted = Robolectric.buildActivity(ContractListGuestActivity.class).setup().get();
		assertTrue(InitialActivityTest.idleUntil(() -> restarted.listView.getChildCount() == 2, 20));
		assertEquals("XAUUSD", nameOf(restarted.listView, 0));
	}

	@Test
	public void resetUndoesADragAndBackWithChangesAsksToSave() throws Exception {
		ContractListSortActivity sort = openSort();
		drag(sort.sortList, 0, 1);
		assertEquals(View.VISIBLE, sort.resetButton.getVisibility());
		sort.resetButton.performClick();
		assertEquals("EURUSD", sort.contractAdapter.getItem(0));
		assertEquals(View.INVISIBLE, sort.resetButton.getVisibility());

		shadowOf(Looper.getMainLooper()).idle();
		drag(sort.sortList, 0, 1);
		sort.backButton.performClick();
		assertEquals(activity.getString(R.string.msg_save_or_not), InitialActivityTest.dialogText());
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
		assertEquals(2.5, quote.bidTemp[0], 0);
		assertEquals("1.1000", quote.bidLabel[0]);
		service.app.appState.quoteMap.remove("EURUSD");
	}
}
