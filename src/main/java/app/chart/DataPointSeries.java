/*
 * An indexed series backed by a list of time-keyed entries that must be in time order for the
 * binary search in indexOf. computeResults in IndicatorBase fills it with WeightedKey entries
 * whose weight is the plotted value.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Collections;

public final class DataPointSeries extends IndexedSeries
{
    // Constructors
    public DataPointSeries(ArrayList<SortableEntry<SortKeys.MarketTime, Float>> points)
    {
        this.points = points;
    }

    public DataPointSeries(ArrayList<SortableEntry<SortKeys.MarketTime, Float>> points, int mode)
    {
        this.points = points;
    }

    @Override
    public final int size()
    {
        return points.size();
    }

    @Override
    public final int indexOf(SortKeys.MarketTime time)
    {
        int index;
        WeightedKey key = new WeightedKey(time, Float.NaN);
        index = Collections.binarySearch(
            points, key, new PointComparator<SortKeys.MarketTime>());

        // A miss returns -(insertion point) - 1, so -4 becomes 3. That is the index of the first
        // later entry, so a time that falls between two points maps to the next point.
        if (index < 0)
            index = Math.abs(index) - 1;
        return index;
    }

    @Override
    public final SortKeys.MarketTime keyAt(int index)
    {
        // An index outside the list is clamped to the first or last entry.
        if (index > points.size() - 1)
            index = points.size() - 1;
        else if (index < 0)
            index = 0;
        return points.get(index).key;
    }

    @Override
    public final float floatValueAt(int index)
    {
        try
        {
            // Each entry is cast to WeightedKey. If this fails, for a bad index or for any other
            // entry type, the stack trace is printed and 0 is returned.
            WeightedKey key = (WeightedKey)points.get(index);
            return key.weight;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    public ArrayList<SortableEntry<SortKeys.MarketTime, Float>> points;
}
