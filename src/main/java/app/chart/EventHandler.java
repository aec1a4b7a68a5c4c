package app.chart;

/**
 * A handler registered with ListenerRegistry for an EventType.
 */
public interface EventHandler {
}
