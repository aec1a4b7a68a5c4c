/*
 * Computes, when clearCache runs, one of two indicators chosen by mode. One is Welles Wilder
 * smoothing of the cache's own series; the other is Williams %R over the High, Low and Close
 * series. Results go to output. Missing series, and periods of 0 or above recordCount, are logged
 * instead. The %R pass moves a shared TimeUnitCounter back and forth over each window and leaves
 * it at 1 at the end.
 */
package app.chart;

import android.util.Log;

public final class WilliamsPctRIndicator extends Indicator {
    public int period;
    // 0 computes Welles Wilder smoothing, any other value Williams %R
    public final int mode;

    @Override
    public final void clearCache() {
        String error;
        switch (mode) {
            case 0: {
                super.clearCache();
                int period = this.period;
                // A period of 0 or above recordCount is logged and nothing is computed.
                if (period == 0 || period > recordCount) {
                    ChartUtils.logError("Invalid Period value ", period, "TAWellesWilderSmoothing");
                } else {
                    // Smoothing runs on whichever series the cache names as its own.
                    output = TechnicalIndicators.smoothedAverage(cache.find(cache.getSeriesName()), period, "Indicator");
                }
                return;
            }
            default:
                super.clearCache();
                if (cache.find("High") == null) {
                    error = "Data series 'High' not found.";
                } else if (cache.find("Low") == null) {
                    error = "Data series 'Low' not found.";
                } else if (cache.find("Close") == null) {
                    error = "Data series 'Close' not found.";
                } else {
                    int period = this.period;
                    if (period == 0 || period > recordCount) {
                        error = "Invalid Period value " + period;
                    } else {
                        TimeUnitCounter counter = this.source;
                        SeriesCollection data = this.cache;
                        SeriesCollection results = new SeriesCollection();
                        // The number of output slots comes from the counter's count, not from
                        // recordCount.
                        final int size = counter.count;
                        String outputName = "Indicator";
                        if ("Indicator" == "") {
                            outputName = "WilliamsPctR";
                        }
                        Series williams = new Series(size, outputName);
                        // Windows start at validIdx minus period. With period 14, the first window
                        // starts at 2, and the loop runs while validIdx is below count + 2.
                        int validIdx = period + 2;
                        if (validIdx > 0) {
                            counter.value = validIdx;
                        }
                        while (validIdx < size + 2) {
                            double finalHigh;
                            double finalLow;
                            // maxHigh starts at 0, so a window whose highs are all negative keeps
                            // 0 as its high. minLow starts at Double.MAX_VALUE.
                            double maxHigh = 0;
                            double minLow = Double.MAX_VALUE;
                            int startIdx = validIdx - period;
                            if (startIdx > 0) {
                                counter.value = startIdx;
                            }
                            // The counter is advanced once per bar read, period times in all, and
                            // is stepped back once afterwards before the result is stored at its
                            // position.
                            for (int i = 1; i < period + 1; i++) {
                                if (data.find("High").valueAt(counter.value) > maxHigh) {
                                    maxHigh = data.find("High").valueAt(counter.value);
                                }
                                if (data.find("Low").valueAt(counter.value) < minLow) {
                                    minLow = data.find("Low").valueAt(counter.value);
                                }
                                counter.increment();
                            }
                            counter.decrement();
                            // Highest high 50, lowest low 40 and close 42 give (50 - 42) / (50 -
                            // 40) * -100 = -80.
                            finalHigh = maxHigh;
                            finalLow = minLow;
                            // %R = (highest high - close) / (highest high - lowest low) * -100, in
                            // -100..0. A flat window with range 0 repeats the previous value.
                            williams.setValue(counter.value, finalHigh > finalLow ? (finalHigh - data.find("Close")
                                    .valueAt(counter.value)) / (finalHigh - finalLow) * -100
                                    : williams.valueAt(counter.value - 1));

                            counter.increment();
                            validIdx++;
                        }
                        // The counter is left at 1 after the pass, whatever value it held before.
                        counter.value = 1;
                        results.add(williams);
                        output = results;
                        return;
                    }
                }
                break;
        }
        // Reached only from the %R branch, when a series is missing or the period is invalid.
        Log.e("TAWilliamsPctR", error);
    }

    /**
     * The constructor does not set period, and clearCache treats a period of 0 as invalid.
     */
    public WilliamsPctRIndicator(int p, int mode) {
        super(p);
        this.mode = mode;
    }
}
