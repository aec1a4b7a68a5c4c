/*
 * Maps between screen x positions and market times on the chart's horizontal axis. layout sets the
 * pixel bounds, may rebuild the visible window, and calls updateScale, which turns firstDate,
 * lastDate and the first master series into startX, unitWidth and endX. dateAt, nearestDateAt,
 * indexAt and xForDate convert with those three values, so they are only current after
 * updateScale. scrollBy and zoomBy move the window by changing firstDate and lastDate, limited by
 * keys near each end of the first master series; zoomBy asks the chart to lay out again, and
 * scrollBy does not.
 */
package app.chart;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

public final class DateScale {
    public final RectF bounds = new RectF();
    public StockChartView chart;
    public SortKeys.MarketTime firstDate;
    public SortKeys.MarketTime lastDate;
    /**
     * A NaN in any of these four turns that check off in zoomBy; spacings bound the window span in
     * seconds, and gaps bound its length in bars.
     */
    public float maxGap = Float.NaN;
    public float maxSpacing = Float.NaN;
    public float minGap = Float.NaN;
    public float minSpacing = Float.NaN;
    /**
     * When true, the next layout rebuilds firstDate and lastDate from the master series and the
     * panels' spread, then clears the flag.
     */
    public boolean needsLayout = false;
    /**
     * x of index 0 of the first master series; it lies outside bounds when the window starts
     * inside the series.
     */
    public double startX;
    public double unitWidth;
    public double endX;

    /**
     * One step of the axis; secondsBetween results are divided by its value to give units, and the
     * window is padded by that value.
     */
    public TimeUnitCounter interval = new TimeUnitCounter(1, Periodicity.TAPeriodicityMinute);

    public DateScale(StockChartView chartView2) {
        this.chart = chartView2;
    }

    /**
     * Key at index 3 of the first master series; scrollBy and zoomBy keep the window's right edge
     * after it, and both treat an exception from this lookup as out of range.
     */
    public final SortKeys.MarketTime getDateAtEdge() {
        return ((IndexedSeries) this.chart.getMasterDataSeries().get(0)).keyAt(3);
    }

