/*
 * Holds indicator lengths and periods; every field starts at 1.
 */
package app.chart;

public final class IndicatorParams {

    public int fastLength = 1;
	public int kPeriod = 1;
	public int slowLength = 1 + 1 - 1;
	public int smoothing = 1;
	public int signalLength = 1;
	public int dPeriod = 1 + 1 - 1;
}
