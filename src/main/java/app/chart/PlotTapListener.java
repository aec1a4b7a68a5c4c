package app.chart;

/**
 * Listener for taps on plots (ChartView2.setScxPlotTapListener).
 */
public interface PlotTapListener {
}
