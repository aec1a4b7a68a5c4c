/*
 * Keeps named series of Double values and, for an index range (first, count), finds their maximum
 * (measure), their minimum (evaluate) and their vertical pixel positions (accumulate). addSeries
 * registers a name in every key list and links the renderer to this store. The chart reads min and
 * max from its controller settings when mapping values to pixels.
 */
package app.chart;

import java.util.ArrayList;
import java.util.HashMap;

public final class SeriesStore implements Aggregator {
	public ChartSeries chart;
	public ArrayList seriesKeys = new ArrayList<>();
	public java.util.HashMap seriesData = new java.util.HashMap<>();
	public ArrayList renderers = new ArrayList<>();
	public java.util.HashMap seriesValues = new java.util.HashMap<>();
	public java.util.HashMap seriesCounts = new java.util.HashMap<>();
	public java.util.HashMap seriesLengths = new java.util.HashMap<>();
	public ArrayList minKeys = new ArrayList<>();
	public ArrayList maxKeys = new ArrayList<>();
	public ArrayList allKeys = new ArrayList<>();
	public ListenerSet dataSource;

	public SeriesStore() {
		new HashMap<>();
	}
	
	@Override
	public final void accumulate(IntPair range) {
		for (String name : (ArrayList<String>) seriesKeys) {
			int[] values = new int[range.second];
			java.util.List data = (java.util.List) seriesData.get(name);
			int missing = 0;
			int j = 0;
			for (int i = 0; i < range.second; i++) {
				int k = range.first + i;
				j = k;
				// Indices past the end of the data stay 0 and are not counted as missing.
				if (k < data.size()) {
					Double item = (Double) data.get(k);
					if (item != null) {
						double value = item.doubleValue();
						// map the value onto a vertical pixel position
						int yValue;
						SeriesSettings settings = chart.controller;
						IndicatorParams params = settings.source.settings.eventBus;
						double minValue = settings.minValue;
						double maxValue = settings.maxValue;
						double factor = (minValue - value) / (minValue - maxValue);
						int smoothing = params.smoothing;
						int step = settings.step;
						// For example, with min 0, max 100, value 25, smoothing 10, step 5 and
						// kPeriod 110: factor is 0.25 and y = 10 + 5 + 100 × 0.25 = 40. Larger
						// values give larger y.
						yValue = (int) Math.round(smoothing + step + ((params.kPeriod - step * 2) * factor));
						values[i] = yValue;
					} else {
						values[i] = 0;
						++missing;
					}
				}
			}
			seriesCounts.put(name, Integer.valueOf(missing));
			// j ends at the last index visited, so range (10, 5) stores a length of 4, one less
			// than the count.
			seriesLengths.put(name, Integer.valueOf(j - range.first));
			seriesValues.put(name, values);
		}
	}
	
	public final void addSeries(final String seriesName, final ArrayList series, final LineRenderer renderer) {
		seriesKeys.add(seriesName);
		seriesData.put(seriesName, series);
		renderer.store = this;
		// names holds four entries, so adding a fifth series to the same renderer throws
		// ArrayIndexOutOfBoundsException.
		renderer.names[renderer.size++] = seriesName;
		renderers.add(renderer); 
		minKeys.add(seriesName); 
		maxKeys.add(seriesName); 
		allKeys.add(seriesName);
	}
	
	@Override
	public final ArrayList getSamples() {
		return renderers;
	}

	@Override
	public final double measure(IntPair range) {
		try {
			double globalMax = 0;
			for (String name : (ArrayList<String>) minKeys) {
				java.util.List data = (java.util.List) seriesData.get(name);
				for (int i = 0; i < range.second; i++) {
					Double item = (Double) data.get(range.first + i);
					if (item != null && item.doubleValue() > globalMax) {
						globalMax = item.doubleValue();
					}
				}
			}
			return globalMax;
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public final double evaluate(IntPair range) {
		double globalMin = Double.MAX_VALUE;
		for (String name : (ArrayList<String>) maxKeys) {
			java.util.List data = (java.util.List) seriesData.get(name);
			for (int i = 0; i < range.second; i++) {
				int k = range.first + i;
				if (k >= data.size()) {
					k = data.size() - 1;
				}
				Double item = (Double) data.get(k);
				if (item != null && item.doubleValue() < globalMin) {
					globalMin = item.doubleValue();
				}
			}
		}
		return globalMin;
	}
}
