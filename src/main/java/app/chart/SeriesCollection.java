/*
 * Holds either a 1-based array of named Series or, through the two-argument constructor, a
 * BaseAdapter with its ListView. items and view are typed Object and cast to whichever form each
 * method expects. Name lookups scan slots 1 to count case-insensitively, with slot 0 unused.
 * refresh works only in the adapter form, where count keeps the adapter's item count from the
 * previous call.
 */
package app.chart;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public final class SeriesCollection
{
    /**
     * Number of stored series in array form, excluding slot 0, or the adapter count seen at the
     * last refresh in adapter form.
     */
    public int count;
    public Object items;
    public Object view;
    
    public SeriesCollection() {
        super();
        // Slot 0 is a placeholder, so an empty collection already has length 1.
        this.items = new Series[1];
        this.count = 0;
        this.view = new TechnicalIndicators2();
    }
    
    public SeriesCollection(final ListView view, final BaseAdapter items) {
        super();
        this.count = 0;
        this.view = view;
        this.items = items;
    }
    
    /**
     * Grows the array by exactly one slot per call and copies the old contents: from count 0 and
     * length 1, the first add yields length 2 with the series in slot 1.
     */
    public final void add(final Series series) {
        ++this.count;
        final Series[] series2 = new Series[this.count + 1];
        for (int i = 0; i < ((Series[])this.items).length; ++i) {
            series2[i] = ((Series[])this.items)[i];
        }
        this.items = series2;
        ((Series[])this.items)[this.count] = series;
    }
    
    public final void copySeriesTo(final Series series, final String s) {
        if (this.indexOf(s) < 0) {
            return;
        }
        Series source;
        try {
            // indexOf runs a second time here, and the try returns quietly if the lookup fails.
            source = ((Series[])this.items)[this.indexOf(s)];
        }
        catch (Exception ex) {
            return;
        }
        final int count = source.count;
        // Copies source values 1 through source.count into the same positions of the target,
        // keeping the 1-based numbering.
        for (int i = 1; i != count + 1; ++i) {
            series.setValue(i, source.valueAt(i));
        }
    }
    
    public final Series find(final String s) {
        try {
            return ((Series[])this.items)[this.indexOf(s)];
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Returns -1.0 when no series matches, because indexOf's -1 makes the array access throw;
     * callers can't tell this from a stored -1.0.
     */
    public final double getValue(final int n, final String s) {
        try {
            return ((Series[])this.items)[this.indexOf(s)].valueAt(n);
        }
        catch (Exception ex) {
            return -1.0;
        }
    }
    
    public final int indexOf(final String s) {
        int n;
        // Linear scan in which the first match wins if names repeat.
        for (n = 1; n < this.count + 1 && !((Series[])this.items)[n].name.equalsIgnoreCase(s); ++n) {}
        if (n == this.count + 1) {
            return -1;
        }
        return n;
    }
    
    /**
     * Returns the name of the first-added series, or null when the collection is empty because
     * slot 1 is then out of bounds.
     */
    public final String getSeriesName() {
        try {
            return ((Series[])this.items)[1].name;
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    public final boolean contains(final String s) {
        for (int i = 1; i < this.count + 1; ++i) {
            if (((Series[])this.items)[i].name.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }
    
    public final void refresh() {
        // A changed adapter count triggers a full notifyDataSetChanged; otherwise only the visible
        // rows are rebound in place.
        final int count = ((BaseAdapter)this.items).getCount();
        if (this.count != count) {
            ((BaseAdapter)this.items).notifyDataSetChanged();
            this.count = count;
            return;
        }
        final int firstVisiblePosition = ((AdapterView)this.view).getFirstVisiblePosition();
        // Clamped to count - 1 so binding never passes the adapter's end. For example, first 10
        // and last 14 rebind children 0 to 4 for positions 10 to 14.
        final int lastVisiblePosition = Math.min(((AdapterView)this.view).getLastVisiblePosition(), count - 1);
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; ++i) {
            View childAt;
            if (((BaseAdapter)this.items).hasStableIds()) {
                childAt = ((AdapterView)this.view).getChildAt(i - firstVisiblePosition);
            }
            else {
                childAt = ((AdapterView)this.view).getChildAt(i - firstVisiblePosition);
            }
            // A missing child view means the on-screen rows don't match, so the method falls back
            // to a full refresh.
            if (childAt == null) {
                ((BaseAdapter)this.items).notifyDataSetChanged();
                this.count = count;
                return;
            }
            ((BaseAdapter)this.items).getView(i, childAt, (AdapterView)this.view);
        }
        this.count = count;
    }
    
    public final void remove(final String s) {
        // Builds a new 1-based array one slot shorter than before, keeping series whose name
        // differs from s; count drops by one, so exactly one match is expected.
        final Series[] items = new Series[this.count];
        int count = 0;
        for (int i = 1; i < this.count + 1; ++i) {
            if (!((Series[])this.items)[i].name.equalsIgnoreCase(s)) {
                items[++count] = ((Series[])this.items)[i];
            }
        }
        this.items = items;
        this.count -= 1;
    }
}
