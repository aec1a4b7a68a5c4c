/*
 * Implements ChartSource and ChartObserver by holding the StockChartController it receives, and
 * declares no methods of its own.
 */
package app.chart;

public final class ProviderDelegate implements ChartSource, ChartObserver {
   public final StockChartController controller;

   public ProviderDelegate(StockChartController controller) {
      this.controller = controller;
   }
}
