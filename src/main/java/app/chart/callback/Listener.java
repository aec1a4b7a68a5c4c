package app.chart.callback;

/**
 * Told how a chart load ended (ChartContainer.callback): onComplete once the loaded data is shown,
 * onLoadFailed when nothing could be loaded.
 */
public interface Listener {
    void onComplete();

    void onLoadFailed();
}
