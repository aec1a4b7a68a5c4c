/*
 * Gives MapListAdapter two cells for each Newscontent item: the formatted title in the current
 * language for lb11 and the date for lb12.
 */
package app.ui.adapters;

import android.content.Context;

import com.lannevio.android.SUI.R;
import com.lannevio.android.hungkee.xml.Newscontent;
import app.format.NumberUtils;

import java.util.HashMap;

public final class NewsContentAdapter extends MapListAdapter<Integer, Newscontent> {

	public NewsContentAdapter(Context context, HashMap<Integer, Newscontent> hashmap) {
		super(context, hashmap);
	}

	public int[][] viewIds = { { (R.id.lb11) }, { (R.id.lb12) } };

	public final int[][] getViewIds() {
		return viewIds;
	}

	public final void onDataChanged() {
	}

	public final int getLayoutId() {
		return R.layout.r_t4;
	}

	public final String getText(int index, Object data) {

		// Starts as null, so an index other than 0 or 1 returns null, which getView writes to no
		// view.
		String text = null;

		Newscontent d = (Newscontent) data;

		switch (index) {
		case 0:
			text = NumberUtils.formatTitle(
					NumberUtils.isLanguageGB() ? d.getTitleGB() : NumberUtils.isLanguageBig5() ? d.getTitleBig5() : d.getTitleEN());
			break;
		case 1:
			text = d.getDate();
			break;
		}
		return text;

	}

}
