/*
 * Event subclass whose single static EventType, config, is created when the class loads.
 */
package app.chart;

public final class Settings extends ChartEvent
{
    public static EventType config;
    
    static {
        Settings.config = new EventType();
    }
}
