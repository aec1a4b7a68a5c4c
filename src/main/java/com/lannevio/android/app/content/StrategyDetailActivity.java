/*
 * Finds page 54's strategy by scanning the loaded strategy list for one whose getKey equals the
 * "key" string extra. It returns the strategy's gold and caption as the title, its issue date, and
 * its text, each in the app's language.
 */
package com.lannevio.android.app.content;

import android.os.Bundle;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Strategy;

/** Page 54: one day-plan strategy, by its key (Strategy.getKey). */
public class StrategyDetailActivity extends ContentDetailActivity {

	@Override
	public String[] getItemTexts(Bundle extras) {
		// Only the first matching strategy is returned; with no strategies loaded or no match,
		// null leaves the page's texts unset.
		if (appState.strategies != null)
			for (Strategy s : appState.strategies.getStrategyList())
				if (s.getKey().equals(extras.getString("key")))
					return new String[] { inLanguage(s.gold_cn + " " + s.caption_cn, s.gold_zh + " " + s.caption_zh,
							s.gold_en + " " + s.caption_en), s.issueDate, inLanguage(s.content_cn, s.content_zh, s.content_en) };
		return null;
	}

	@Override
	public int getPageId() {
		return 54;
	}

	@Override
	public int[] getTitleResources() {
		return new int[] { R.id.tvTitle, R.string.db_day_plan };
	}
}
