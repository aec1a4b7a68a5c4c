package app.chart;

/**
 * Listener told about the user drawing of a StockChartView (StockChartView.setUserDrawingListener).
 */
public interface ChartObserver {
}
