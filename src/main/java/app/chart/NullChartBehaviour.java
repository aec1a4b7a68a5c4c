/*
 * Listener whose completion and load-failure callbacks do nothing; the widget constructor ignores
 * its argument.
 */
package app.chart;

import app.chart.callback.Listener;
import widget.ChartWidget;

public final class NullChartBehaviour implements Listener {

    public NullChartBehaviour() {
    }

    public NullChartBehaviour(ChartWidget chartWidget) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onLoadFailed() {
    }
}
