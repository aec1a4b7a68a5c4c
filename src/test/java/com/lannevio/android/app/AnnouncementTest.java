/*
 * Checks the announcement list and the news pages it opens, using a local ContentServer and
 * TradeServer started before each test and stopped after it. openNews builds AnnouncementActivity
 * and waits until its list holds two rows. It checks one row's title and time, taps the row and
 * follows the started intent into WebViewActivity. It then fetches that page's URL itself and
 * returns the URL with the served body. The test reads both rows, then changes app.locale and
 * reads the second row again in Traditional Chinese.
 */
package com.lannevio.android.app;

import static com.lannevio.android.app.InitialActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.Locale;

import standin.ContentServer;
import standin.TradeServer;

/** Announcements sent by the trade server stand-in after a login, their news pages from the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
	TradeServer server;
	ContentServer content;
	MobileTraderApplication app;

	@Before
	public void logIn() throws Exception {
		content = new ContentServer().start();
		// Set before logging in, so the news URLs the app builds point at the content server;
		// openNews asserts that prefix.
		AppConfig.serverUrl = content.baseUrl();
		app = (MobileTraderApplication) RuntimeEnvironment.getApplication();
		server = LoginTest.startTradeServer();
		LoginTest.loggedIn("demo1", "demo123");
	}

	@After
	public void stopServers() {
		content.stop();
		server.stop();
	}

	/** Opens the announcement page; taps its row; gives the news page started and what the server serves there. */
	String[] openNews(int position, String title, String date) throws Exception {
		AnnouncementActivity page = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
		ListView rows = (ListView) page.findViewById(R.id.listViewAnnouncement);
		// The list fills once loading finishes, so the test waits for it; the fixed count of two
		// matches the two rows the test reads.
		assertTrue(idleUntil(() -> rows.getAdapter().getCount() == 2, 5));
		View row = rows.getAdapter().getView(position, null, rows);
		assertEquals(title, ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(date, ((TextView) row.findViewById(R.id.tvDateTime)).getText().toString());
		row.performClick();
		// Takes the intent the row click started; it also carries the title and the news URL.
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(title, intent.getCharSequenceExtra("title").toString());
		String url = intent.getStringExtra("content");
		assertTrue(url.startsWith(content.baseUrl() + "/getNews.asp?"));
		// The news page is built from that same intent, so the URL its WebView was asked to load
		// must be the intent's URL.
		WebViewActivity news = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals(url, shadowOf(news.webView).getLastLoadedUrl());
		// The shadow WebView only records the URL, so the page body is read here over a direct
		// connection.
		try (InputStream in = new URL(url).openStream()) {
			return new String[] { url, new String(in.readAllBytes(), StandardCharsets.UTF_8) };
		}
	}

	@Test
	public void theGroupsAnnouncementsListNewestFirstAndOpenTheirNewsInTheAppsLanguage() throws Exception {
		String[] news = openNews(0, "Margin rates change", "2024-03-06 08:15:00");
		assertTrue(news[1].contains("<h1>Margin rates change</h1>"));
		assertTrue(news[1].contains("Margin rates for gold rise to 2% from Monday."));
		// Rows come newest first, so the earlier-dated item is at position 1.
		openNews(1, "Holiday trading hours", "2024-03-04 09:00:00");

		// Each openNews builds a fresh page, so after this the row title and the served page come
		// in Chinese while the time is unchanged.
		app.locale = Locale.TRADITIONAL_CHINESE;
		news = openNews(1, "假期交易時間", "2024-03-04 09:00:00");
		assertTrue(news[1].contains("黃金及白銀於星期五提早收市。"));
	}
}
