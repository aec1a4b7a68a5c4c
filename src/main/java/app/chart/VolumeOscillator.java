/*
 * Computes a volume oscillator. clearCache requires shortPeriod to be at most longPeriod,
 * shortPeriod to be nonzero and longPeriod to be at least 8. It then sets output to a single
 * "Indicator" series: the short simple moving average of the cache's main series minus the long
 * one, either as an absolute value or as a percentage of the long average. A failed check stores
 * its message, which is logged once at the end, and output is not set.
 */
package app.chart;

import android.util.Log;

public final class VolumeOscillator extends Indicator
{
    // Members
    public int shortPeriod;
    public int longPeriod;
    public boolean percentMode;

    public VolumeOscillator(int size)
    {
        super(size);
    }

    @Override
    public final void clearCache()
    {
        super.clearCache();

        String message;
        if (shortPeriod > longPeriod)
            message =
                "Long Term should be large or equals Short Term";
        else
        {
            int shortp = shortPeriod;

            if (shortp == 0)
                message = "Invalid Short Term value " + shortp;
            else
            {
                // For example, short 5 and long 6 pass the first two checks but fail here.
                if (longPeriod < 8)
                    message = "Invalid Long term value " + longPeriod
                        + ". Minimum value should be 8";
                else
                {
                    // percentMode selects mode 2, percentage, instead of mode 1, absolute.
                    int mtype = percentMode ? 2 : 1;
                    int longp = longPeriod;
                    Series sc = cache.find(cache.getSeriesName());
                    String indicatorName = "Indicator";
                    TimeUnitCounter data = source;
                    SeriesCollection newSeries = new SeriesCollection();

                    if (indicatorName == "")
                        indicatorName = "VolumeOscillator";
                    Series newSerie = new Series(data.count, indicatorName);
                    SeriesCollection stdSeries1 = TechnicalIndicators.
                        simpleMovingAverage(data, sc, shortp, "MA1");
                    SeriesCollection stdSeries2 = TechnicalIndicators.
                        simpleMovingAverage(data, sc, longp, "MA2");
                    int count = data.count;
                    double newValue = 0;

                    // Both averages are read at data.value rather than at iIndex. data.increment()
                    // runs once per bar, and data.value is set back to 1 after the loop.
                    for (int iIndex = 1; iIndex < count + 1; iIndex++)
                    {
                        if (mtype == 1) // Absolute
                            newValue = stdSeries1.find("MA1").valueAt(data.value)
                                - stdSeries2.find("MA2").valueAt(data.value);
                        else if (mtype == 2) // Percentage
                        {
                            // A long average of 0 or less skips the update, so the bar repeats the
                            // previous newValue, which is 0 before any is set. For example, MA1
                            // 110 and MA2 100 give 100 * 10 / 100 = 10.
                            if (stdSeries2.find("MA2").valueAt(data.value) > 0)
                                newValue = 100 * ((stdSeries1.find("MA1").valueAt(data.value)
                                    - stdSeries2.find("MA2").valueAt(data.value)) /
                                stdSeries2.find("MA2").valueAt(data.value));
                        }
                        newSerie.setValue(iIndex, newValue);
                        data.increment();
                    }
                    data.value = 1;
                    newSeries.add(newSerie);
                    output = newSeries;
                    return;
                }
            }
        }
        Log.e("TAVolumeOscillator", message);
    }
}
