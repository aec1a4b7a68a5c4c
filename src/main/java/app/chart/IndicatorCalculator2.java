/*
 * Computes one of several price indicators in clearCache, chosen by the type code: cases 0 to 10
 * each have a branch, and every other value goes to default. Each branch first calls
 * super.clearCache(). It then reads input series from cache, builds new Series sized by
 * source.count, and stores a fresh SeriesCollection in output. Branches that need named price
 * series check for them first; if one is missing, they log the first missing name and do not
 * assign output. getTypeNames matches the two series that type 6 produces.
 */
package app.chart;

import android.util.Log;

public final class IndicatorCalculator2 extends Indicator {
    /**
     * Selects the branch in both clearCache and getTypeNames, and is fixed at construction.
     */
    public final int type;

    public IndicatorCalculator2(int n, int t) 
    {
    	// n is passed to the superclass unchanged.
    	super(n);
        type = t;
    }
 
    @Override
    public final void clearCache() {
    	switch (type) {
    	case 0:
    	{
    		super.clearCache();
    		// Sum of the 14- and 11-period rates of change, smoothed by a 10-period weighted moving average
    		SeriesCollection cache0	= cache;
    		// Case 0 reads the series named by cache.getSeriesName() rather than a fixed price
    		// name, so it makes no existence check.
    		Series series00 = cache0.find(cache0.getSeriesName());
    		TimeUnitCounter	source0	= source;
    		SeriesCollection output0	= new SeriesCollection();

    		int sourceLength = source0.count;
    		Series series01 = new Series(sourceLength, "Indicator");
    		// Each rateOfChange call returns a collection, and the series named "x" is taken from
    		// it at once, so the 14-bar and 11-bar results are held separately in rateLong and
    		// rateShort.
    		Series rateLong = TechnicalIndicators2.rateOfChange(source0, series00, 14, "x").find("x");
    		Series rateShort = TechnicalIndicators2.rateOfChange(source0, series00, 11, "x").find("x");
    		// Bars are numbered 1 through sourceLength inclusive, which is why the loop bound is
    		// sourceLength + 1.
    		for (int i = 1; i < sourceLength + 1; i ++) {
    			double index01 = rateLong.valueAt(i);
    			series01.setValue(i, rateShort.valueAt(i) + index01);
    		}
    		// The 10-bar weighted average of the summed rates is computed into a new collection
    		// and then copied into series01 under the same name, so series01 is the series added
    		// to the output.
    		TechnicalIndicators.weightedMovingAverage(source0, series01, 10, "Indicator").copySeriesTo(series01, "Indicator");
    		output0.add(series01);
    		output = output0;
    	}
    		break;
    	case 1:
    		super.clearCache();
    		// All four price series are required even though this branch reads only High and Low.
    		if (cache.find("Open")==null) {
    			Log.e("TAElderThermometer", "Data series 'Open' not found.");
    		} else if (cache.find("High")==null) {
    			Log.e("TAElderThermometer", "Data series 'High' not found.");
    		} else if (cache.find("Low")==null) {
    			Log.e("TAElderThermometer", "Data series 'Low' not found.");
    		} else if (cache.find("Close")==null) {
    			Log.e("TAElderThermometer", "Data series 'Close' not found.");
    		} else {
    			// Declare data
    			TimeUnitCounter	source0	= source;
    			SeriesCollection cache0	= cache;
    			SeriesCollection output0	= new SeriesCollection();

    			String seriesName0		= "Indicator";

    			// Allocate indicator series
    			int sourceLength = source0.count;
    			Series series01 = new Series(sourceLength, seriesName0);

    			// Calculate indicator
                Series sourceH = cache0.find("High");
                Series sourceL = cache0.find("Low");
    			// Starts at bar 2 because each step compares against the previous bar, so bar 1 is
    			// never written here.
    			for (int i = 2; i < sourceLength + 1; i ++) {
    				// These are the absolute moves of the high and the low between consecutive
    				// bars. For example, highs of 10 then 13 give a move of 3.
    				double index01 = Math.abs(sourceH.valueAt(i) - sourceH.valueAt(i-1));
    				double index02 = Math.abs(sourceL.valueAt(i-1)- sourceL.valueAt(i));
    				// Writes the greater of the two absolute moves, and 0 on a tie. For example, a
    				// high move of 3 and a low move of 5 gives 5.
    				if (index01>index02)
    					series01.setValue(i, index01);
    				else if (index02>index01)
    					series01.setValue(i, index02);
    				else
    					series01.setValue(i,0);
    			}
    			output0.add(series01);
    			output = output0;
    		}
    		break;
    	case 2:
    		super.clearCache();
    		// Only High and Low are checked here, and highMinusLow builds the whole output.
    		if (cache.find("High")==null) {
                Log.e("TAFractalChaosBands", "Data series 'High' not found.");
            } else if (cache.find("Low")==null) {
                Log.e("TAFractalChaosBands", "Data series 'Low' not found.");
            } else {
                output = TechnicalIndicators2.highMinusLow(source, cache, "Indicator");
            }
    		break;
    	case 3:
    		super.clearCache();
            if (cache.find("Open")==null) {
                Log.e("TAIntradayMomentumIndex", "Data series 'Open' not found.");
            } else if (cache.find("High")==null) {
                Log.e("TAIntradayMomentumIndex", "Data series 'High' not found.");
            } else if (cache.find("Low")==null) {
                Log.e("TAIntradayMomentumIndex", "Data series 'Low' not found.");
            } else if (cache.find("Close")==null) {
                Log.e("TAIntradayMomentumIndex", "Data series 'Close' not found.");
            } else {
                // Declare data
                TimeUnitCounter	source0	= source;
                SeriesCollection cache0	= cache;
                SeriesCollection output0	= new SeriesCollection();

                String seriesName0		= "Indicator";

                // Allocate indicator series
                int sourceLength = source0.count;
                Series series01 = new Series(sourceLength, seriesName0);

                // Calculate indicator
                Series sourceO = cache0.find("Open");
                Series sourceC = cache0.find("Close");
                // The up-bar and down-bar body totals accumulate from bar 2 to the end, not over a
                // window, so each value is the running share of up-bar body size. For example,
                // bodies of +4 then -1 give 100 at the first bar and 4 / 5 * 100 = 80 at the
                // second.
                double index01 = 0.0;
                double index02 = 0.0;
                for (int i = 2; i < sourceLength + 1; i ++) {
                    if (sourceC.valueAt(i)>sourceO.valueAt(i))
                        index01 = index01 + (sourceC.valueAt(i) - sourceO.valueAt(i));
                    else
                        index02 = index02 + (sourceO.valueAt(i) - sourceC.valueAt(i));
                    // A bar whose close equals its open adds 0 to index02. While both totals are 0
                    // the division is 0 / 0 in double arithmetic, which writes NaN.
                    series01.setValue(i, index01/(index01+index02) * 100.0);
                }
                output0.add(series01);
                output = output0;
            }
    		break;
    	case 4:
    		super.clearCache();            
            // Requires High and Low, and medianPrice builds the output.
            if (cache.find("High")==null) {
                Log.e("TAMedianPrice", "Data series 'High' not found.");
            } else if (cache.find("Low")==null) {
                Log.e("TAMedianPrice", "Data series 'Low' not found.");
            } else {
                output = TechnicalIndicators2.medianPrice(source, cache, "Indicator");
            }
			break;
    	case 5:
    	{
    		super.clearCache();
    		SeriesCollection cache0	= cache;
    		Series series00 = cache0.find(cache0.getSeriesName());
    		TimeUnitCounter	source0	= source;
    		SeriesCollection output0	= new SeriesCollection();

    		String seriesName0		= "Indicator";

    		int sourceLength = source0.count;
    		Series series01 = new Series(sourceLength, seriesName0.isEmpty() ? "Performance" : seriesName0);

    		// Percentage change against the first value
    		source0.value = 2;
    		// Every bar is measured against bar 1. A first value of 50 and a later value of 55
    		// give (55 - 50) / 50 * 100 = 10. If the first value is 0, each result is infinite or
    		// NaN.
    		double first = series00.valueAt(1);
    		for (int i = 2; i < sourceLength + 1; i ++) {
    			// Indexes through the cursor source0.value, not i. The cursor starts at 2, is
    			// advanced by increment() after each bar and is reset to 1 after the loop.
    			double index01 = (series00.valueAt(source0.value) - first) / first * 100.0;
    			series01.setValue(source0.value, index01);
    			source0.increment();
    		}
    		source0.value = 1;
    		output0.add(series01);
    		output = output0;
    	}
    		break;
    	case 6:
    	{
    		super.clearCache();
    		Series sourceH = cache.find("High");
    		if (sourceH==null) {
    			Log.e("TAPrimeNumberBands", "Data series 'High' not found.");
    		} else {
    			Series sourceL = cache.find("Low");
    			if (sourceL==null) {
    				Log.e("TAPrimeNumberBands", "Data series 'Low' not found.");
    			} else {
    				TimeUnitCounter	source0	= source;
    				SeriesCollection output0	= new SeriesCollection();

    				int sourceLength = source0.count;
    				Series seriesTop = new Series(sourceLength, "Prime Bands Top");
    				Series seriesBottom = new Series(sourceLength, "Prime Bands Bottom");

    				long bottom = 0L;
    				long lastTop = 0L;
    				for (int i = 1; i != sourceLength + 1; i ++) {
    					// Nearest prime at or below the low, else the previous bottom
    					long low = (long) sourceL.valueAt(i);
    					// Prices below 10 are scaled by ten before the prime search, so a low of 7
    					// searches down from 70 and finds 67.
    					if (low < 10L)
    						low *= 10L;
    					// A low of 1 or less skips the search, so bottom keeps the previous bar's
    					// value, which is 0 on the first bar.
    					for (; low > 1L; low--) {
    						if (TechnicalIndicators2.isPrime(low)) {
    							bottom = low;
    							break;
    						}
    					}
    					seriesBottom.setValue(i, bottom);

    					// Nearest prime at or above the high, else the previous top
    					long high = (long) sourceH.valueAt(i);
    					if (high < 10L)
    						high *= 10L;
    					long top = high;
    					// The upward search stops at twice the high and falls back to the previous
    					// top. The cast truncates, so a high of 24.8 searches from 24 and finds
    					// 29. A high of 0 matches the stop value at once and takes lastTop.
    					while (true) {
    						if (top == high * 2L) {
    							top = lastTop;
    							break;
    						}
    						if (TechnicalIndicators2.isPrime(top))
    							break;
    						top++;
    					}
    					seriesTop.setValue(i, top);
    					lastTop = top;
    				}
    				output0.add(seriesTop);
    				output0.add(seriesBottom);
    				output = output0;
    			}
    		}
    	}
    		break;
    	case 7:
    	{
    		super.clearCache();
    		SeriesCollection cache0	= cache;
    		Series series00 = cache0.find(cache0.getSeriesName());
    		TimeUnitCounter	source0	= source;
    		SeriesCollection output0	= new SeriesCollection();

    		String seriesName0		= "Indicator";

    		int sourceLength = source0.count;
    		Series series01 = new Series(sourceLength, seriesName0.isEmpty() ? "Prime Number Oscillator" : seriesName0);

    		long upper = 0L;
    		long lower = 0L;
    		for (int i = 1; i != sourceLength + 1; i ++) {
    			long price = (long) series00.valueAt(i);
    			if (price < 10L)
    				price *= 10L;
    			// Nearest prime at or below the price
    			for (long n = price; n > 1L; n--) {
    				if (TechnicalIndicators2.isPrime(n)) {
    					lower = n;
    					break;
    				}
    			}
    			// Nearest prime at or above the price, below twice the price
    			for (long n = price; n != price * 2L; n++) {
    				if (TechnicalIndicators2.isPrime(n)) {
    					upper = n;
    					break;
    				}
    			}
    			// Writes the signed distance to whichever prime is nearer, and a tie goes to the
    			// lower prime. For example, a price of 24 has primes 23 and 29 at distances 1 and
    			// -5, so 1 is written.
    			double toUpper = price - upper;
    			double toLower = price - lower;
    			if (Math.abs(toUpper) < Math.abs(toLower))
    				series01.setValue(i, toUpper);
    			else
    				series01.setValue(i, toLower);
    		}
    		output0.add(series01);
    		output = output0;
    	}
    		break;
    	case 8:
    		super.clearCache();
    		
    		// Requires High, Low and Close, and trueRange builds the output.
    		if (cache.find("High")==null) {
    			Log.e("TATrueRange", "Data series 'High' not found.");
    		} else if (cache.find("Low")==null) {
    			Log.e("TATrueRange", "Data series 'Low' not found.");
    		} else if (cache.find("Close")==null) {
    			Log.e("TATrueRange", "Data series 'Close' not found.");
    		} else {
        		output = TechnicalIndicators.trueRange(source, cache, "Indicator");
    		}
    		break;
    	case 9:
    		super.clearCache();
            // Open is checked even though the formula does not use it. typicalPrice receives the
            // whole cache.
            if (cache.find("Open")==null) {
                Log.e("TATypicalPrice", "Data series 'Open' not found.");
            } else if (cache.find("High")==null) {
    			Log.e("TATypicalPrice", "Data series 'High' not found.");
    		} else if (cache.find("Low")==null) {
    			Log.e("TATypicalPrice", "Data series 'Low' not found.");
    		} else if (cache.find("Close")==null) {
    			Log.e("TATypicalPrice", "Data series 'Close' not found.");
    		} else {
    			output = TechnicalIndicators2.typicalPrice(source, cache, "Indicator");
    		}
    		break;
    	case 10:
    		super.clearCache();
            if (cache.find("Open")==null) {
                Log.e("TAWeightedClose", "Data series 'Open' not found.");
            } else if (cache.find("High")==null) {
                Log.e("TAWeightedClose", "Data series 'High' not found.");
            } else if (cache.find("Low")==null) {
                Log.e("TAWeightedClose", "Data series 'Low' not found.");
            } else if (cache.find("Close")==null) {
                Log.e("TAWeightedClose", "Data series 'Close' not found.");
            } else {
                // Declare data
                TimeUnitCounter	source0	= source;
                SeriesCollection cache0	= cache;
                SeriesCollection output0	= new SeriesCollection();

                String seriesName0		= "Indicator";

                // Allocate indicator series
                int sourceLength = source0.count;
                Series series01 = new Series(sourceLength, seriesName0);

                // Calculate indicator
                source0.value = 1;
                for (int i = 1; i < sourceLength + 1; i ++) {
                    double index01 = cache0.find("High").valueAt(i) +
                            cache0.find("Low").valueAt(i) +
                            (2.0 * cache0.find("Close").valueAt(i));
                    // Computes (High + Low + 2 * Close) / 4. For example, 12, 8 and 11 give 42 / 4
                    // = 10.5.
                    series01.setValue(i, index01 / 4.0);
                    source0.increment();
                }
                source0.value = 1;
                output0.add(series01);
                output = output0;
            }
    		break;
    	default:
    		super.clearCache();
	    	if (cache.find("High")==null) {
	    		Log.e("TAWilliamsAccumulationDistribution", "Data series 'High' not found.");
	    	} else if (cache.find("Low")==null) {
	    		Log.e("TAWilliamsAccumulationDistribution", "Data series 'Low' not found.");
	    	} else if (cache.find("Close")==null) {
	    		Log.e("TAWilliamsAccumulationDistribution", "Data series 'Close' not found.");
	    	} else {
	    		// Declare data
	    		TimeUnitCounter	source0	= source;
	    		SeriesCollection cache0	= cache;
	    		SeriesCollection output0	= new SeriesCollection();

	    		String seriesName0		= "Indicator";

				// Allocate indicator series
		    	int sourceLength = source0.count;
		    	Series series01 = new Series(sourceLength, seriesName0);

		    	// Calculate indicator
		    	source0.value = 2;
		    	double TRHigh,TRLow, index01; // temporary value
		    	for (int i = 1; i < sourceLength; i ++) {
		    		// True High = Maximum(Today's high, previous day's closing price)
			    	TRHigh = cache0.find("Close").valueAt(source0.value-1);
			    	if (cache0.find("High").valueAt(source0.value)>TRHigh)
			    		TRHigh = cache0.find("High").valueAt(source0.value);
		    		// True Low = Minimum (Today's low, previous day's closing price)

		    		TRLow = cache0.find("Close").valueAt(source0.value-1);
		    		if (cache0.find("Low").valueAt(source0.value)<TRLow)
		    			TRLow = cache0.find("Low").valueAt(source0.value);

	    			// An up close adds close minus the true low, a down close adds the negative
	    			// close minus the true high, and an equal close adds nothing. For example, a
	    			// previous close of 10 with high 12, low 9 and close 11 gives a true low of 9
	    			// and adds 2.
	    			if (cache0.find("Close").valueAt(source0.value)>cache0.find("Close").valueAt(source0.value-1))
	    				index01 = cache0.find("Close").valueAt(source0.value)-TRLow; // bullish
	        		else if (cache0.find("Close").valueAt(source0.value)<cache0.find("Close").valueAt(source0.value-1))
	        			index01 = cache0.find("Close").valueAt(source0.value)-TRHigh; // bearish
	        		else
	        			index01 = 0;
			    	// Adds this bar's change to the previous bar's value, so the series is a
			    	// running total.
			    	series01.setValue(source0.value, series01.valueAt(source0.value-1)+index01);

			    	source0.increment();
		    	}
		    	source0.value = 1;
		    	output0.add(series01);
		    	output = output0;
	    	}
    	}
    }

	/**
	 * Type 6 returns the same two names it gives seriesTop and seriesBottom. Every other type uses
	 * the superclass names.
	 */
	@Override
	public final String[] getTypeNames() {
		switch (type) {
		case 6:
			return new String[] { "Prime Bands Top", "Prime Bands Bottom" };
		}
		return super.getTypeNames();
	}
}
