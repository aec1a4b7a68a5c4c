package app.chart;

import android.util.Log;

/**
 * Holds the bar count plus input, output and cache; clearCache drops the previous output before
 * a subclass computes a new one from the cache.
 */
public class Indicator {
	
	public int recordCount;
	public TimeUnitCounter source;
	public SeriesCollection output;
	public SeriesCollection cache;
	
	public Indicator(int recordCount) {
		this.recordCount = recordCount;
	}
	
	/**
	 * Only types 1 to 8 pass. Any other value is logged under "TAIndicator" and rejected.
	 */
	public static boolean isValidType(int averageType) {
		
		  switch (averageType) {
		    case 1 : case 2 : case 3 : case 4 : case 5 : case 6 : case 7 : case 8 : return true;
		    default : Log.e("TAIndicator", averageType + " is not a valid Moving Average Type"); break;
		  }
		  return false;
	}
	
	public void clearCache() {
		if (output != null) {
			output = null;
		}
	}
	
	public String[] getTypeNames() {
		return new String[] { "Indicator" };
	}
}
