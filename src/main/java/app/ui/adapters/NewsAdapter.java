/*
 * Fills a one-row, two-cell news list item: MapListAdapter calls getText with index 0 for lb11 and
 * 1 for lb12, and gets back the formatted title in the current language and the date-time.
 */
package app.ui.adapters;

import android.content.Context;

import com.lannevio.android.SUI.R;
import com.lannevio.android.hungkee.xml.News;
import app.format.NumberUtils;

import java.util.HashMap;

public final class NewsAdapter extends MapListAdapter<Integer, News> {

	public NewsAdapter(Context context, HashMap<Integer, News> hashmap) {
		super(context, hashmap);
	}

	/**
	 * Both ids sit in one row, so lb11 is index 0 and lb12 is index 1, and the date-time cell is
	 * the same whichever language branch runs.
	 */
	public int[][] viewIds = { { R.id.lb11, R.id.lb12 } };

	public final int[][] getViewIds() {
		return viewIds;
	}

	public final void onDataChanged() {
	}

	public final int getLayoutId() {
		return R.layout.r_t11;
	}

	public final String getText(int index, Object data) {

		String text = "";

		News d = (News) data;

		if (NumberUtils.isLanguageGB()) {
			switch (index) {
			case 0:
				text = NumberUtils.formatTitle(d.getTitleGB());
				break;
			case 1:
				text = d.getDatetime();
				break;
			}
		} else if (NumberUtils.isLanguageBig5()) {
			switch (index) {
			case 0:
				text = NumberUtils.formatTitle(d.getTitleBig5());
				break;
			case 1:
				text = d.getDatetime();
				break;
			}
		} else {
			switch (index) {
			case 0:
				text = NumberUtils.formatTitle(d.getTitleEN());
				break;
			case 1:
				text = d.getDatetime();
				break;
			}
		}

		return text;

	}

}
