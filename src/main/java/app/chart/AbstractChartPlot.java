package app.chart;

import android.graphics.Canvas;

import java.util.ArrayList;

public abstract class AbstractChartPlot
{   public ChartPanel panel = null;
    public IndexedSeries series;

    public abstract Extremes visibleExtremes();

    public AbstractChartPlot(IndexedSeries series_)
    {   series = series_;
    }

    public boolean acceptsEvent(TapEvent tapEvent)
    {   return false;
    }

    /**
     * The default returns null, not an empty list, so callers must check for null.
     */
    public ArrayList getMarkers()
    {   return null;
    }

    // Searches backward from the start index, then forward up to the end index, for a non-NaN value.
    public final int firstValidIndex(IndexedSeries series_)
    {   int start = series.startIndex;
        // Integer.MAX_VALUE means both "no start index" and "nothing found", so callers test for
        // it.
        if (start == Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        // Bounds come from this plot's series, but values come from the argument. For start 3,
        // indexes 2, 1, 0 are checked before 3 up to end.
        if (start > 0)
        {   int index = start;
            do {
                index = index - 1;
                if (!Float.isNaN(series_.floatValueAt(index))) {
                    return index;
                }
            } while (index > 0);
        }
        int end = series.endIndex;
        for (; start <= end; ++start) {
            if (!Float.isNaN(series_.floatValueAt(start))) {
                return start;
            }
        }
        return Integer.MAX_VALUE;
    }

    public abstract void draw(Canvas canvas);
}
