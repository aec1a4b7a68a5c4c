package app.chart;

/**
 * One shared EventType, created once when the class is first initialized.
 */
public final class DefaultsHolder extends ChartEvent {
	public static EventType defaults;
	/** The plot geometry and bar count the date labels were laid out for (ChartModel). */
	public int dPeriod;
	public int smoothing;
	public int fastLength;
	public int labelCount;
	public int slowLength;
	public int statusCode;

	static {
		defaults = new EventType();
	}
}
