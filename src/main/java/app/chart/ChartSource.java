package app.chart;

/**
 * Listener for price alerts set on a ChartView2 (ChartView2.setPriceAlertListener).
 */
public interface ChartSource {
}
