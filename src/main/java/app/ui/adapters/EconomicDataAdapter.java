/*
 * Fills one row of an economic data list from an Economicdata item, choosing the GB, Big5 or
 * English fields by the current language. MapListAdapter.getView walks viewIds row by row and asks
 * getText for each view with a running index, so the five ids here receive indices 0 to 4 in
 * order.
 */
package app.ui.adapters;

import android.content.Context;

import com.lannevio.android.SUI.R;
import com.lannevio.android.hungkee.xml.Economicdata;
import app.format.NumberUtils;

import java.util.HashMap;

public final class EconomicDataAdapter extends MapListAdapter<Integer, Economicdata> {

	public EconomicDataAdapter(Context context, HashMap<Integer, Economicdata> hashmap) {
		super(context, hashmap);
	}

	/**
	 * The flattened order is lb11=0, lb21=1, lb22=2, lb23=3 and lb24=4, so adding or moving an id
	 * shifts the index that every later view receives. The field is only assigned after the super
	 * constructor returns, so it is not yet set while setData runs there.
	 */
	public int[][] viewIds = { { (R.id.lb11) }, { (R.id.lb21),
				(R.id.lb22), (R.id.lb23), (R.id.lb24) } };

	public final int[][] getViewIds() {
		return viewIds;
	}

	public final void onDataChanged() {

	}

	public final int getLayoutId() {
		return R.layout.r_t5;
	}

	/**
	 * Please follow your ID sequence and return your value ((TextView)
	 * list column text value) to every view.
	 * 
	 * @param index
	 * @param data
	 * 
	 */
	public final String getText(int index, Object data) {

		String text = "";

		Economicdata d = (Economicdata) data;

		// Indices past 4 match no case and yield "".
		if (NumberUtils.isLanguageGB()) {
			switch (index) {
			case 0:
				text = d.getCountryGB() + " " + d.getNameGB();
				// Only this cell turns "&amp;" into "&". It returns at once, skipping the shared
				// return.
				return text.replaceAll("&amp;", "&");
			case 1:
				text = d.getTime();
				break;
			case 2:
				text = d.getCountryGB();
				break;
			case 3:
				// An empty previous value leaves the cell as "" rather than showing the unit
				// alone.
				if (!"".equals(d.getPrevValue())) {
					text = d.getPrevValue()
							+ d.getUnitGB();
				}
				break;
			case 4:
				if (!"".equals(d.getForecastValue())) {
					text = d.getForecastValue()
							+ d.getUnitGB();
				}
				break;
			}
		} else if (NumberUtils.isLanguageBig5()) {
			switch (index) {
			case 0:
				text = d.getCountryBig5() + " " + d.getNameBig5();
				return text.replaceAll("&amp;", "&");
			case 1:
				text = d.getTime();
				break;
			case 2:
				text = d.getCountryBig5();
				break;
			case 3:
				if (!"".equals(d.getPrevValue())) {
					text = d.getPrevValue()
							+ d.getUnitBig5();
				}
				break;
			case 4:
				if (!"".equals(d.getForecastValue())) {
					text = d.getForecastValue()
							+ d.getUnitBig5();
				}
				break;
			}

		} else {
			switch (index) {
			case 0:
				text = d.getCountryEN() + " " + d.getNameEN();
				return text.replaceAll("&amp;", "&");
			case 1:
				text = d.getTime();
				break;
			case 2:
				text = d.getCountryEN();
				break;
			case 3:
				if (!"".equals(d.getPrevValue())) {
					text = d.getPrevValue() + d.getUnitEN();
				}
				break;
			case 4:
				if (!"".equals(d.getForecastValue())) {
					text = d.getForecastValue()
							+ d.getUnitEN();
				}
				break;
			}
		}

		return text;

	}

}
