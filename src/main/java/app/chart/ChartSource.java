package app.chart;

/**
 * Listener for price alerts set on a StockChartView (StockChartView.setPriceAlertListener).
 */
public interface ChartSource {
}
