package com.lannevio.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lannevio.android.app.content.EconomicDataDetailActivity;
import com.lannevio.android.app.content.EconomicDataListingActivitiy;
import com.lannevio.android.app.content.HourProductDetailActivity;
import com.lannevio.android.app.content.HourProductListingActivitiy;
import com.lannevio.android.app.content.MasterDetailActivity;
import com.lannevio.android.app.content.MasterListingActivitiy;
import com.lannevio.android.app.content.NewsContentDetailActivity;
import com.lannevio.android.app.content.NewsContentListingActivitiy;
import com.lannevio.android.app.content.NewsDetailActivity;
import com.lannevio.android.app.content.NewsListingActivitiy;
import com.lannevio.android.app.content.StrategyDetailActivity;
import com.lannevio.android.app.content.StrategyListingActivitiy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import app.state.AppState;
import app.ui.adapters.ListContentActivity;
import standin.ContentServer;

/** The content pages, started behind the licence gate, with their feeds from the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {

	ContentServer content;

	@Before
	public void startContentServer() throws Exception {
		content = new ContentServer().start();
		AppConfig.serverUrl = content.baseUrl();
		AppState state = AppState.INSTANCE;
		state.newsItems = null;
		state.newsContents = null;
		state.newsContentItems = null;
		state.masters = null;
		state.strategies = null;
		state.contentCache = new AppState.ContentCache();
		InitialActivityTest.bindService();
	}

	@After
	public void stopContentServer() {
		content.stop();
	}

	/** Opens a listing and waits until it has loaded its feed. */
	static <T extends BaseActivity> T openListing(Class<T> page) throws InterruptedException {
		T activity = Robolectric.buildActivity(page).setup().get();
		assertTrue(InitialActivityTest.idleUntil(() -> activity.hasData() || activity.isDataValid(), 10));
		return activity;
	}

	static String rowText(ListContentActivity activity, int position, int id) {
		return ((TextView) activity.adapter.getView(position, null, activity.listView).findViewById(id)).getText().toString();
	}

	/** Taps the row and starts the page that the tap opened, as the system would. */
	static Activity openRow(ListContentActivity activity, int position) throws Exception {
		activity.listView.performItemClick(activity.adapter.getView(position, null, activity.listView), position, position);
		return start(activity);
	}

	@SuppressWarnings("unchecked")
	static Activity start(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	static String header(Activity item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	static String page(Activity item) {
		return shadowOf((WebView) item.findViewById(R.id.wvContent)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void newsListsTheFeedAndOpensAStory() throws Exception {
		NewsListingActivitiy news = openListing(NewsListingActivitiy.class);
		assertEquals(3, news.adapter.getCount());
		assertEquals("Gold firmer in early trade", rowText(news, 0, R.id.lb11));
		assertEquals("2024-03-05 09:15", rowText(news, 0, R.id.lb12));

		Activity story = openRow(news, 2);
		assertTrue(story instanceof NewsDetailActivity);
		assertEquals("Silver holds support", header(story, R.id.lbH11));
		assertTrue(page(story).contains("Silver found support above 23.5 & held."));
	}

	@Test
	public void newsContentListsArticlesAndOpensOne() throws Exception {
		NewsContentListingActivitiy articles = openListing(NewsContentListingActivitiy.class);
		assertEquals(2, articles.adapter.getCount());
		assertEquals("Central bank meeting preview", rowText(articles, 1, R.id.lb11));

		Activity article = openRow(articles, 0);
		assertTrue(article instanceof NewsContentDetailActivity);
		assertEquals("2024-03-04", header(article, R.id.lbH21));
		assertTrue(page(article).contains("Precious metals edged higher this week."));
	}

	@Test
	public void economicDataListsFiguresAndOpensOne() throws Exception {
		EconomicDataListingActivitiy figures = openListing(EconomicDataListingActivitiy.class);
		assertEquals(3, figures.adapter.getCount());
		assertEquals("US Nonfarm payrolls", rowText(figures, 0, R.id.lb11));
		assertEquals("35.3K", rowText(figures, 0, R.id.lb23));
		assertEquals("", rowText(figures, 1, R.id.lb24));

		Activity figure = openRow(figures, 1);
		assertTrue(figure instanceof EconomicDataDetailActivity);
		assertEquals("Euro area CPI y/y", header(figure, R.id.lbH11));
		assertTrue(page(figure).contains("Previous: 2.8%<br/>Forecast: </body>"));
	}

	@Test
	public void hourProductsListAndOpenTheProductOfTheRow() throws Exception {
		HourProductListingActivitiy products = openListing(HourProductListingActivitiy.class);
		assertEquals(2, products.adapter.getCount());
		assertEquals("Silver: watch 23.80", rowText(products, 1, R.id.lb11));

		Activity product = openRow(products, 1);
		assertTrue(product instanceof HourProductDetailActivity);
		assertEquals("Silver hourly view", header(product, R.id.lbH11));
		assertTrue(page(product).contains("Silver tests 23.80 resistance."));
	}

	@Test
	public void mastersStepThroughTheirGroupsAndOpenAnEntry() throws Exception {
		MasterListingActivitiy masters = openListing(MasterListingActivitiy.class);
		assertEquals(2, masters.adapter.getCount());
		assertEquals("David Chan", header(masters, R.id.lbH21));
		assertEquals(View.INVISIBLE, masters.leftLayout.getVisibility());

		masters.findViewById(R.id.btnRight).performClick();
		assertEquals(1, masters.adapter.getCount());
		assertEquals("Ming Lee", header(masters, R.id.lbH21));
		assertEquals("2024-03-05  Silver range trading", rowText(masters, 0, R.id.lb11));
		assertEquals(View.INVISIBLE, masters.rightLayout.getVisibility());
		masters.findViewById(R.id.btnRight).performClick();
		assertEquals("Ming Lee", header(masters, R.id.lbH21));

		Activity entry = openRow(masters, 0);
		assertTrue(entry instanceof MasterDetailActivity);
		assertEquals("Silver range trading", header(entry, R.id.lbH11));
		assertTrue(page(entry).contains("Silver ranges between 23.5 and 24.0."));
	}

	/** A stored group or day index past what the feed now holds shows the last group or day. */
	@Test
	public void anIndexPastTheLastGroupOrDayShowsTheLast() throws Exception {
		MobileTraderApplication app = (MobileTraderApplication) RuntimeEnvironment.getApplication();
		app.reconnectCount = 5;
		assertEquals("Ming Lee", header(openListing(MasterListingActivitiy.class), R.id.lbH21));
		app.connectCount = 5;
		StrategyListingActivitiy plans = openListing(StrategyListingActivitiy.class);
		assertEquals("2024-03-04", header(plans, R.id.lbH11));
		assertEquals(1, plans.adapter.getGroupCount());
	}

	@Test
	public void strategiesShowADayExpandedAndOpenAStrategy() throws Exception {
		StrategyListingActivitiy plans = openListing(StrategyListingActivitiy.class);
		assertEquals("2024-03-05", header(plans, R.id.lbH11));
		assertEquals(2, plans.adapter.getGroupCount());
		assertTrue(plans.listView.isGroupExpanded(0) && plans.listView.isGroupExpanded(1));

		plans.findViewById(R.id.btnRight).performClick();
		assertEquals("2024-03-04", header(plans, R.id.lbH11));
		assertEquals(1, plans.adapter.getGroupCount());
		assertEquals(View.INVISIBLE, plans.rightLayout.getVisibility());

		int row = plans.listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		plans.listView.performItemClick(plans.adapter.getChildView(0, 0, true, null, plans.listView), row, row);
		Activity strategy = start(plans);
		assertTrue(strategy instanceof StrategyDetailActivity);
		assertEquals("Gold Buy at 2100", header(strategy, R.id.lbH11));
		assertTrue(page(strategy).contains("Stop 2092, target 2120."));
	}

	@Test
	public void anEmptyFeedListsNothing() throws Exception {
		content.items.get("news").clear();
		NewsListingActivitiy news = openListing(NewsListingActivitiy.class);
		assertEquals(0, news.adapter.getCount());
		assertTrue(news.hasData());
	}

	@Test
	public void anUnreachableServerLeavesTheListEmpty() throws Exception {
		AppConfig.serverUrl = "http://127.0.0.1:1/null";
		EconomicDataListingActivitiy figures = Robolectric.buildActivity(EconomicDataListingActivitiy.class).setup().get();
		assertTrue(InitialActivityTest.idleUntil(() -> figures.findViewById(R.id.flLoading).getVisibility() == View.INVISIBLE, 10));
		assertEquals(0, figures.adapter.getCount());
		assertTrue(!figures.hasData());
		assertEquals(figures.getString(R.string.msg_21), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchingTheLanguageRetitlesTheRowsWithoutAnotherFetch() throws Exception {
		Locale before = Locale.getDefault();
		try {
			ActivityController<NewsListingActivitiy> controller = Robolectric.buildActivity(NewsListingActivitiy.class).setup();
			NewsListingActivitiy news = controller.get();
			assertTrue(InitialActivityTest.idleUntil(() -> news.adapter.getCount() == 3, 10));
			int fetched = content.requests;

			PreferenceManager.getDefaultSharedPreferences(news).edit().putString("LANGUAGE", AppConfig.languages[1]).commit();
			controller.pause().resume();
			assertEquals("\u91d1\u50f9\u65e9\u76e4\u8d70\u9ad8", rowText(news, 0, R.id.lb11));
			assertEquals(fetched, content.requests);
		} finally {
			Locale.setDefault(before);
		}
	}
}
