package com.lannevio.android.app.content;

import android.util.Xml;
import android.widget.Toast;

import com.lannevio.android.app.AppConfig;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.hungkee.xml.Economicdata;
import com.lannevio.android.hungkee.xml.Hourproduct;
import com.lannevio.android.hungkee.xml.Master;
import com.lannevio.android.hungkee.xml.News;
import com.lannevio.android.hungkee.xml.Newscontent;
import com.lannevio.android.hungkee.xml.Strategy;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import app.format.LocalizedStrings;
import app.handlers.HideViewRunnable;
import app.handlers.ShowViewRunnable;
import app.state.AppState;

/**
 * Loads a content listing's feed from the content server while the page shows its loading view:
 * GET AppConfig.serverUrl + "/ContentServlet?type=" + the feed's type name (by default
 * MobileTraderApplication.contentUrl). The reply is a root element holding one element per item,
 * whose child elements name the fields of the item's hungkee.xml type. The items are stored where
 * the pages read them, then the page redraws.
 */
public final class ContentLoader extends Thread {

	/** The feed of each content listing page. */
	public static final Map<Integer, Class<?>> FEEDS = new HashMap<Integer, Class<?>>();
	static {
		FEEDS.put(46, News.class);
		FEEDS.put(47, Strategy.class);
		FEEDS.put(48, Economicdata.class);
		FEEDS.put(49, Newscontent.class);
		FEEDS.put(50, Master.class);
		FEEDS.put(63, Hourproduct.class);
	}

	public final BaseActivity activity;
	public final Class<?> type;

	public ContentLoader(BaseActivity activity, Class<?> type) {
		this.activity = activity;
		this.type = type;
	}

	/** Starts loading the page's feed; false when the page has none. */
	public static boolean load(BaseActivity activity) {
		Class<?> type = FEEDS.get(activity.getPageId());
		if (type == null)
			return false;
		new ShowViewRunnable(activity).run();
		new ContentLoader(activity, type).start();
		return true;
	}

	@Override
	public void run() {
		List<?> items = null;
		try {
			items = fetch(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final List<?> loaded = items;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loaded != null)
					store(activity.appState, loaded);
				else
					Toast.makeText(activity, LocalizedStrings.getMessage(activity.res, "21"), Toast.LENGTH_LONG).show();
				new HideViewRunnable(activity).run();
				activity.onResumeExtra();
			}
		});
	}

	/** The feed's items, bound with the XML parser Android has. */
	public <T> List<T> fetch(Class<T> type) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.serverUrl + "/ContentServlet?type="
				+ type.getSimpleName().toLowerCase()).openConnection();
		connection.setConnectTimeout(activity.app.connectTimeout);
		connection.setReadTimeout(activity.app.readTimeout);
		List<T> items = new ArrayList<T>();
		try (InputStream in = connection.getInputStream()) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			T item = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG)
					continue;
				if (parser.getDepth() == 2)
					items.add(item = type.getConstructor().newInstance());
				else if (parser.getDepth() == 3)
					type.getField(parser.getName()).set(item, parser.nextText());
			}
		} finally {
			connection.disconnect();
		}
		return items;
	}

	/** Stores the items as the pages read them: the document's root object, its entries by position, groups. */
	@SuppressWarnings("unchecked")
	public void store(AppState state, List<?> items) {
		HashMap<Integer, Object> byPosition = new HashMap<Integer, Object>();
		for (int i = 0; i < items.size(); i++)
			byPosition.put(i, items.get(i));
		if (type == News.class) {
			state.newsItems = (HashMap<Integer, News>) (HashMap<Integer, ?>) byPosition;
		} else if (type == Newscontent.class) {
			state.newsContents = new Newscontent();
			state.newsContents.newsContentList = (List<Newscontent>) items;
			state.newsContentItems = (HashMap<Integer, Newscontent>) (HashMap<Integer, ?>) byPosition;
		} else if (type == Economicdata.class) {
			state.contentCache.economicDatas = new Economicdata();
			state.contentCache.economicDatas.economicDataList = (List<Economicdata>) items;
			state.contentCache.economicDataMap = (HashMap<Integer, Economicdata>) (HashMap<Integer, ?>) byPosition;
		} else if (type == Hourproduct.class) {
			state.contentCache.hourProducts = new Hourproduct();
			state.contentCache.hourProducts.hourProductList = (List<Hourproduct>) items;
		} else if (type == Master.class) {
			state.masters = new Master();
			state.masters.masterList = (List<Master>) items;
			state.masterGroups = group((List<Master>) items, master -> master.masternameEN);
		} else if (type == Strategy.class) {
			state.strategies = new Strategy();
			state.strategies.strategyList = (List<Strategy>) items;
			state.strategyDays = group((List<Strategy>) items, strategy -> strategy.issueDate.split(" ")[0]);
		}
	}

	/** The items grouped by the value, in the order each value first comes. */
	public static <T> List<List<T>> group(List<T> items, Function<T, String> value) {
		Map<String, List<T>> groups = new LinkedHashMap<String, List<T>>();
		for (T item : items)
			groups.computeIfAbsent(value.apply(item), key -> new ArrayList<T>()).add(item);
		return new ArrayList<List<T>>(groups.values());
	}
}