    /**
     * Works in interval units: gaps outside the series come from secondsBetween divided by
     * interval.value, and bars inside from fractional indices. Example: a 10-bar series, with
     * firstDate one unit before its first key and lastDate one unit after its last key, gives d2 =
     * 1, f = 10 (an index difference of 9 plus 1, since lastDate is not the last key), and d = 1.
     * So units = 1 + 9 + 1 = 11; a 1100-pixel width makes unitWidth 100, startX left + 100 and
     * endX right - 100.
     */
    public final void updateScale(IndexedSeries indexedSeries) {
        RectF rectF = this.bounds;
        int size = indexedSeries.size();
        double d = 0.0d;
        // An empty series spreads the whole window evenly and puts both data edges at 0.
        if (size == 0) {
            double span = TechnicalIndicators.secondsBetween(this.lastDate, this.firstDate) / this.interval.value;
            this.unitWidth = rectF.width() / span;
            this.startX = 0.0d;
            this.endX = 0.0d;
            return;
        }
        // leadUnits places index 0 against the left edge: positive when the window starts before
        // the series, and minus the fractional index of firstDate when it starts later.
        int compareTo = this.firstDate.compareTo(indexedSeries.firstKey());
        double leadUnits;
        if (compareTo < 0) {
            leadUnits = TechnicalIndicators.secondsBetween(indexedSeries.firstKey(), this.firstDate) / this.interval.value;
        } else if (compareTo > 0) {
            double fractionalIndexOf = indexedSeries.fractionalIndexOf(this.firstDate);
            // A date past the series has no finite fractional index, so it is estimated as the
            // last index plus the whole units from the last key.
            if (Double.isInfinite(fractionalIndexOf)) {
                int count = indexedSeries.size();
                int lastIndex = count > 0 ? count - 1 : count;
                fractionalIndexOf = (double) (TechnicalIndicators.secondsBetween(this.firstDate, indexedSeries.lastKey()) / this.interval.value) + lastIndex;
            }
            leadUnits = -fractionalIndexOf;
        } else {
            leadUnits = 0.0d;
        }
        SortKeys.MarketTime firstKey = indexedSeries.firstKey();
        // Empty units on the left: from firstDate up to the first key, or up to lastDate when the
        // whole window ends before the series starts.
        double d2 = this.firstDate.compareTo(firstKey) == -1
                ? TechnicalIndicators.secondsBetween(firstKey.compareTo(this.lastDate) != -1 ? this.lastDate : firstKey, this.firstDate) / this.interval.value
                : 0.0d;
        SortKeys.MarketTime lastKey = indexedSeries.lastKey();
        // d3 pulls endX in from bounds.right: when lastDate is past the last key it is the units
        // between them, and when lastDate is before it, it is minus the fractional index of
        // lastDate.
        int compareTo2 = this.lastDate.compareTo(lastKey);
        double d3;
        if (compareTo2 < 0) {
            double fractionalIndexOf2 = indexedSeries.fractionalIndexOf(this.lastDate);
            if (Double.isInfinite(fractionalIndexOf2)) {
                int count = indexedSeries.size();
                int lastIndex = count > 0 ? count - 1 : count;
                fractionalIndexOf2 = (double) (TechnicalIndicators.secondsBetween(this.lastDate, indexedSeries.lastKey()) / this.interval.value) + lastIndex;
            }
            d3 = -fractionalIndexOf2;
        } else {
            d3 = compareTo2 > 0 ? (double) TechnicalIndicators.secondsBetween(this.lastDate, lastKey) / this.interval.value : 0.0d;
        }
        SortKeys.MarketTime lastKey2 = indexedSeries.lastKey();
        // Empty units on the right: from the later of firstDate and the last key, up to lastDate.
        if (this.lastDate.compareTo(lastKey2) == 1) {
            SortKeys.MarketTime from = this.firstDate.compareTo(lastKey2) != -1 ? this.firstDate : lastKey2;
            d = TechnicalIndicators.secondsBetween(this.lastDate, from) / this.interval.value;
        }
        SortKeys.MarketTime firstDate2 = this.firstDate;
        SortKeys.MarketTime lastDate2 = this.lastDate;
        SortKeys.MarketTime firstKey3 = indexedSeries.firstKey();
        SortKeys.MarketTime lastKey3 = indexedSeries.lastKey();
        // Clamps the window to the series to count the bars it covers; with no overlap f is 0.
        if (firstDate2.compareTo(firstKey3) == -1) {
            firstDate2 = firstKey3;
        }
        if (lastDate2.compareTo(lastKey3) != 1) {
            lastKey3 = lastDate2;
        }
        float f;
        if (firstDate2.compareTo(lastKey3) != -1) {
            f = 0.0f;
        } else {
            double fractionalIndexOf3 = indexedSeries.fractionalIndexOf(firstDate2);
            double fractionalIndexOf4 = indexedSeries.fractionalIndexOf(lastKey3);
            int compareTo3 = lastDate2.compareTo(indexedSeries.lastKey());
            double diff = fractionalIndexOf4 - fractionalIndexOf3;
            f = (float) (compareTo3 != 0 ? diff + 1.0d : diff);
        }
        // f - 1 counts the gaps between the covered bars; a total of 0 units gives an infinite or
        // NaN unitWidth.
        double units = d2 + (f >= 1.0f ? f - 1.0f : f) + d;
        double d4 = rectF.width() / units;
        this.unitWidth = d4;
        this.startX = leadUnits * d4 + rectF.left;
        this.endX = rectF.right - d3 * d4;
    }

    /**
     * Key four from the end of the first master series; scrollBy and zoomBy keep the window's left
     * edge before it.
     */
    public final SortKeys.MarketTime getVisibleStart() {
        return ((IndexedSeries) this.chart.getMasterDataSeries().get(0)).keyAt(((IndexedSeries) this.chart.getMasterDataSeries().get(0)).size() - 4);
    }

