package app.chart;

/**
 * Listener with no behaviour; the widget argument is ignored.
 */
public final class NullChartBehaviour implements Listener {

    public NullChartBehaviour() {
    }

    public NullChartBehaviour(Callbacks.ChartWidget chartWidget) {
    }
}
