/*
 * Supplies page 51's texts to ContentDetailActivity: the "key" int extra looks up an article in
 * appState.newsContentItems, the title and body are picked for the app's language, and the date is
 * passed as is.
 */
package com.lannevio.android.app.content;

import android.os.Bundle;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Newscontent;

/** Page 51: one news article, by its key in appState.newsContentItems. */
public class NewsContentDetailActivity extends ContentDetailActivity {

	@Override
	public String[] getItemTexts(Bundle extras) {
		// A missing "key" extra reads as 0, which is the first stored article.
		Newscontent news = appState.newsContentItems == null ? null : appState.newsContentItems.get(extras.getInt("key"));
		return news == null ? null : new String[] { inLanguage(news.titleGB, news.titleBig5, news.titleEN),
				news.date, inLanguage(news.contentGB, news.contentBig5, news.contentEN) };
	}

	@Override
	public int getPageId() {
		return 51;
	}

	@Override
	public int[] getTitleResources() {
		return new int[] { R.id.tvTitle, R.string.db_news_content };
	}
}