    public final void layout() {
        RectF frame = this.chart.getFrame();
        CanvasState yScale = this.chart.getYScale();
        frame.width();
        RectF rectF = this.bounds;
        float left = frame.left;
        // Only the horizontal extent is set: the y scale's widths come off each side, and top and
        // bottom stay 0.
        rectF.set(yScale.bounds.width() + left, 0.0f, frame.right - yScale.viewport.width(), 0.0f);
        // Rebuilds the window from the earliest first key and the latest last key over all master
        // series, padded by one interval on each side.
        if (this.needsLayout) {
            SortKeys.MarketTime marketTime = null;
            SortKeys.MarketTime marketTime2 = null;
            for (IndexedSeries indexedSeries : (ArrayList<IndexedSeries>) this.chart.getMasterDataSeries()) {
                indexedSeries.firstKey();
                if (marketTime == null || indexedSeries.firstKey().compareTo(marketTime) == -1) {
                    marketTime = indexedSeries.firstKey();
                }
                SortKeys.MarketTime lastKey = indexedSeries.lastKey();
                if (marketTime2 != null && lastKey.compareTo(marketTime2) <= 0) {
                    continue;
                }
                marketTime2 = indexedSeries.lastKey();
            }
            if (marketTime != null) {
                this.firstDate = marketTime.shift(-this.interval.value);
            }
            if (marketTime2 != null) {
                this.lastDate = marketTime2.shift(this.interval.value);
            }
        }
        // updateScale has to run here, because dateAt below needs the new startX and unitWidth.
        if (this.chart.getMasterDataSeries().size() > 0) {
            IndexedSeries indexedSeries2 = (IndexedSeries) this.chart.getMasterDataSeries().get(0);
            indexedSeries2.setRange(this.firstDate, this.lastDate);
            updateScale(indexedSeries2);
        }
        if (this.needsLayout) {
            try {
                Iterator it = this.chart.getChartPanels().panels.iterator();
                // Takes the smallest third and fourth spread values over all panels; positive ones
                // widen the window by that many pixels plus one unit on the left and right. With
                // no panels both stay infinite and nothing changes.
                float f3 = Float.POSITIVE_INFINITY;
                float f = Float.POSITIVE_INFINITY;
                while (it.hasNext()) {
                    SpreadParams spreadParams = ((ChartPanel) it.next()).spread;
                    float f4 = spreadParams.third;
                    if (f3 > f4) {
                        f3 = f4;
                    }
                    float f5 = spreadParams.fourth;
                    if (f > f5) {
                        f = f5;
                    }
                }
                if (!Float.isInfinite(f3) && (f3 > 0.0f || f > 0.0f)) {
                    if (f3 > 0.0f) {
                        this.firstDate = dateAt((float) (this.bounds.left - f3 - this.unitWidth));
                    }
                    if (f > 0.0f) {
                        this.lastDate = dateAt((float) (this.bounds.right + f + this.unitWidth));
                    }
                }
            } catch (Exception e) {
                // A failure while widening is only printed; the scale is still recomputed below
                // with whatever dates were set.
                e.printStackTrace();
            }
            // A second pass so that the stored scale matches the widened window.
            if (this.chart.getMasterDataSeries().size() > 0) {
                IndexedSeries indexedSeries3 = (IndexedSeries) this.chart.getMasterDataSeries().get(0);
                indexedSeries3.setRange(this.firstDate, this.lastDate);
                updateScale(indexedSeries3);
            }
            this.needsLayout = false;
        }
    }

    /**
     * Moves the window by f pixels, taking the dates under both edges after the shift. Positive f
     * is refused unless the new start stays before getVisibleStart, negative f unless the new end
     * stays after getDateAtEdge, and a failed lookup refuses too. Nothing is laid out here, so
     * startX and unitWidth stay stale until layout runs.
     */
    public final void scrollBy(float f) {
        if (this.firstDate != null && this.lastDate != null) {
            SortKeys.MarketTime dateAt = dateAt(this.bounds.left + f);
            SortKeys.MarketTime dateAt2 = dateAt(this.bounds.right + f);
            if (f > 0.0f) {
                boolean canScroll;
                try {
                    canScroll = dateAt.compareTo(getVisibleStart()) < 0;
                } catch (Exception e) {
                    canScroll = false;
                }
                if (!canScroll) {
                    return;
                }
            }
            if (f < 0.0f) {
                boolean canScroll = true;
                try {
                    if (dateAt2.compareTo(getDateAtEdge()) <= 0) {
                        canScroll = false;
                    }
                } catch (Exception e) {
                    canScroll = false;
                }
                if (!canScroll) {
                    return;
                }
            }
            this.lastDate = dateAt2;
            this.firstDate = dateAt;
        }
    }

    /**
     * Gives the nearest bar index for x, or Integer.MAX_VALUE when x is more than half a unit
     * outside startX to endX or rounds past the series end. With startX 100 and unitWidth 20, x =
     * 135 gives 1.75, which rounds to 2. Because the distance is absolute, an x up to half a unit
     * left of startX still rounds to 0.
     */
    public final int indexAt(float f, IndexedSeries indexedSeries) {
        double d = f;
        double startX = this.startX;
        double unitWidth = this.unitWidth;
        if (d < startX - unitWidth / 2.0d) {
            return Integer.MAX_VALUE;
        }
        if (d > unitWidth / 2.0d + this.endX) {
            return Integer.MAX_VALUE;
        }
        int round = (int) Math.round(Math.abs(d - startX) / this.unitWidth);
        if (round >= indexedSeries.size()) {
            return Integer.MAX_VALUE;
        }
        return round;
    }

