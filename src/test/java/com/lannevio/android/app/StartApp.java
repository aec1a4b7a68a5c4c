package com.lannevio.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.Quote;
import standin.ChartFeedServer;
import standin.ContentServer;
import standin.GuestFeedServer;
import standin.LauncherServer;
import standin.TradeServer;

/**
 * Starts the app as a device would: the stand-in servers, the service bound by the host, then the
 * launcher screen; prints what the screen shows once the start-up has settled, then shows a guest's
 * price list, logs in behind the licence gate and prints the account and prices, and the chart
 * screen a contract's chart button opens. Run it with mvn test -Dtest=StartApp (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		LauncherServer launcher = new LauncherServer().start();
		TradeServer trade = new TradeServer().start();
		ContentServer content = new ContentServer().start();
		ChartFeedServer charts = new ChartFeedServer(trade.prices).start();
		GuestFeedServer guest = new GuestFeedServer(trade.prices, GuestFeedServer.PORT).start();
		AppConfig.serverUrl = content.baseUrl();
		try {
			InitialActivityTest.bindService();
			InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
			InitialActivityTest.idleUntil(() -> activity.retryButton.getVisibility() == View.VISIBLE
					|| shadowOf(activity).peekNextStartedActivity() != null, 40);
			InitialActivityTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 3);
			print(activity);

			// A guest behind the licence gate: the price list on the guest feed stand-in.
			ContractListGuestActivity guestList = Robolectric.buildActivity(ContractListGuestActivity.class).setup().get();
			InitialActivityTest.idleUntil(() -> guestList.listView.getChildCount() > 0, 20);
			print(guestList);

			// A try behind the licence gate: the trade server list the launcher would give, then a login.
			System.out.println("=== behind the licence gate: trade server stand-in on 127.0.0.1:" + TradeServer.PORT
					+ ", accounts " + trade.accounts.keySet() + " ===");
			activity.app.addTradeServers("{\"server_conn\":[{\"ip\":\"primary-host.example\",\"port\":\"15000\"}]}");
			LoginActivity login = LoginTest.login("demo1", "demo123");
			InitialActivityTest.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 20);
			print(login);
			System.out.println("account " + activity.app.appState.tradeOrder.symbol + ", balance "
					+ activity.app.appState.tradeOrder.price);
			for (Quote quote : activity.app.appState.quoteMap.values())
				System.out.println(quote.name + " " + quote.bid + " / " + quote.ask);

			// The chart button of a contract's page opens the chart screen; its licence check refuses this app.
			ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class,
					new Intent().putExtra("contract", "LLG")).setup().get();
			detail.findViewById(R.id.btnChart).performClick();
			InitialActivityTest.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 5);
			print(Robolectric.buildActivity(ChartActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get());
		} finally {
			guest.stop();
			trade.stop();
			launcher.stop();
			content.stop();
			charts.stop();
		}
	}

	static void print(Activity activity) {
		System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
		print(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("--- dialog ---");
			print(dialog.getWindow().getDecorView());
		}
		if (shadowOf(activity).peekNextStartedActivity() != null)
			System.out.println("started: " + shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println((view instanceof android.widget.Button ? "[" + ((TextView) view).getText() + "]"
					: ((TextView) view).getText().toString()));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
