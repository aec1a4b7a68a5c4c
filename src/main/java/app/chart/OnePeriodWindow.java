/*
 * Bands indicator whose second constructor argument is fixed at 1, so callers choose only the wing
 * value.
 */
package app.chart;

public final class OnePeriodWindow extends BandsIndicator {
	public OnePeriodWindow(int wing) {
		super(wing, 1);
	}
}
