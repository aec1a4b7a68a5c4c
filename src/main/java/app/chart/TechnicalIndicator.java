package app.chart;

import android.util.Log;

/**
 * Computes one of three indicators chosen by indicatorType: 0 uses the MACD helper, 1 builds a
 * twice-smoothed stochastic of the MACD line, and any other value builds a stochastic %K and %D.
 */
public final class TechnicalIndicator extends Indicator {
	
	public final int indicatorType;
	public int shortPeriod, longPeriod, period, smoothing;
	
	public TechnicalIndicator(int startIndex, int indicatorType) {
		super(startIndex);
		this.indicatorType = indicatorType;
	}
	
	@Override
	public final void clearCache() {
		String errorMessage = "Data series 'Close' not found.";
		switch (indicatorType) {
		case 0:
			super.clearCache();
			// Each period must be non-zero and no larger than averageType; the first check that
			// fails is logged and no result is assigned.
			if (longPeriod == 0 || longPeriod > averageType)
				Log.e("TAMACD", "Invalid long cycle value "+longPeriod);
			else if (shortPeriod == 0 || shortPeriod > averageType)
				Log.e("TAMACD", "Invalid short cycle value "+shortPeriod);
			else if (period == 0 || period > averageType)
				Log.e("TAMACD", "Invalid period value "+period);
			else if (shortPeriod == longPeriod)
				Log.e("TAMACD", "Long Periods cannot be the same as Short Cycle");
			else {
				int type = smoothing;
				isValidType(type);
				SeriesCollection dataSeries = this.dataSeries;
				Series source = dataSeries.find(dataSeries.defaultSeriesName());
				this.result = IndicatorMath.macd(counter, source, period,
						longPeriod, shortPeriod, type, "Indicator");
			}
			break;
		case 1:
			super.clearCache();
			// When only Close is missing, errorMessage keeps its initial Close text.
			if (dataSeries.find("Open") == null)
				errorMessage = "Data series 'Open' not found.";
			else if (dataSeries.find("High") == null)
				errorMessage = "Data series 'High' not found.";
			else if (dataSeries.find("Low") == null)
				errorMessage = "Data series 'Low' not found.";
			else if (dataSeries.find("Close") != null) {
				// Same range rule as above: non-zero and no larger than averageType; here Short
				// Cycle may equal Long Cycle but not exceed it.
				if (period == 0 || period > averageType)
					errorMessage = "Invalid period value "+period;
				else if (longPeriod == 0 || longPeriod > averageType)
					errorMessage = "Invalid long cycle value "+longPeriod;
				else if (shortPeriod == 0 || shortPeriod > averageType)
					errorMessage = "Invalid short cycle value "+shortPeriod;
				else if (shortPeriod > longPeriod)
					errorMessage = "Short Cycle cannot be greater then Long Cycle";
				else {
					int type = smoothing;
					isValidType(type);
					TimeUnitCounter timeUnitCounter = this.counter;
					SeriesCollection result = new SeriesCollection();
					int count = timeUnitCounter.count;
					int size = count + 1;
					double[] macdStochastic = new double[size];
					String[] labels = new String[size];
					double[] stochastic = new double[size];
					String[] signalLabels = new String[size];
					Series smoothedMacd = new Series(count, "x");
					Series final_result = new Series(count, "Indicator");
					// The MACD line is built with a fixed 2 instead of period; period is used for
					// the high and low windows below.
					Series macdLine = IndicatorMath.macd(timeUnitCounter,
							dataSeries.find("Close"), 2, longPeriod, shortPeriod,
							type, "x").find("x");
					Series macdLow = SeriesExtremes.lowest(timeUnitCounter,
							macdLine, period, "x").find("x");
					Series macdRange = SeriesExtremes.highest(timeUnitCounter,
							macdLine, period, "x").find("x");
					// Turns the highest values into high minus low in place, so macdRange holds
					// each window's range.
					for (int i = 1; i < size; i++) {
						macdRange.set(i, macdRange.get(i) - macdLow.get(i));
					}
					//Stochastic of the MACD line, smoothed by half of each change
					for (int i = 2; i < size; i++) {
						// A flat window with range 0 repeats the previous value; at i = 2 this is
						// the zero that Java gives macdStochastic[1].
						if (macdRange.get(i) > 0.0)
							macdStochastic[i] = (macdLine.get(i) - macdLow.get(i))
									/ macdRange.get(i) * 100.0;
						else
							macdStochastic[i] = macdStochastic[i - 1];
						double previous = smoothedMacd.get(i - 1);
						// Moves halfway toward the new value: a previous value of 40 and a new
						// value of 80 give 60.
						smoothedMacd.set(i, (macdStochastic[i] - previous) * 0.5 + previous);
					}
					Series stochasticLow = SeriesExtremes.lowest(timeUnitCounter,
							smoothedMacd, period, "x").find("x");
					Series stochasticRange = SeriesExtremes.highest(timeUnitCounter,
							smoothedMacd, period, "x").find("x");
					for (int i = 1; i < size; i++) {
						stochasticRange.set(i, stochasticRange.get(i) - stochasticLow.get(i));
					}
					//Stochastic of the smoothed line, smoothed again
					for (int i = 2; i < size; i++) {
						if (stochasticRange.get(i) > 0.0)
							stochastic[i] = (smoothedMacd.get(i) - stochasticLow.get(i))
									/ stochasticRange.get(i) * 100.0;
						else
							stochastic[i] = stochastic[i - 1];
						double previous = final_result.get(i - 1);
						final_result.set(i, (stochastic[i] - previous) * 0.5 + previous);
					}
					result.add(final_result);
					this.result = result;
					// Success leaves the switch here, so the log below runs only on failure.
					break;
				}
			}
			// Reached only when a check failed; errorMessage holds the first reason found.
			Log.e("TASchaffTrendCycle", errorMessage);
			break;
		default:
			super.clearCache();
			if (dataSeries.find("High") == null)
				errorMessage = "Data series 'High' not found.";
			else if (dataSeries.find("Low") == null)
				errorMessage = "Data series 'Low' not found.";
			else if (dataSeries.find("Close") != null) {
				int K = period, slow = shortPeriod, D = longPeriod,
				    type = smoothing;
				// %K period, slowing and %D period must each be non-zero and no larger than
				// averageType.
				if (K == 0 || K > averageType)
					errorMessage = "Invalid %K Period value "+K;
				else if (slow == 0 || slow > averageType)
					errorMessage = "Invalid %K Slowing value "+slow;
				else if (D == 0 || D > averageType)
					errorMessage = "Invalid %D Period value "+D;
				else {
					isValidType(type);
					TimeUnitCounter timeUnitCounter = this.counter;
					SeriesCollection result = new SeriesCollection(),
									 final_result = new SeriesCollection();
					int counter = timeUnitCounter.count;
					
					Series Close = dataSeries.find("Close");
					Series High = dataSeries.find("High");
					Series Low = dataSeries.find("Low");

					Series final_K = new Series(counter, "%K");
					
					double count_max, count_min;
					//Percent K calculation
					if ((K + 2) > 0) {
						timeUnitCounter.value = K + 2;
					}
					
					// For each bar from K+2 on, counter.value walks the K bars ending at that bar
					// to find the highest high and lowest low, then steps back onto the last bar.
					for (int i = (K + 2); i < (counter + 2); i++) {
						int count_value;
						if ((i - K) > 0) {
							count_value = i - K;
							timeUnitCounter.value = count_value;
						}
						count_max = High.get(timeUnitCounter.value);
						count_min = Low.get(timeUnitCounter.value);
						
						for (int j = 1; j < K + 1; j++) {
							if (High.get(timeUnitCounter.value)
								> count_max) {
								count_max = High.get(timeUnitCounter.value);
							}
							if (Low.get(timeUnitCounter.value)
								< count_min) {
								count_min = Low.get(timeUnitCounter.value);
							}
							timeUnitCounter.increment();
						}
						timeUnitCounter.decrement();
						// Gives the close's position within that range as a percentage: high 110,
						// low 90 and close 105 give 75.
						double k = ((Close.get(timeUnitCounter.value)
									 - count_min)
									/ (count_max - count_min)) * 100;
						
						final_K.set(timeUnitCounter.value, k);
						
						timeUnitCounter.increment();
					}
					
					//Smoothing method selected by type
					if (slow > 1) {						
						switch(type) {
						case 1:
							result = IndicatorMath.simpleMovingAverage(timeUnitCounter,
									final_K, slow, "%K");
							break;
						case 2:
							result = IndicatorMath.exponentialMovingAverage(timeUnitCounter,
									final_K, slow, "%K");
							break;
						case 3:
							IndicatorMath.timeSeriesMovingAverage(timeUnitCounter,
									final_K, slow, "%K");
							result = IndicatorMath.triangularMovingAverage(timeUnitCounter,
									final_K, slow, "%K");
							break;
						case 4:
							result = IndicatorMath.variableMovingAverage(timeUnitCounter,
									final_K, "%K");
							break;
						case 5:
							result = IndicatorMath.triangularMovingAverage(timeUnitCounter,
									final_K, slow, "%K");
							break;
						case 6:
							result = IndicatorMath.weightedMovingAverage(timeUnitCounter,
									final_K, slow, "%K");
							break;
						case 7:
							result = IndicatorMath.variableIndexDynamicAverage(timeUnitCounter,
									final_K, slow, 0.65, "%K");
							break;
						}
					} else {
						// A slowing of 1 or less keeps the raw %K series.
						result.add(final_K);
					}
					
					// %D always smooths the %K that was kept, smoothed or raw, using the same
					// type.
					Series result_K = result.find("%K");
					//Percent D calculation
					switch(type) {
					case 1:
						final_result = IndicatorMath.simpleMovingAverage(timeUnitCounter,
								result_K, D, "%D");
						break;
					case 2:
						final_result = IndicatorMath.exponentialMovingAverage(timeUnitCounter,
								result_K, D, "%D");
						break;
					case 3:
						final_result = IndicatorMath.timeSeriesMovingAverage(timeUnitCounter,
								result_K, D, "%D");
						break;
					case 4:
						final_result = IndicatorMath.variableMovingAverage(timeUnitCounter,
								result_K, "%D");
						break;
					case 5:
						final_result = IndicatorMath.triangularMovingAverage(timeUnitCounter,
								result_K, D, "%D");
						break;
					case 6:
						final_result = IndicatorMath.weightedMovingAverage(timeUnitCounter,
								result_K, D, "%D");
						break;
					case 7:
						final_result = IndicatorMath.variableIndexDynamicAverage(timeUnitCounter,
								result_K, D, 0.65, "%D");
						break;
					}
					
					// Puts the counter back to 1 after the %K loop moved it.
					timeUnitCounter.value = 1;
					// The result carries both the %K and %D series.
					result.add(final_result.find("%D"));
					this.result = result;
					break;
				}
			}
			Log.e("TAStochasticOscillator", errorMessage);
			break;
		}
	}
	@Override
	public final String[] getTypeNames() {
		// The type 2 names match the %D and %K series stored in result.
		switch (indicatorType) {
		case 0:
			return new String[] {"Indicator", "IndicatorSignal"};
		case 2:
			return new String[] {"%D", "%K"};
		default:
			return super.getTypeNames();
		}
	}
}