    /**
     * Left of startX and right of endX, time is extrapolated from firstDate or lastDate by the
     * pixels from the bounds edge over unitWidth, times interval.value. Between them it
     * interpolates from the bar's key toward the next key; for the last bar, the next key is its
     * own key moved one interval through the key table. With startX 100 and unitWidth 20, x = 130
     * is bar 1 plus 0.5, so the result is key 1 shifted by half the seconds to key 2. The offset
     * is truncated to an int before shift.
     */
    public final SortKeys.MarketTime dateAt(float f) {
        RectF rectF = this.bounds;
        double d2 = f;
        double d;
        SortKeys.MarketTime marketTime;
        int i;
        if (d2 <= this.startX) {
            d = (f - rectF.left) / this.unitWidth * this.interval.value;
            marketTime = this.firstDate;
            i = (int) d;
        } else if (d2 >= this.endX) {
            d = (f - rectF.right) / this.unitWidth * this.interval.value;
            marketTime = this.lastDate;
            i = (int) d;
        } else {
            IndexedSeries indexedSeries = (IndexedSeries) this.chart.getMasterDataSeries().get(0);
            int size = indexedSeries.size();
            double d5 = this.startX;
            double d6 = this.unitWidth;
            double d7 = (d2 - d5) / d6;
            // An x inside endX but at or past the bar count falls back to lastDate, as the
            // right-hand branch does.
            if (!(d7 >= size)) {
                int i2 = (int) d7;
                double d8 = i2 * d6 + d5;
                int next = i2 + 1;
                double d9 = (d2 - d8) / (next * d6 + d5 - d8);
                marketTime = indexedSeries.keyAt(i2);
                SortKeys.MarketTime nextKey;
                if (size > next) {
                    nextKey = indexedSeries.keyAt(next);
                } else {
                    long step = this.interval.value;
                    if (step != 0L) {
                        nextKey = marketTime.fromKey(marketTime.table.lookup(marketTime.key, step));
                    } else {
                        nextKey = marketTime;
                    }
                }
                i = (int) (d9 * TechnicalIndicators.secondsBetween(nextKey, marketTime));
            } else {
                d = (f - this.bounds.right) / d6 * this.interval.value;
                marketTime = this.lastDate;
                i = (int) d;
            }
        }
        return marketTime.shift(i);
    }

    /**
     * Positive f moves both edges inward by f pixels, and negative f moves them outward; edges
     * that meet or cross are ignored. The new start is clamped to getVisibleStart and the new end
     * to getDateAtEdge, and a failed lookup clamps too.
     */
    public final void zoomBy(float f) {
        if (this.firstDate != null && this.lastDate != null) {
            RectF rectF = this.bounds;
            float f2 = rectF.left + f;
            float f3 = rectF.right - f;
            if (f2 >= f3) {
                return;
            }
            SortKeys.MarketTime dateAt = dateAt(f2);
            boolean startInRange;
            try {
                startInRange = dateAt.compareTo(getVisibleStart()) < 0;
            } catch (Exception e) {
                startInRange = false;
            }
            if (!startInRange) {
                dateAt = getVisibleStart();
            }
            SortKeys.MarketTime dateAt2 = dateAt(f3);
            boolean endInRange;
            try {
                endInRange = dateAt2.compareTo(getDateAtEdge()) > 0;
            } catch (Exception e) {
                endInRange = false;
            }
            if (!endInRange) {
                dateAt2 = getDateAtEdge();
            }
            // Rejects a span under 0.001 seconds, or one outside minSpacing to maxSpacing, before
            // any state changes.
            float secondsBetween = TechnicalIndicators.secondsBetween(dateAt2, dateAt);
            if (secondsBetween < 0.001f) {
                return;
            }
            if (!Float.isNaN(this.minSpacing) && secondsBetween < this.minSpacing) {
                return;
            }
            if (!Float.isNaN(this.maxSpacing) && secondsBetween > this.maxSpacing) {
                return;
            }
            // Bar count of the new window; when the series range is cut on both sides, its
            // endIndex - startIndex is used instead. minGap is checked only when zooming in and
            // maxGap only when zooming out, so a zoom back toward the allowed range is still
            // accepted.
            float f4 = secondsBetween / this.interval.value;
            IndexedSeries indexedSeries = (IndexedSeries) this.chart.getMasterDataSeries().get(0);
            if (indexedSeries.startIndex != 0 && indexedSeries.endIndex != indexedSeries.size() - 1) {
                f4 = indexedSeries.endIndex - indexedSeries.startIndex;
            }
            boolean zoomingIn = f > 0.0f;
            if (zoomingIn && !Float.isNaN(this.minGap) && f4 < this.minGap) {
                return;
            }
            if (!zoomingIn && !Float.isNaN(this.maxGap) && f4 > this.maxGap) {
                return;
            }
            this.firstDate = dateAt;
            this.lastDate = dateAt2;
            this.chart.refreshLayout();
        }
    }

