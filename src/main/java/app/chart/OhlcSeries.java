/*
 * A plot over open, high, low and close series, or over a base series and a second series.
 * Extremes for scaling come from the second series over the base series' visible index range.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class OhlcSeries extends AbstractChartPlot {
    public IndexedSeries close, high, low, open, series2;

    @Override
    public Extremes visibleExtremes() {
        IndexedSeries series = series2;
        IndexedSeries series2 = this.series;
        int i = series2.startIndex;
        // Length is end minus start plus one; start 5 and end 14 give 10.
        return series.extremes(new IntPoint(i, series2.endIndex - i + 1));
    }

    public OhlcSeries(Hashtable series) {
        super((IndexedSeries) series.get(".close"));
        open = (IndexedSeries) series.get(".open");
        high = (IndexedSeries) series.get(".high");
        low = (IndexedSeries) series.get(".low");
        close = (IndexedSeries) series.get(".close");
        series2 = close;
    }

    @Override
    public final ArrayList getMarkers() {
        // When open is present all four are listed, even any of high, low or close that were
        // missing from the table.
        ArrayList list = new ArrayList();
        if (open != null) {
            list.add(open);
            list.add(high);
            list.add(low);
            list.add(close);
        } else {
            list.add(series2);
        }
        return list;
    }

    public OhlcSeries(IndexedSeries series, IndexedSeries series2) {
        super(series);
        this.series2 = series2;
    }
}
