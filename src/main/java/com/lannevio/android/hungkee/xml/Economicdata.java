package com.lannevio.android.hungkee.xml;

import java.util.List;

/** One content-server document of this kind, held by the application. */
public class Economicdata {

	/** Country, indicator name and unit in simplified Chinese (GB), traditional Chinese (Big5) and English. */
	public String countryGB, countryBig5, countryEN;
	public String nameGB, nameBig5, nameEN;
	public String unitGB, unitBig5, unitEN;
	/** Release time, previous value and forecast; "" when the server gives none. */
	public String time, prevValue, forecastValue;

	/** The entries of the document (on the root object); null until loaded. */
	public List<Economicdata> economicDataList;

	public String getCountryGB() {
		return countryGB;
	}

	public String getCountryBig5() {
		return countryBig5;
	}

	public String getCountryEN() {
		return countryEN;
	}

	public String getNameGB() {
		return nameGB;
	}

	public String getNameBig5() {
		return nameBig5;
	}

	public String getNameEN() {
		return nameEN;
	}

	public String getUnitGB() {
		return unitGB;
	}

	public String getUnitBig5() {
		return unitBig5;
	}

	public String getUnitEN() {
		return unitEN;
	}

	public String getTime() {
		return time;
	}

	public String getPrevValue() {
		return prevValue;
	}

	public String getForecastValue() {
		return forecastValue;
	}

	public List<Economicdata> getEconomicDataList() {
		return economicDataList;
	}
}
