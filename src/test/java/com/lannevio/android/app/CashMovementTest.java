/*
 * Checks the deposit and withdrawal pages, the withdrawal history and cancelling a withdrawal,
 * with a local TradeServer started before each test. Each test logs in through open, which finds
 * the dashboard entry by its title resource. open then builds CashMovementActivity from the intent
 * the dashboard started and waits for accounts and currencies. submit types an amount, taps submit
 * and confirms the newest AlertDialog; history builds the history list and waits for its row
 * count. Results are read from app.appState, which activities share: cashMovementMap, cashRequest,
 * and tradeOrder.price, which the tests treat as the balance.
 */
package com.lannevio.android.app;

import static com.lannevio.android.app.InitialActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.handlers.DashboardItem;
import app.model.CashMovementRecord;
import standin.TradeServer;

/** Deposits, withdrawals, the withdrawal history and cancelling a withdrawal, against the trade server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashMovementTest {
	TradeServer server;
	MobileTraderApplication app;
	DashboardActivity dashboard;

	@Before
	public void logIn() throws Exception {
		app = (MobileTraderApplication) RuntimeEnvironment.getApplication();
		// No login here: each test logs in through open with its own account, since demo2 differs
		// in permissions from demo1.
		server = LoginTest.startTradeServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in and opens the cash movement page from the dashboard's entry with that title; waits for its data. */
	CashMovementActivity open(String id, String password, int title) throws Exception {
		dashboard = Robolectric.buildActivity(DashboardActivity.class, LoginTest.loggedIn(id, password)).setup().get();
		// Every entry with the matching title is opened; getNextStartedActivity below takes the
		// earliest start.
		for (DashboardItem item : DashboardPages.getPages())
			if (item.titleRes == title)
				dashboard.openPage(item.pageId, item.extras);
		CashMovementActivity screen = Robolectric.buildActivity(CashMovementActivity.class,
				shadowOf(dashboard).getNextStartedActivity()).setup().get();
		// The page is only usable once both its accounts and the currencies held in app state have
		// arrived.
		assertTrue(idleUntil(() -> screen.accounts.size() > 0 && !app.appState.currencies.isEmpty(), 10));
		return screen;
	}

	/** Enters the amount, submits and confirms. */
	static void submit(CashMovementActivity screen, String amount) {
		screen.amountInput.setText(amount);
		screen.findViewById(R.id.btnSubmit).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens the withdrawal history and waits until it lists that many rows. */
	CashMovementHistoryListActivity history(int rows) throws Exception {
		CashMovementHistoryListActivity history = Robolectric.buildActivity(CashMovementHistoryListActivity.class).setup().get();
		// The adapter can still be null just after setup, so it is checked before its count is
		// read.
		assertTrue(idleUntil(() -> history.adapter != null && history.adapter.getCount() == rows && !app.appState.cashMovementMap.isEmpty(), 10));
		return history;
	}

	@Test
	public void depositPageShowsTheDepositLabelsTermsAndMethods() throws Exception {
		CashMovementActivity screen = open("demo1", "demo123", R.string.nav_deposit);
		assertTrue(screen.isDeposit);
		assertEquals("Deposit", text(screen.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals("Deposit date", text(screen.getWindow().getDecorView(), R.id.tvDateLabel));
		assertEquals("Deposit amount", text(screen.getWindow().getDecorView(), R.id.tvAmount));
		assertEquals("demo1", text(screen.getWindow().getDecorView(), R.id.tbAccountCashMove));
		assertEquals(View.GONE, screen.findViewById(R.id.vwBank).getVisibility());
		// Payment methods load on their own, so they are waited for; the three currencies are
		// already there because open waited for them.
		assertTrue(idleUntil(() -> screen.paymentAdapter.getCount() == 2, 5));
		assertEquals(3, screen.currencyAdapter.getCount());
		assertTrue(idleUntil(() -> text(screen.getWindow().getDecorView(), R.id.tvCashMovementTerms).startsWith("Pay the amount"), 5));

		// opened again with the currencies known, it lists them at once
		assertEquals(3, Robolectric.buildActivity(CashMovementActivity.class, screen.getIntent()).create().get().currencyAdapter.getCount());
	}

	@Test
	public void acceptedDepositAndWithdrawalCloseTheirPagesAndTheWithdrawalIsInTheHistory() throws Exception {
		CashMovementActivity deposit = open("demo1", "demo123", R.string.nav_deposit);
		submit(deposit, "300");
		assertTrue(idleUntil(deposit::isFinishing, 10));

		CashMovementActivity withdrawal = open("demo1", "demo123", R.string.nav_withdrawal);
		assertEquals("Withdrawal amount", text(withdrawal.getWindow().getDecorView(), R.id.tvAmount));
		// Index 1 is the second bank account; the wait on bankName shows the selection has reached
		// selectedAccount.
		withdrawal.bankSpinner.setSelection(1);
		assertTrue(idleUntil(() -> withdrawal.selectedAccount != null && withdrawal.selectedAccount.bankName.equals("City Savings"), 5));
		submit(withdrawal, "1250.5");
		assertTrue(idleUntil(withdrawal::isFinishing, 10));
		assertEquals("Request sent.", ShadowToast.getTextOfLatestToast());
		// From a balance of 100000, the withdrawal leaves 100000 − 1250.5 = 98749.5; the 300
		// deposit does not move this value.
		assertTrue(idleUntil(() -> app.appState.tradeOrder.price == 100000 - 1250.5, 5));

		// The history lists the withdrawal only (its amount shown positive); the deposit is held but not listed.
		CashMovementHistoryListActivity history = history(1);
		// The map holds both requests although the list shows one.
		assertEquals(2, app.appState.cashMovementMap.size());
		View row = history.adapter.getView(0, null, history.listView);
		// Shown with two decimals: 1250.5 becomes "1250.50".
		assertEquals("1250.50", text(row, R.id.tvAmount));
		assertEquals("998-765432-100", text(row, R.id.tvBankAccount));
		assertEquals("Verified", text(row, R.id.tvStatus));

		// A chosen range: the requests made in it, none before today.
		history.findViewById(R.id.btnSelectDate).performClick();
		// With only a start date set, the range runs from that early day and takes in both of
		// today's requests, so the counts stay 1 and 2.
		history.dateFilter.startDateField.setText("2000-01-01");
		history.dateFilter.confirmButton.performClick();
		assertTrue(idleUntil(() -> history.adapter.getCount() == 1 && app.appState.cashMovementMap.size() == 2, 10));
		history.findViewById(R.id.btnSelectDate).performClick();
		history.dateFilter.startDateField.setText("2000-01-01");
		// A range wholly in the past holds neither request, so the list empties.
		history.dateFilter.endDateField.setText("2000-01-31");
		history.dateFilter.confirmButton.performClick();
		assertTrue(idleUntil(() -> history.adapter.getCount() == 0, 10));
	}

	@Test
	public void emptyAmountAndWithdrawalOverTheBalanceAreRefused() throws Exception {
		CashMovementActivity screen = open("demo1", "demo123", R.string.nav_withdrawal);
		// An empty amount is refused with a toast as soon as submit is tapped, before any dialog.
		screen.amountInput.setText("");
		screen.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please enter an amount.", ShadowToast.getTextOfLatestToast());

		screen.bankSpinner.setSelection(0);
		assertTrue(idleUntil(() -> screen.selectedAccount != null, 5));
		// 100000.01 is 0.01 over the balance of 100000; the refusal opens a WebViewActivity with
		// the server's message, the page stays open and the balance is unchanged.
		submit(screen, "100000.01");
		assertTrue(idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10));
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("Withdrawal", page.getCharSequenceExtra("title").toString());
		assertEquals("Withdrawal request refused: \"The amount is more than the balance.\"", page.getStringExtra("content"));
		assertFalse(screen.isFinishing());
		assertEquals(100000, app.appState.tradeOrder.price, 0.001);
	}

	@Test
	public void withdrawalIsNotAllowedWithoutThePermission() throws Exception {
		// demo2 has no withdrawal permission, so the toast comes straight after the submit tap,
		// with no dialog.
		CashMovementActivity screen = open("demo2", "demo456", R.string.nav_withdrawal);
		screen.amountInput.setText("10");
		screen.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Withdrawals are not allowed for this account.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancellingAPendingWithdrawalShowsItCancelled() throws Exception {
		CashMovementActivity withdrawal = open("demo1", "demo123", R.string.nav_withdrawal);
		withdrawal.bankSpinner.setSelection(0);
		assertTrue(idleUntil(() -> withdrawal.selectedAccount != null, 5));
		submit(withdrawal, "500");
		assertTrue(idleUntil(withdrawal::isFinishing, 10));

		CashMovementHistoryListActivity history = history(1);
		View cancel = history.adapter.getView(0, null, history.listView).findViewById(R.id.btnCancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		// Status "4" is the record's code for a cancelled request, shown as "Cancelled" with no
		// cancel button.
		assertTrue(idleUntil(() -> history.adapter.getCount() == 1 && "4".equals(((CashMovementRecord) history.adapter.getItem(0)).status), 10));
		View row = history.adapter.getView(0, null, history.listView);
		assertEquals("Cancelled", text(row, R.id.tvStatus));
		assertEquals(View.GONE, row.findViewById(R.id.btnCancel).getVisibility());
		assertEquals(View.GONE, history.loadingView.view.getVisibility());
		// After the cancel the pending request in app state is cleared and the balance returns
		// from 99500 to 100000.
		assertNull(app.appState.cashRequest);
		assertTrue(idleUntil(() -> app.appState.tradeOrder.price == 100000, 5));
	}
}
