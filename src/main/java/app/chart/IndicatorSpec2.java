/*
 * Defines seven indicators, chosen by kind: 0 Variable Moving Average, 1 Vertical Horizontal
 * Filter, 2 Volume Oscillator, 3 Weighted Close, 4 Welles Wilder Smoothing, 5 Williams
 * Accumulation Distribution, and any other value Williams %R. init fills name and the params list.
 * compute reads those parameters back by name and builds a calculator, filling it from a single
 * series or from the symbol's OHLC data. It then sets the periods, clears the cache, runs
 * computeResults with a lookback, and calls attach. init must run before compute, and the
 * parameter names used in both methods must match.
 */
package app.chart;

import java.util.ArrayList;

public final class IndicatorSpec2 extends IndicatorBase {
	public final int kind;

	@Override
	public final void init() {
		switch (kind) {
		case 0: {
			name = "Variable Moving Average";
			IndexedSeries source = chart.getMasterDataSerie();
			// Kinds 0, 3 and 4 draw on the first chart panel; the other kinds pass a null panel.
			ChartPanel growthPanel = (ChartPanel) chart.getChartPanels().panels.get(0);
			params = new ArrayList<>();
			params.add(IndicatorParameter.ofSeries(source));
			ChartUtils.addIntSeries("Period", 14, params);
			params.add(IndicatorParameter.ofPanel(growthPanel));
			params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
			ChartUtils.addFloatSeries("Line Width", 2f, params);
			break;
		}
		case 1: {
			name = "Vertical Horizontal Filter";
			IndexedSeries source = chart.getMasterDataSerie();
			params = new ArrayList<>();
			params.add(IndicatorParameter.ofSeries(source));
			ChartUtils.addIntSeries("Period", 14, params);
			params.add(IndicatorParameter.ofPanel(null));
			params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
			ChartUtils.addFloatSeries("Line Width", 2f, params);
			break;
		}
		case 2: {
			name = "Volume Oscillator";
			IndexedSeries source = chart.getMasterDataSerie();
			params = new ArrayList<>();
			params.add(IndicatorParameter.ofSeries(source));
			ChartUtils.addIntSeries("ShortTerm", 9, params);
			ChartUtils.addIntSeries("LongTerm", 21, params);
			// A boolean parameter of type 3 that defaults to false; compute casts its value to
			// Boolean.
			params.add(new IndicatorParameter("Points Or Percent", 3,
					false));
			params.add(IndicatorParameter.ofPanel(null));
			params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
			ChartUtils.addFloatSeries("Line Width", 2f, params);
			break;
		}
		case 3: {
			name = "Weighted Close";
			String symbol = chart.getMasterSymbol();
			ChartPanel priceChart = (ChartPanel) chart.getChartPanels().panels.get(0);
			params = new ArrayList<>();
			// OHLC-based kinds take a Symbol parameter of type 7, defaulting to the chart's master
			// symbol, instead of a source series.
			ChartUtils.addNamedSeries("Symbol", 7, symbol, params);
			params.add(IndicatorParameter.ofPanel(priceChart));
			params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
			ChartUtils.addFloatSeries("Line Width", 2f, params);
			break;
		}
		case 4: {
			name = "Welles Wilder Smoothing";
			IndexedSeries source = chart.getMasterDataSerie();
			ChartPanel priceChart = (ChartPanel) chart.getChartPanels().panels.get(0);
			params = new ArrayList<>();
			params.add(IndicatorParameter.ofSeries(source));
			ChartUtils.addIntSeries("Period", 14, params);
			params.add(IndicatorParameter.ofPanel(priceChart));
			params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
			ChartUtils.addFloatSeries("Line Width", 2f, params);
			break;
		}
		case 5: {
			String symbol = chart.getMasterSymbol();
			name = "Williams Accumulation Distribution";
			params = new ArrayList<>();
			ChartUtils.addNamedSeries("Symbol", 7, symbol, params);
			params.add(IndicatorParameter.ofPanel(null));
			params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
			ChartUtils.addFloatSeries("Line Width", 2f, params);
			break;
		}
		default: {
			String symbol = chart.getMasterSymbol();
			name = "Williams %R";
			params = new ArrayList<>();
			ChartUtils.addNamedSeries("Symbol", 7, symbol, params);
			ChartUtils.addIntSeries("Period", 14, params);
			params.add(IndicatorParameter.ofPanel(null));
			params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
			ChartUtils.addFloatSeries("Line Width", 2f, params);
			break;
		}
		}
	}

