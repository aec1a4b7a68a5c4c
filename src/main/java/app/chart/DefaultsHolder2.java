/*
 * Holds one shared EventType, created once when the class loads.
 */
package app.chart;

public final class DefaultsHolder2 extends ChartEvent {
	public static EventType defaults;

	static {
		defaults = new EventType();
	}
}
