package app.chart;

import android.util.Log;

public final class SwingIndexIndicator extends Indicator
{   public float limitMoveValue = 0.0f;
    public final int mode;

    /**
     * Mode 0 builds the accumulative swing index; any other mode builds the plain swing index.
     */
    public SwingIndexIndicator(int threshold_, int mode_)
    {   super(threshold_);
        mode = mode_;
    }

    @Override
    public final void clearCache()
    {   String str = "Indicator";
        String str3;
        switch (mode)
        {
            case 0:
                super.clearCache();
                // Open, High, Low and Close must all be in the cache. The first missing one is
                // logged and output is left unassigned.
                if (cache.find("Open") == null) {
                    str3 = "Data series 'Open' not found.";
                } else if (cache.find("High") == null) {
                    str3 = "Data series 'High' not found.";
                } else if (cache.find("Low") == null) {
                    str3 = "Data series 'Low' not found.";
                } else if (cache.find("Close") == null) {
                    str3 = "Data series 'Close' not found.";
                } else {
                    // A limit move of zero or less is rejected before any computation.
                    if (limitMoveValue <= 0.0f)
                    {   Log.e("TAAccumulativeSwingIndex", "Invalid Limit Move Value value " + limitMoveValue + ". Value should be greater then 0.");
                        return;
                    }
                    TimeUnitCounter a_source = source;
                    SeriesCollection a_cache = cache;
                    double a_limitMoveValue = (double) limitMoveValue;
                    SeriesCollection seriesCollection = new SeriesCollection();
                    // str is "Indicator" here, so the output series always takes that name.
                    String seriesName = (str.equals("") ? "AccumulativeSwingIndex" : str);
                    int nPeriods = a_source.count;
                    if (a_limitMoveValue < 0.0d) {
                        System.out.println("Index.AccumulativeSwingIndex: Invalid LimitMoveValue");
                    }
                    SeriesCollection swingIndexCollection = TechnicalIndicators.swingIndex(a_source, a_cache, a_limitMoveValue, "SI");
                    Series series = new Series(nPeriods, seriesName);
                    // The source's value field is the loop cursor, starting at index 2. Each total
                    // is the swing index at the cursor plus the previous total. If index 1 holds 0
                    // and the swing index at 2 and 3 is 5 and -2, the totals are 5 and 3.
                    a_source.value = 2;
                    for (int i = 2; i < nPeriods + 1; i++)
                    {   double currentValue = swingIndexCollection.getValue(a_source.value, "SI") + series.valueAt(a_source.value - 1);
                        series.setValue(a_source.value, currentValue);
                        a_source.increment();
                    }
                    // The shared cursor is set back to 1 so later readers of source start at the
                    // first index.
                    a_source.value = 1;
                    seriesCollection.add(series);
                    output = seriesCollection;
                    return;
                }
                Log.e("TAAccumulativeSwingIndex", str3);
                return;
            default:
                super.clearCache();
                if (cache.find("Open") == null)
                {   Log.e("TASwingIndex", "Data series 'Open' not found.");
                    return;
                }
                else if (cache.find("High") == null)
                {   Log.e("TASwingIndex", "Data series 'High' not found.");
                    return;
                }
                else if (cache.find("Low") == null)
                {   Log.e("TASwingIndex", "Data series 'Low' not found.");
                    return;
                }
                else if (cache.find("Close") == null)
                {   Log.e("TASwingIndex", "Data series 'Close' not found.");
                    return;
                }
                else
                {   if (limitMoveValue <= 0.0f)
                    {   Log.e("TASwingIndex", "Invalid Limit Move Value value " + limitMoveValue + ". Value should be greater then 0.");
                        return;
                    }
                    // The plain swing index is stored directly, with its series named "Indicator".
                    output = TechnicalIndicators.swingIndex(source, cache, (double) limitMoveValue, "Indicator");
                    return;
                }
        }
    }
}
