/*
 * Supplies page 59's title, date and text from appState.newsItems, which ContentLoader keys by
 * feed position. A null result, when nothing is loaded or the key is absent, leaves the page's
 * texts unset.
 */
package com.lannevio.android.app.content;

import android.os.Bundle;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.News;

/** Page 59: one real-time news story, by its key in appState.newsItems. */
public class NewsDetailActivity extends ContentDetailActivity {

	@Override
	public String[] getItemTexts(Bundle extras) {
		News news = appState.newsItems == null ? null : appState.newsItems.get(extras.getInt("key"));
		return news == null ? null : new String[] { inLanguage(news.titleGB, news.titleBig5, news.titleEN),
				news.datetime, inLanguage(news.contentGB, news.contentBig5, news.contentEN) };
	}

	@Override
	public int getPageId() {
		return 59;
	}

	@Override
	public int[] getTitleResources() {
		return new int[] { R.id.tvTitle, R.string.db_realtime_news };
	}
}
