/*
 * Gives MapListAdapter a single text cell for each Master entry, holding its date, two spaces and
 * the title in the language the app is set to.
 */
package app.ui.adapters;

import android.content.Context;

import com.lannevio.android.SUI.R;
import com.lannevio.android.hungkee.xml.Master;
import app.format.NumberUtils;

import java.util.HashMap;

/**
 * Only shows the date and title of every entry.
 * */
public final class MasterAdapter extends MapListAdapter<Integer, Master> {

	public MasterAdapter(Context context, HashMap<Integer, Master> hashmap) {
		super(context, hashmap);
	}

	public int[][] viewIds = { { (R.id.lb11) } };

	public final int[][] getViewIds() {
		return viewIds;
	}

	public final void onDataChanged() {

	}

	public final int getLayoutId() {
		return R.layout.r_t10;
	}

	public final String getText(int index, Object data) {

		String text = "";
		Master d = (Master) data;

		// The GB and Big5 checks come first, and any other language falls through to the English
		// title; date "D" with title "T" gives "D  T".
		if (NumberUtils.isLanguageGB()) {
			switch (index) {
			case 0:
				text = d.getDate() + "  " + d.getTitleGB();
				break;
			}
		} else if (NumberUtils.isLanguageBig5()) {
			switch (index) {
			case 0:
				text = d.getDate() + "  " + d.getTitleBig5();
				break;
			}
		} else {
			switch (index) {
			case 0:
				text = d.getDate() + "  " + d.getTitleEN();
				break;
			}
		}

		return text;

	}

}
