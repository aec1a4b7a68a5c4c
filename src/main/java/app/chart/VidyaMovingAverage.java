/*
 * Computes the VIDYA average. clearCache checks that the period is from 1 to recordCount and that
 * r2Scale is within 0.1 to 0.95. It then computes output under "Indicator" from the cache series
 * named by getSeriesName; an invalid value only logs an error.
 */
package app.chart;

import android.util.Log;

public final class VidyaMovingAverage extends Indicator
{
    // Members
    public int period;
    public float r2Scale;

    public VidyaMovingAverage(int size)
    {
        super(size);
    }

    @Override
    public final void clearCache()
    {
        super.clearCache();
        int p = period;

        if (p == 0 || p > recordCount)
        {
            ChartUtils.logError("Invalid Period value ",
                p, "TAVIDYAMovingAverage");
        }
        else
        {
            float r2 = r2Scale;

            // Both bounds are inclusive, so 0.1 and 0.95 pass and 0.05 is rejected.
            if (r2 < 0.1f || r2 > 0.95)
                Log.e("TAVIDYAMovingAverage", "Invalid R2 Scale value " + r2
                        + ". It should be in range[0.1..0.95] ");
            else
            {
                Series sc = cache.find(cache.getSeriesName());
                output = TechnicalIndicators.variableIndexDynamicAverage(
                    source, sc, p, r2, "Indicator");
            }
        }
    }
}
