/*
 * Static int table sized by the length of ChartUtils.copyPrefix(3), with its first two entries set
 * to 1 and 2 once when the class loads.
 */
package app.chart;

public final class PeriodIndexMap {
	public static final int[] indexMap = new int[ChartUtils.copyPrefix(3).length];

	static {
		try {
			indexMap[0] = 1;
		} catch (NoSuchFieldError e) {

		}

		try {
			indexMap[1] = 2;
		} catch (NoSuchFieldError e) {

		}
	}
}
