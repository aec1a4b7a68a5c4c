package app.chart;

/**
 * One shared EventType, created once when the class is first initialized.
 */
public final class DefaultsHolder extends ChartEvent {
	public static EventType defaults;

	static {
		defaults = new EventType();
	}
}
