package app.chart;

/**
 * Listener for taps on plots (StockChartView.setScxPlotTapListener).
 */
public interface PlotTapListener {
}
