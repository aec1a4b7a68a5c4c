package com.lannevio.android.app.content;

import android.os.Bundle;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Economicdata;

/** Page 52: one economic indicator, by its key in contentCache.economicDataMap, with its previous and forecast values. */
public class EconomicDataDetailActivity extends ContentDetailActivity {

	@Override
	public String[] getItemTexts(Bundle extras) {
		Economicdata data = appState.contentCache.economicDataMap == null ? null
				: appState.contentCache.economicDataMap.get(extras.getInt("key"));
		if (data == null)
			return null;
		String unit = inLanguage(data.unitGB, data.unitBig5, data.unitEN);
		return new String[] { inLanguage(data.countryGB + " " + data.nameGB, data.countryBig5 + " " + data.nameBig5,
				data.countryEN + " " + data.nameEN), data.time,
				getString(R.string.lb_previous_value) + " " + withUnit(data.prevValue, unit) + "\n"
						+ getString(R.string.lb_forecast_value) + " " + withUnit(data.forecastValue, unit) };
	}

	/** The value and its unit; "" (no figure) stays empty, as in the listing. */
	public static String withUnit(String value, String unit) {
		return "".equals(value) ? "" : value + unit;
	}

	@Override
	public int getPageId() {
		return 52;
	}

	@Override
	public int[] getTitleResources() {
		return new int[] { R.id.tvTitle, R.string.db_economic_data };
	}
}
