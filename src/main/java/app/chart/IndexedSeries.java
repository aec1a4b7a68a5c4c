/*
 * Base for a time-keyed series whose subclasses supply size, keys, key lookup and float values.
 * The shared code turns timestamps into indexes, including fractional ones between two keys.
 * setRange keeps a visible index range, and extremes finds the minimum and maximum over an index
 * window.
 */
package app.chart;

import app.chart.SortKeys.MarketTime;

public abstract class IndexedSeries {
    public String label = null;
    /**
     * Integer.MAX_VALUE in these indexes marks an empty visible range; setRange sets both to it
     * when the start lies after the data.
     */
    public int startIndex = Integer.MAX_VALUE;
    public int endIndex = Integer.MAX_VALUE;

    public abstract int size();

    public abstract MarketTime keyAt(int n);

    public abstract int indexOf(MarketTime d);

    public final MarketTime firstKey() {
        if (this.size() > 0) {
            return keyAt(0);
        }

        return null;
    }

    public final MarketTime lastKey() {
        if (this.size() > 0) {
            return keyAt(this.size() - 1);
        }

        return null;
    }
    //returns the index of timestamp, interpolated between neighbouring keys
    public final double fractionalIndexOf(MarketTime timestamp) {
        int size = size();
        // Times before the first key give negative infinity and times after the last give positive
        // infinity, so callers can clip without a lookup.
        if (size == 0) return Double.NEGATIVE_INFINITY;
        if (timestamp.compareTo(firstKey()) < 0)
            return Double.NEGATIVE_INFINITY;
        if (timestamp.compareTo(lastKey()) > 0)
            return Double.POSITIVE_INFINITY;

        int index = indexOf(timestamp);
        if (index >= size) return Double.POSITIVE_INFINITY;
        MarketTime key = this.keyAt(index);
        if (timestamp.compareTo(key) == 0) return index;
        // Example: prevKey 10:00 at index 2, key 10:05 at index 3, timestamp 10:02 give 120 / 300
        // + 2 = 2.4; an exact key match returns its whole index above.
        int prev = index - 1;
        MarketTime prevKey = keyAt(prev);

        double secondsBetween = TechnicalIndicators.secondsBetween(timestamp, prevKey);
        return secondsBetween /
                TechnicalIndicators.secondsBetween(key, prevKey) + prev;
    }
    public abstract float floatValueAt(int from);

    /**
     * ip.x is the first index and ip.y the count; values 3, 7, 5 with ip (0, 3) give min 3 and max
     * 7.
     */
    public final Extremes extremes(IntPoint ip) {
        Extremes extremes = new Extremes(Float.NaN, Float.NaN, false);
        int from = ip.x;
        int size = size();
        if (from != Integer.MAX_VALUE) {
            int to = from + ip.y;
            if (size > from) {
                float val = floatValueAt(from);
                extremes.max = val;
                extremes.min = val;
                for (int n = from + 1; n < to; n++) {
                    val = floatValueAt(n);
                    // A NaN never wins a comparison, so it is skipped unless it seeded the first
                    // value, in which case the next number replaces it.
                    if (Float.isNaN(extremes.max) || extremes.max < val)
                        extremes.max = val;
                    if (Float.isNaN(extremes.min) || extremes.min > val)
                        extremes.min = val;
                }
            }
        }
        // hasValue is false when the start is the sentinel, lies past the data, or every value
        // read was NaN.
        extremes.hasValue = !Float.isNaN(extremes.max);
        return extremes;
    }

    public final void setRange(MarketTime startTS, MarketTime endTS) {
        if (startTS == null || endTS == null) return ;
        int size = size();
        int i1 = this.indexOf( startTS );
        int i2;
        if (i1 >= size) {
            //if visible range is out of view from data
            i1 = Integer.MAX_VALUE;
            i2 = Integer.MAX_VALUE;
        } else {
            i2 = this.indexOf( endTS );
            //include the previous candle
            if (i1 > 0) i1--;
            if (size > 0) {
                size--;
                i2 = Math.min(i2, size);
            }
        }
        this.startIndex = i1;
        this.endIndex = i2;
    }

}
