/*
 * Computes one of three indicators, chosen by indicatorType, when clearCache runs. Type 0 is a
 * MACD over the cache's named series. Type 1 is the trend cycle logged as TASchaffTrendCycle,
 * built from two smoothed stochastics of a MACD line. Any other value gives a stochastic
 * oscillator with %K and %D. Each branch checks its periods against recordCount, logs the first
 * failure and then assigns no output.
 */
package app.chart;

import android.util.Log;

public final class TechnicalIndicator extends Indicator {
	
	/**
	 * Set once at construction; it selects the branch that clearCache runs.
	 */
	public final int indicatorType;
	/**
	 * What these mean depends on the type: for the stochastic, period is %K, shortPeriod is the
	 * slowing and longPeriod is %D.
	 */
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
			// Each period must be non-zero and no larger than recordCount; the first check that
			// fails is logged and no result is assigned.
			if (longPeriod == 0 || longPeriod > recordCount)
				Log.e("TAMACD", "Invalid long cycle value "+longPeriod);
			else if (shortPeriod == 0 || shortPeriod > recordCount)
				Log.e("TAMACD", "Invalid short cycle value "+shortPeriod);
			else if (period == 0 || period > recordCount)
				Log.e("TAMACD", "Invalid period value "+period);
			else if (shortPeriod == longPeriod)
				Log.e("TAMACD", "Long Periods cannot be the same as Short Cycle");
			else {
				int type = smoothing;
				isValidType(type);
				SeriesCollection dataSeries = this.cache;
				// Uses the series whose name getSeriesName returns as the MACD input.
				Series source = dataSeries.find(dataSeries.getSeriesName());
				// Arguments go in the order period, longPeriod, shortPeriod.
				this.output = TechnicalIndicators.macd(this.source, source, period,
						longPeriod, shortPeriod, type, "Indicator");
			}
			break;
		case 1:
			super.clearCache();
			// If only Close is missing, errorMessage keeps its starting Close text. A successful
			// run leaves through the inner break and skips the log below.
			if (cache.find("Open") == null)
				errorMessage = "Data series 'Open' not found.";
			else if (cache.find("High") == null)
				errorMessage = "Data series 'High' not found.";
			else if (cache.find("Low") == null)
				errorMessage = "Data series 'Low' not found.";
			else if (cache.find("Close") != null) {
				// Same range rule as above: non-zero and no larger than recordCount; here Short
				// Cycle may equal Long Cycle but not exceed it.
				if (period == 0 || period > recordCount)
					errorMessage = "Invalid period value "+period;
				else if (longPeriod == 0 || longPeriod > recordCount)
					errorMessage = "Invalid long cycle value "+longPeriod;
				else if (shortPeriod == 0 || shortPeriod > recordCount)
					errorMessage = "Invalid short cycle value "+shortPeriod;
				else if (shortPeriod > longPeriod)
					errorMessage = "Short Cycle cannot be greater then Long Cycle";
				else {
					int type = smoothing;
					isValidType(type);
					TimeUnitCounter timeUnitCounter = this.source;
					SeriesCollection result = new SeriesCollection();
					int count = timeUnitCounter.count;
					// The arrays have count+1 slots so that indices up to count can be used. Their
					// unfilled slots stay at 0.
					int size = count + 1;
					double[] macdStochastic = new double[size];
					String[] labels = new String[size];
					double[] stochastic = new double[size];
					String[] signalLabels = new String[size];
					Series smoothedMacd = new Series(count, "x");
					Series final_result = new Series(count, "Indicator");
					// The MACD uses a fixed period of 2, and only its x series is kept.
					Series macdLine = TechnicalIndicators.macd(timeUnitCounter,
							cache.find("Close"), 2, longPeriod, shortPeriod,
							type, "x").find("x");
					Series macdLow = TechnicalIndicators2.lowestLow(timeUnitCounter,
							macdLine, period, "x").find("x");
					// macdRange first holds the highest MACD over period bars. The loop below
					// overwrites it in place with highest minus lowest.
					Series macdRange = TechnicalIndicators2.highestHigh(timeUnitCounter,
							macdLine, period, "x").find("x");
					for (int i = 1; i < size; i++) {
						macdRange.setValue(i, macdRange.valueAt(i) - macdLow.valueAt(i));
					}
					//Stochastic of the MACD line, smoothed by half of each change
					for (int i = 2; i < size; i++) {
						// MACD 3, low -1 and range 8 give (3 - -1) / 8 * 100 = 50. A zero range
						// carries the previous stochastic forward.
						if (macdRange.valueAt(i) > 0.0)
							macdStochastic[i] = (macdLine.valueAt(i) - macdLow.valueAt(i))
									/ macdRange.valueAt(i) * 100.0;
						else
							macdStochastic[i] = macdStochastic[i - 1];
						double previous = smoothedMacd.valueAt(i - 1);
						// Each smoothed value moves halfway from the previous one: previous 40 and
						// raw 60 give 50.
						smoothedMacd.setValue(i, (macdStochastic[i] - previous) * 0.5 + previous);
					}
					Series stochasticLow = TechnicalIndicators2.lowestLow(timeUnitCounter,
							smoothedMacd, period, "x").find("x");
					Series stochasticRange = TechnicalIndicators2.highestHigh(timeUnitCounter,
							smoothedMacd, period, "x").find("x");
					for (int i = 1; i < size; i++) {
						stochasticRange.setValue(i, stochasticRange.valueAt(i) - stochasticLow.valueAt(i));
					}
					//Stochastic of the smoothed line, smoothed again
					for (int i = 2; i < size; i++) {
						if (stochasticRange.valueAt(i) > 0.0)
							stochastic[i] = (smoothedMacd.valueAt(i) - stochasticLow.valueAt(i))
									/ stochasticRange.valueAt(i) * 100.0;
						else
							stochastic[i] = stochastic[i - 1];
						double previous = final_result.valueAt(i - 1);
						final_result.setValue(i, (stochastic[i] - previous) * 0.5 + previous);
					}
					// Only the twice-smoothed series goes to output.
					result.add(final_result);
					this.output = result;
					break;
				}
			}
			// Reached only when a check above failed.
			Log.e("TASchaffTrendCycle", errorMessage);
			break;
		default:
			super.clearCache();
			if (cache.find("High") == null)
				errorMessage = "Data series 'High' not found.";
			else if (cache.find("Low") == null)
				errorMessage = "Data series 'Low' not found.";
			else if (cache.find("Close") != null) {
				// The locals map period to %K, shortPeriod to the slowing and longPeriod to %D.
				int K = period, slow = shortPeriod, D = longPeriod,
				    type = smoothing;
				// %K period, slowing and %D period must each be non-zero and no larger than
				// recordCount.
				if (K == 0 || K > recordCount)
					errorMessage = "Invalid %K Period value "+K;
				else if (slow == 0 || slow > recordCount)
					errorMessage = "Invalid %K Slowing value "+slow;
				else if (D == 0 || D > recordCount)
					errorMessage = "Invalid %D Period value "+D;
				else {
					isValidType(type);
					TimeUnitCounter timeUnitCounter = this.source;
					SeriesCollection result = new SeriesCollection(),
									 final_result = new SeriesCollection();
					int counter = timeUnitCounter.count;
					
					Series Close = cache.find("Close");
					Series High = cache.find("High");
					Series Low = cache.find("Low");

					Series final_K = new Series(counter, "%K");
					
					double count_max, count_min;
					//Percent K calculation
					if ((K + 2) > 0) {
						timeUnitCounter.value = K + 2;
					}
					
					// For each i the counter moves to i-K, the first bar of the window. The inner
					// loop scans K bars upward for the highest high and the lowest low. The
					// decrement then lands on bar i-1, where %K is stored. With K 5 and i 7, bars
					// 2 to 6 are scanned and %K goes to bar 6.
					for (int i = (K + 2); i < (counter + 2); i++) {
						int count_value;
						if ((i - K) > 0) {
							count_value = i - K;
							timeUnitCounter.value = count_value;
						}
						count_max = High.valueAt(timeUnitCounter.value);
						count_min = Low.valueAt(timeUnitCounter.value);
						
						for (int j = 1; j < K + 1; j++) {
							if (High.valueAt(timeUnitCounter.value)
								> count_max) {
								count_max = High.valueAt(timeUnitCounter.value);
							}
							if (Low.valueAt(timeUnitCounter.value)
								< count_min) {
								count_min = Low.valueAt(timeUnitCounter.value);
							}
							timeUnitCounter.increment();
						}
						timeUnitCounter.decrement();
						// Gives the close's position within that range as a percentage: high 110,
						// low 90 and close 105 give 75.
						// A flat window with range 0 repeats the previous %K value.
						double k = (count_max - count_min) > 0.0
									? ((Close.valueAt(timeUnitCounter.value)
									 - count_min)
									/ (count_max - count_min)) * 100
									: final_K.valueAt(timeUnitCounter.value - 1);
						
						final_K.setValue(timeUnitCounter.value, k);
						
						// The next pass overwrites this increment when it sets the counter to i-K.
						timeUnitCounter.increment();
					}
					
					//Smoothing method selected by type
					if (slow > 1) {						
						// A slowing above 1 smooths %K with the average that type selects; case 4
						// takes no period. A type outside 1 to 7 leaves result as the empty
						// collection created above.
						switch(type) {
						case 1:
							result = TechnicalIndicators.simpleMovingAverage(timeUnitCounter,
									final_K, slow, "%K");
							break;
						case 2:
							result = TechnicalIndicators.exponentialMovingAverage(timeUnitCounter,
									final_K, slow, "%K");
							break;
						case 3:
							result = TechnicalIndicators.timeSeriesMovingAverage(timeUnitCounter,
									final_K, slow, "%K");
							break;
						case 4:
							result = TechnicalIndicators.variableMovingAverage(timeUnitCounter,
									final_K, "%K");
							break;
						case 5:
							result = TechnicalIndicators.triangularMovingAverage(timeUnitCounter,
									final_K, slow, "%K");
							break;
						case 6:
							result = TechnicalIndicators.weightedMovingAverage(timeUnitCounter,
									final_K, slow, "%K");
							break;
						case 7:
							result = TechnicalIndicators.variableIndexDynamicAverage(timeUnitCounter,
									final_K, slow, 0.65, "%K");
							break;
						}
					} else {
						// With a slowing of 1, the raw %K is used unchanged.
						result.add(final_K);
					}
					
					Series result_K = result.find("%K");
					//Percent D calculation
					switch(type) {
					case 1:
						final_result = TechnicalIndicators.simpleMovingAverage(timeUnitCounter,
								result_K, D, "%D");
						break;
					case 2:
						final_result = TechnicalIndicators.exponentialMovingAverage(timeUnitCounter,
								result_K, D, "%D");
						break;
					case 3:
						final_result = TechnicalIndicators.timeSeriesMovingAverage(timeUnitCounter,
								result_K, D, "%D");
						break;
					case 4:
						final_result = TechnicalIndicators.variableMovingAverage(timeUnitCounter,
								result_K, "%D");
						break;
					case 5:
						final_result = TechnicalIndicators.triangularMovingAverage(timeUnitCounter,
								result_K, D, "%D");
						break;
					case 6:
						final_result = TechnicalIndicators.weightedMovingAverage(timeUnitCounter,
								result_K, D, "%D");
						break;
					case 7:
						final_result = TechnicalIndicators.variableIndexDynamicAverage(timeUnitCounter,
								result_K, D, 0.65, "%D");
						break;
					}
					
					// Puts the counter back to 1 for later users. result then holds %K together
					// with %D.
					timeUnitCounter.value = 1;
					result.add(final_result.find("%D"));
					this.output = result;
					break;
				}
			}
			// Reached only when a check above failed.
			Log.e("TAStochasticOscillator", errorMessage);
			break;
		}
	}
	@Override
	public final String[] getTypeNames() {
		// The type 2 names match the %K and %D series stored in result.
		switch (indicatorType) {
		// Only types 0 and 2 have their own names. Every other type, type 1 included, uses the
		// base class names.
		case 0:
			return new String[] {"Indicator", "IndicatorSignal"};
		case 2:
			return new String[] {"%K", "%D"};
		default:
			return super.getTypeNames();
		}
	}
}
