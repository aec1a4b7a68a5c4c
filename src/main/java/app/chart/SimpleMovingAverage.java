/*
 * Defines the simple moving average indicator. init registers its parameters with defaults, and
 * compute reads them back by name, fills the calculator and produces the attached result series.
 */
package app.chart;

import java.util.ArrayList;

public final class SimpleMovingAverage extends IndicatorBase {
  @Override
  public final void init () {
    name = "Simple Moving Average";
    IndexedSeries dataSeries = chart.getMasterDataSerie();
    ChartPanel panel = (ChartPanel) chart.getChartPanels().panels.get(0);
    params = new ArrayList<>();
    params.add(IndicatorParameter.ofSeries(dataSeries));
    // Parameters are added in this order: source series, Period with a default of 10, panel, a
    // colour from components 0xCC, 0x00, 0x00, and Line Width 1.0.
    ChartUtils.addIntSeries("Period", 10, params);
    params.add(IndicatorParameter.ofPanel(panel));
    ChartUtils.addColorSeries(0xCC, 0x00, 0x00, "Color", params);
    ChartUtils.addFloatSeries("Line Width", 1.0f, params);
  }

  @Override
  public final void compute () {

    int period = (Integer) findParam("Period").value;
    // The label shows the period, for example SMA(10).
    seriesName = String.format("SMA(%d)", period);
    IndexedSeries dataSeries = (IndexedSeries) findParam("Series").value;

    int length = dataSeries.size();
    // 23 selects the simple moving average calculation
    PeriodCalc calculator = new PeriodCalc(length, 23);

    IndicatorBase.fillSeries(dataSeries, calculator, "Source");
    calculator.period = period;
    calculator.clearCache();
    computeResults(calculator, period - 1, period - 1, dataSeries);
    this.attach ();
  }
}
