/*
 * Supplies a two-line list row for Hourproduct items to MapListAdapter, which calls getText with
 * index 0 for lb11 and index 1 for lb21.
 */
package app.ui.adapters;

import android.content.Context;

import com.lannevio.android.SUI.R;
import com.lannevio.android.hungkee.xml.Hourproduct;

import java.util.HashMap;

/**
 * Shows the headline and the subtitle of every item.
 * */
public final class HourProductAdapter extends
		MapListAdapter<Integer, Hourproduct> {

	public HourProductAdapter(Context context,
			HashMap<Integer, Hourproduct> hashmap) {
		super(context, hashmap);
	}

	/**
	 * Two rows of one id each, so the headline goes to lb11 and the subtitle to lb21, and no other
	 * index is asked for.
	 */
	public int[][] viewIds = { { (R.id.lb11) },
			{ (R.id.lb21) }, };

	public final int[][] getViewIds() {
		return viewIds;
	}

	public final void onDataChanged() {

	}

	@Override
	public final int getLayoutId() {
		return R.layout.r_hour_product;
	}

	public final String getText(int index, Object data) {
		String text = "";
		Hourproduct d = (Hourproduct) data;

		switch (index) {
		case 0:
			text = d.getHeadline();
			break;
		case 1:
			text = d.getSubTitle();
			break;
		}

		return text;
	}

}
