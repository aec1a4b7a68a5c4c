/*
 * Defines the weighted moving average indicator. init sets the name and the parameters: source
 * series, Period 10, first panel, color and line width. compute reads them by name, fills a
 * PeriodCalc from the series, computes with a lookback of twice the period, and attaches the
 * result. init must run first.
 */
package app.chart;

import java.util.ArrayList;

public final class WeightedMovingAverageSpec extends IndicatorBase {
	@Override
	public final void init() {
		ChartPanel panel;
		IndexedSeries series;
		name = "Weighted Moving Average";
		series = chart.getMasterDataSerie();
		panel = (ChartPanel) chart.getChartPanels().panels.get(0);
		params = new ArrayList<>();
		params.add(IndicatorParameter.ofSeries(series));
		ChartUtils.addIntSeries("Period", 10, params);
		params.add(IndicatorParameter.ofPanel(panel));
		ChartUtils.addColorSeries(0, 153, 153, "Color", params);
		ChartUtils.addFloatSeries("Line Width", 2f, params);
	}

	@Override
	public final void compute() {
		final int period = (Integer) findParam("Period").value;
		seriesName = String.format("WMA(%d)", period);
		IndexedSeries source = (IndexedSeries) findParam("Series").value;
		int size = source.size();
		final PeriodCalc calc = new PeriodCalc(size, 29);
		fillSeries(source, calc, "Source");
		calc.period = period;
		calc.clearCache();
		// With the default Period of 10, the lookback is 20.
		int lookback = (period * 2);
		computeResults(calc, lookback, lookback, source);
		attach();
	}


}