	@Override
	public final void compute() {
		switch (kind) {
		case 0: {
			// The cast assumes the Period parameter holds an Integer, as addIntSeries sets up in
			// init.
			int period = (Integer) findParam("Period").value;
			seriesName = String.format("VMA(%d)", period);
			IndexedSeries source = (IndexedSeries) findParam("Series").value;
			int size = source.size();
			PeriodCalc calc = new PeriodCalc(size, 27);
			fillSeries(source, calc, "Source");
			calc.period = period;
			calc.clearCache();
			// The lookback is twice the period, so Period 14 gives 28, passed as both lookback
			// arguments.
			int lookback = (period * 2);
			computeResults(calc, lookback, lookback, source);
			attach();
			break;
		}
		case 1: {
			int period = (Integer) findParam("Period").value;
			seriesName = String.format("Ver Hor Filter(%d)", period);
			IndexedSeries source = (IndexedSeries) findParam("Series").value;
			int size = source.size();
			PeriodCalc calc = new PeriodCalc(size, 28);
			fillSeries(source, calc, "Source");
			calc.period = period;
			calc.clearCache();
			computeResults(calc, period, period, source);
			attach();
			break;
		}
		case 2: {
			int shortTerm = (Integer) findParam("ShortTerm").value;
			int longTerm = (Integer) findParam("LongTerm").value;
			boolean pointsOrPercent = (Boolean) findParam("Points Or Percent").value;
			// true gives "Ptc", so 9, 21, true is named "Vol Osc(9, 21, Ptc)".
			String pointsOrPercentStr = pointsOrPercent ? "Ptc" : "Pt";  
			seriesName = String.format("Vol Osc(%d, %d, %s)", shortTerm, longTerm, pointsOrPercentStr);
			IndexedSeries source = (IndexedSeries) findParam("Series").value;
			int size = source.size();
			VolumeOscillator calc = new VolumeOscillator(size);
			fillSeries(source, calc, "Source");
			calc.longPeriod = longTerm;
			calc.shortPeriod = shortTerm;
			calc.percentMode = pointsOrPercent;
			calc.clearCache();
			// Taking the larger term means swapped values, such as 21 and 9, still give a lookback
			// of 21.
			int lookback = Math.max(longTerm, shortTerm);
			computeResults(calc, lookback, lookback, source);
			attach();
			break;
		}
		case 3: {
			seriesName = "Weighted Close";
			String symbol = findParam("Symbol").value.toString();
			// The size of the symbol's OHLC series sets the calculator length, and fillOhlc fills
			// the calculator from the same symbol.
			DataPointSeries pricePoints = chart.getOhlcSeries(4, symbol);
			int size = pricePoints.size();
			IndicatorCalculator2 calc = new IndicatorCalculator2(size, 10);
			fillOhlc(symbol, calc);
			calc.clearCache();
			// Weighted Close is computed with a lookback of 0.
			computeResults(calc, 0, 0, pricePoints);
			attach();
			break;
		}
		case 4: {
			int period = (Integer) findParam("Period").value;
			seriesName = String.format("Welles Wilder Smoothing(%d)", period);
			IndexedSeries source = (IndexedSeries) findParam("Series").value;
			int size = source.size();
			// Welles Wilder Smoothing uses WilliamsPctRIndicator with mode 0, filled from one
			// series; the default kind uses mode 1, filled from OHLC data.
			WilliamsPctRIndicator calc = new WilliamsPctRIndicator(size, 0);
			fillSeries(source, calc, "Source");
			calc.period = period;
			calc.clearCache();
			int lookback = (period * 2);
			computeResults(calc, lookback, lookback, source);
			attach();
			break;
		}
		case 5: {
			seriesName = "Will Acc Distribution";
			String symbol = findParam("Symbol").value.toString();
			DataPointSeries pricePoints = chart.getOhlcSeries(4, symbol);
			int size = pricePoints.size();
			IndicatorCalculator2 calc = new IndicatorCalculator2(size, 11);
			fillOhlc(symbol, calc);
			calc.clearCache();
			computeResults(calc, 0, 0, pricePoints);
			attach();
			break;
		}

		default: {
			int period = (Integer) findParam("Period").value;
			// %% produces a literal percent sign, so Period 14 gives "Will %R(14)".
			seriesName = String.format("Will %%R(%d)", period);
			String symbol = findParam("Symbol").value.toString();
			DataPointSeries pricePoints = chart.getOhlcSeries(4, symbol);
			int size = pricePoints.size();
			WilliamsPctRIndicator calc = new WilliamsPctRIndicator(size, 1);
			fillOhlc(symbol, calc);
			calc.period = period;
			calc.clearCache();
			int lookback = (period * 2);
			computeResults(calc, lookback, lookback, pricePoints);
			attach();
			break;
		}
		}
	}

	public IndicatorSpec2(int kind) {
		super();
		this.kind = kind;
	}
	
}
