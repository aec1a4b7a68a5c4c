/*
 * Draws series2 as one polyline and hit-tests taps against it. draw starts at the first non-NaN
 * value and joins every later non-NaN value, so NaN gaps become straight segments. Each pooled
 * point is released as soon as its coordinates are in the path. acceptsEvent finds the valid
 * neighbours of the tapped index and accepts taps near the half of each adjacent segment that
 * touches the tapped point.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Hashtable;

public final class LinePainter extends OhlcSeries {
    /**
     * Reused across draw calls and reset at the start of each, so segments from earlier frames
     * don't accumulate.
     */
    public final Path path;
    public final Paint linePaint;

    public LinePainter(final Hashtable hashtable) {
        super(hashtable);
        this.linePaint = new Paint();
        new RectF();
        this.path = new Path();
        final StrokeStyle style = StrokeStyle.createDefault();
        style.antiAlias = true;
        style.strokeWidth = 1.0f;
    }

    public LinePainter(final IndexedSeries dataSeries, final IndexedSeries dataSeries2) {
        super(dataSeries, dataSeries2);
        this.linePaint = new Paint();
        new RectF();
        this.path = new Path();
        final StrokeStyle style = StrokeStyle.createDefault();
        style.antiAlias = true;
        style.strokeWidth = 1.0f;
    }

    @Override
    public final void draw(final Canvas canvas) {
        this.path.reset();
        final int firstValidIndex = this.firstValidIndex(this.series2);
        if (firstValidIndex == Integer.MAX_VALUE) {
            return;
        }
        final IndexedSeries series2 = this.series2;
        final int endIndex = this.series.endIndex;
        // A line needs two points, so nothing is drawn when the first valid index is already the
        // visible end index.
        if (firstValidIndex == endIndex) {
            return;
        }
        final int size = series2.size();
        final ChartPanel chartPanel = this.panel;
        final PointF pointAt = chartPanel.pointAt(firstValidIndex, series2.floatValueAt(firstValidIndex));
        this.path.moveTo(pointAt.x, pointAt.y);
        chartPanel.chart.getPointFObjectsPool().release(pointAt);
        PointF pointF = pointAt;
        float minY = 2.14748365E9f;
        // The loop walks to the end of series2 rather than to endIndex. With valid values at 3, 4
        // and 6, NaN at 5 and endIndex 5, the path runs 3→4→6 and stops at 6 because 6 > 5.
        for (int i = firstValidIndex + 1; i < size; ++i) {
            if (pointF.y < minY) {
                minY = pointF.y;
            }
            final float floatValueAt = series2.floatValueAt(i);
            if (!Float.isNaN(floatValueAt)) {
                pointF = chartPanel.pointAt(i, floatValueAt);
                this.path.lineTo(pointF.x, pointF.y);
                chartPanel.chart.getPointFObjectsPool().release(pointF);
                // one point past the visible range closes the line at the edge
                if (i > endIndex) {
                    break;
                }
            }
        }
        canvas.drawPath(this.path, this.linePaint);
    }

    @Override
    public final boolean acceptsEvent(final TapEvent tapEvent) {
        final PointF pointF = new PointF(tapEvent.endEvent.getX(), tapEvent.endEvent.getY());
        final int index = this.panel.chart.getDateScale().indexAt(pointF.x, this.series);
        if (index == Integer.MAX_VALUE) {
            return false;
        }
        final IndexedSeries series2 = this.series2;
        final float floatValueAt = series2.floatValueAt(index);
        final PointF pointAt = this.panel.pointAt(index, floatValueAt);
        // nearest valid value before the touched index
        float floatValueAt2 = Float.NaN;
        int previousIndex;
        for (int i = index - 1; ; --i) {
            // Reset on every step so the value stays Integer.MAX_VALUE when the scan passes index
            // 0 without finding a valid value. For example, tapping index 7 with index 6 NaN and
            // index 5 valid yields previousIndex 5.
            previousIndex = Integer.MAX_VALUE;
            if (i < 0) {
                break;
            }
            final float floatValueAt3 = series2.floatValueAt(i);
            if (!Float.isNaN(floatValueAt3)) {
                previousIndex = i;
                floatValueAt2 = floatValueAt3;
                break;
            }
        }
        // Accepts a tap near the segment from the midpoint between the previous and the touched
        // point to the touched point, which is the half of that segment belonging to this index.
        if (previousIndex != Integer.MAX_VALUE && TechnicalIndicators.isNearSegment(pointF, TechnicalIndicators.midpoint(this.panel.pointAt(previousIndex, floatValueAt2), pointAt), pointAt)) {
            return true;
        }
        // nearest valid value after the touched index
        float floatValueAt5 = Float.NaN;
        int nextIndex;
        for (int i = index + 1; ; ++i) {
            // Uses the same sentinel scheme as the backward scan, bounded by the series size.
            nextIndex = Integer.MAX_VALUE;
            if (i >= series2.size()) {
                break;
            }
            final float floatValueAt4 = series2.floatValueAt(i);
            if (!Float.isNaN(floatValueAt4)) {
                nextIndex = i;
                floatValueAt5 = floatValueAt4;
                break;
            }
        }
        // The forward half-segment runs from the touched point to the midpoint toward the next
        // valid point; with no valid neighbour on either side, the tap is rejected.
        return nextIndex != Integer.MAX_VALUE && TechnicalIndicators.isNearSegment(pointF, pointAt,
                TechnicalIndicators.midpoint(pointAt, this.panel.pointAt(nextIndex, floatValueAt5)));
    }
}
