/*
 * Holds the fixed levels 1, 2 and 3; the constructor is protected.
 */
package app.chart;

public final class IntervalMode {

	public static final int[] levels = {
		1, 2, 3
	};
	
	protected IntervalMode() {
	}
}