    // Like dateAt, but rounds to whole units of the interval.
    public final SortKeys.MarketTime nearestDateAt(float f) {
        // Both edges are half a unit further out than in dateAt, so an x within half a unit of
        // startX or endX still snaps to a bar.
        RectF rectF = this.bounds;
        double d = f;
        double startX = this.startX;
        double unitWidth = this.unitWidth;
        double halfUnit = unitWidth / 2.0d;
        double d2;
        SortKeys.MarketTime marketTime;
        int i;
        if (d <= startX - halfUnit) {
            d2 = Math.rint((f - rectF.left) / unitWidth) * this.interval.value;
            marketTime = this.firstDate;
            i = (int) d2;
        } else if (d >= halfUnit + this.endX) {
            d2 = Math.rint((f - rectF.right) / unitWidth) * this.interval.value;
            marketTime = this.lastDate;
            i = (int) d2;
        } else {
            IndexedSeries indexedSeries = (IndexedSeries) this.chart.getMasterDataSeries().get(0);
            int size = indexedSeries.size();
            double startX2 = this.startX;
            double unitWidth2 = this.unitWidth;
            double d3 = (d - startX2) / unitWidth2;
            if (!(d3 >= size)) {
                int i1 = (int) d3;
                double d4 = i1 * unitWidth2 + startX2;
                int next = i1 + 1;
                // Rounds the fraction to 0 or 1, so the result is this key or the next; Math.rint
                // rounds 0.5 to even, so a midpoint stays on this key and 0.6 moves to the next.
                double rint = Math.rint((d - d4) / (next * unitWidth2 + startX2 - d4));
                marketTime = indexedSeries.keyAt(i1);
                SortKeys.MarketTime nextKey;
                if (size > next) {
                    nextKey = indexedSeries.keyAt(next);
                } else {
                    long step = this.interval.value;
                    if (step != 0L) {
                        nextKey = marketTime.fromKey(marketTime.table.lookup(marketTime.key, step));
                    } else {
                        nextKey = marketTime;
                    }
                }
                i = (int) (rint * TechnicalIndicators.secondsBetween(nextKey, marketTime));
            } else {
                double rint = Math.rint((f - this.bounds.right) / unitWidth2);
                TimeUnitCounter interval = this.interval;
                d2 = rint * interval.value;
                // Past the last bar, the result starts from lastDate passed through alignToPeriod
                // with the interval.
                marketTime = TechnicalIndicators.alignToPeriod(this.lastDate, interval);
                i = (int) d2;
            }
        }
        return marketTime.shift(i);
    }

    /**
     * Inverse of dateAt: a date with a finite fractional index maps to startX plus index times
     * unitWidth. A date outside the series gets an infinite index. It is then placed by its
     * distance in units from firstDate at the left edge when the index is negative, or from
     * lastDate at the right edge.
     */
    public final float xForDate(SortKeys.MarketTime date) {
        double index = ((IndexedSeries) this.chart.getMasterDataSeries().get(0)).fractionalIndexOf(date);
        float x;
        if (Double.isInfinite(index)) {
            double edgeX;
            SortKeys.MarketTime edgeDate;
            if (index < 0.0d) {
                edgeX = this.bounds.left;
                edgeDate = this.firstDate;
            } else {
                edgeX = this.bounds.right;
                edgeDate = this.lastDate;
            }
            x = (float) (TechnicalIndicators.secondsBetween(date, edgeDate) / this.interval.value * this.unitWidth + edgeX);
        } else {
            double startX = this.startX;
            x = (float) (index * this.unitWidth + startX);
        }
        return x;
    }
}
