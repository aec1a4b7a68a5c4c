package com.lannevio.android.app;

import static com.lannevio.android.app.InitialActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lannevio.android.app.content.ContentLoader;
import com.lannevio.android.app.content.NewsListingActivitiy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.handlers.DashboardItem;
import standin.ContentServer;
import standin.TradeServer;
import standin.WebPages;

/** The dashboard's tiles, the bottom menu and toolbar, titles and the web pages, behind the licence gate. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	TradeServer server;
	ContentServer content;
	MobileTraderApplication app;

	@Before
	public void startServers() throws Exception {
		content = new ContentServer().start();
		AppConfig.serverUrl = content.baseUrl();
		app = (MobileTraderApplication) RuntimeEnvironment.getApplication();
		server = LoginTest.startTradeServer();
	}

	/** A content page's loader posts to its screen when done: that runs within the test, not in the next one's set-up. */
	@After
	public void stopServers() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof ContentLoader)
				thread.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
		content.stop();
	}

	/** Starts the screen that the activity started last, as the system would, and checks that it shows. */
	@SuppressWarnings("unchecked")
	static Activity show(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity page = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
		assertTrue(page.getClass().getName(), ((ViewGroup) page.findViewById(android.R.id.content)).getChildCount() > 0);
		return page;
	}

	static View tile(DashboardActivity dashboard, int grid, int position) {
		GridView view = (GridView) dashboard.findViewById(grid);
		return view.getAdapter().getView(position, null, view).findViewById(R.id.btnItem);
	}

	/** The page table as the dashboard uses it: each tile of both pages starts the screen of its page, which shows. */
	@Test
	public void everyTileOfBothPagesOpensItsPage() throws Exception {
		LoginTest.loggedIn("demo1", "demo123");
		// The settings page needs a default contract (a user's choice there).
		app.defaultAccount = app.appState.getContracts().get(0);
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		for (int p = 0; p < 2; p++)
			for (int i = 0; i < DashboardPages.pages.get(p).size(); i++) {
				DashboardItem item = DashboardPages.pages.get(p).get(i);
				tile(dashboard, p == 0 ? R.id.gvItem : R.id.gvItem2, i).performClick();
				assertEquals(item.pageId, show(dashboard).getIntent().getIntExtra("page", -1));
			}
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void withNoContractsATileOpensTheSettings() throws Exception {
		app.appState.quoteMap.clear();
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		tile(dashboard, R.id.gvItem2, 0).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
	}

	/** In demo mode the new-order tile shows while new orders are on in the settings, and not once they are off. */
	@Test
	public void inDemoModeTheNewOrderTileFollowsTheSetting() throws Exception {
		app.demoMode = true;
		app.appState.settings.newOrderEnabled = true;
		try {
			DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
			assertEquals(View.VISIBLE, tile(dashboard, R.id.gvItem, 1).getVisibility());
			app.appState.settings.newOrderEnabled = false;
			assertEquals(View.GONE, tile(dashboard, R.id.gvItem, 1).getVisibility());
		} finally {
			app.appState.settings.newOrderEnabled = false;
		}
	}

	/** The settings' refresh request (57) comes back from the service and rebuilds the tiles. */
	@Test
	public void refreshRequestRebindsTheTiles() throws Exception {
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		GridView grid = (GridView) dashboard.findViewById(R.id.gvItem);
		Object tiles = grid.getAdapter();
		assertTrue(idleUntil(() -> dashboard.bound, 5));
		dashboard.startRequest(57);
		assertTrue(idleUntil(() -> grid.getAdapter() != tiles, 5));
	}

	@Test
	public void bottomMenuAndToolbarButtonsOpenTheirPages() throws Exception {
		LoginTest.loggedIn("demo1", "demo123");
		TransactionListActivity screen = Robolectric.buildActivity(TransactionListActivity.class).setup().get();
		int[] tabs = { R.id.bottom_menu_trade_layout, R.id.bottom_menu_position_layout, R.id.bottom_menu_order_layout,
				R.id.bottom_menu_history_layout };
		Class<?>[] pages = { ContractListActivity.class, OpenPositionListActivity.class, RunningOrderListActivity.class,
				TransactionListActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			screen.findViewById(tabs[i]).performClick();
			assertEquals(pages[i], show(screen).getClass());
		}
		screen.findViewById(R.id.btnMenu).performClick();
		assertTrue(show(screen) instanceof DashboardActivity);
		screen.findViewById(R.id.btnTerms).performClick();
		assertTrue(show(screen) instanceof TermsNConditionActivity);
	}

	@Test
	public void aContentPageShowsItsTitle() {
		NewsListingActivitiy news = Robolectric.buildActivity(NewsListingActivitiy.class).setup().get();
		assertEquals(news.getString(R.string.db_realtime_news), ((TextView) news.findViewById(R.id.tvTitle)).getText().toString());
	}

	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The login screen's links open the web pages, which load the launcher's addresses from this machine. */
	@Test
	public void loginLinksLoadTheWebPagesFromThisMachine() throws Exception {
		WebPages.install(content);
		app.titleMap = Collections.singletonMap("73", WebPages.url("register"));
		AppConfig.environmentKeys.put("PROD_EN", WebPages.url("forgot"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		login.findViewById(R.id.btnDemoRegistration).performClick();
		DemoRegistrationActivity demo = (DemoRegistrationActivity) show(login);
		String url = shadowOf(demo.webView).getLastLoadedUrl();
		assertEquals(WebPages.url("register"), url);
		assertTrue(fetch(url).contains("Demo account registration"));

		login.findViewById(R.id.btnLostPassword).performClick();
		LostPasswordActivity lost = (LostPasswordActivity) show(login);
		url = shadowOf(lost.webView).getLastLoadedUrl();
		assertEquals(WebPages.url("forgot"), url);
		assertTrue(fetch(url).contains("Lost password"));
	}
}
