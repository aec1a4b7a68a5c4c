package app.chart;

/**
 * Work queued by ListenerRegistry during a dispatch and run once the outermost dispatch ends.
 */
public interface Callback {
    void execute();
}
