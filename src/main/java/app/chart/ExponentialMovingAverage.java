/*
 * An exponential moving average indicator. init builds its named parameters. compute runs a
 * PeriodCalc over the master series, turns the calculator's output into plot series, and attaches
 * those series to a panel.
 */
package app.chart;

import java.util.ArrayList;

public final class ExponentialMovingAverage extends IndicatorBase
{
    @Override
    public final void init()
    {
        name = "Exponential Moving Average";
        IndexedSeries series = chart.getMasterDataSerie();
        ChartPanel panel = (ChartPanel) chart.getChartPanels().panels.get(0);

        // Parameters
        params = new ArrayList<IndicatorParameter>();
        params.add(IndicatorParameter.ofSeries(series));
        ChartUtils.addIntSeries("Period", 10, params);
        params.add(IndicatorParameter.ofPanel(panel));

        ChartUtils.addColorSeries(153, 0, 153, "Color", params);
        ChartUtils.addFloatSeries("Line Width", 2.0f, params);
    }

    @Override
    public final void compute()
    {
        int period = (Integer) findParam("Period").value;
        seriesName = String.format("EMA(%d)", period);

        IndexedSeries masterSeries = (IndexedSeries) findParam("Series").value;
        int count = masterSeries.size();

        PeriodCalc indi = new PeriodCalc(count, 8);
        // The source values enter the calculator's cache under "Source" before the period is set
        // and clearCache runs.
        IndicatorBase.fillSeries(masterSeries, indi, "Source");
        indi.period = period;
        indi.clearCache();
        // Both lead counts equal the period, so with period 10 the first 10 plotted points are
        // NaN.
        computeResults(indi, period, period, masterSeries);
        attach();
    }
}
