/*
 * Renders the values of series2 as vertical bars that rise or fall from the zero line, from the
 * first valid index up to the visible end index of series. draw turns each non-NaN value into a
 * pooled point through the panel. It then draws a filled, outlined rectangle when barShape is set,
 * or a thin line otherwise, and returns the point to the pool. visibleExtremes widens the value
 * range so the zero baseline stays on screen. acceptsEvent hit-tests a tap against the bar at the
 * tapped index.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public final class BarRenderer extends OhlcSeries {
    /**
     * Optional paint setup for filled bars; when null, draw uses a single vertical line per value
     * instead of a rectangle.
     */
    public GradientPainter barShape;
    public StrokeStyle activeStyle;
    public StrokeStyle lineStyle;
    /**
     * Lower bound in pixels on a bar's width; draw and acceptsEvent both use max(2 * halfWidth,
     * minBarWidth).
     */
    public float minBarWidth;
    public final Paint highlightPaint;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final RectF barRect;

    public BarRenderer(final IndexedSeries dataSeries, final IndexedSeries dataSeries2) {
        super(dataSeries, dataSeries2);
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.highlightPaint = new Paint();
        this.lineStyle = null;
        this.activeStyle = null;
        this.barShape = null;
        this.minBarWidth = 0.0f;
        this.barRect = new RectF();
        this.lineStyle = new StrokeStyle(-65536, 1.0f);
        this.lineStyle.applyTo(this.strokePaint);
        // The highlight style is the same object as the outline style, so changing one changes the
        // other.
        this.activeStyle = this.lineStyle;
        if (this.activeStyle != null) {
            this.activeStyle.applyTo(this.highlightPaint);
        }
        this.barShape = null;
        this.minBarWidth = 10.0f;
    }

    @Override
    public final Extremes visibleExtremes() {
        final Extremes extremes = super.visibleExtremes();
        if (!extremes.hasValue) {
            return extremes;
        }
        // Forces zero into the range so bars drawn from the baseline fit: min 5, max 12 becomes
        // 0..12; min -8, max -2 becomes -8..0.
        if (extremes.min > 0.0f) {
            extremes.min = 0.0f;
        }
        if (extremes.max < 0.0f) {
            extremes.max = 0.0f;
        }
        return extremes;
    }

    @Override
    public final void draw(final Canvas canvas) {
        final int firstValidIndex = this.firstValidIndex(this.series2);
        if (firstValidIndex == Integer.MAX_VALUE) {
            return;
        }
        final int endIndex = this.series.endIndex;
        final ChartPanel chartPanel = this.panel;
        final float baseY = chartPanel.options.valueToY(0.0f);
        // Each bar spans a third of a date unit, so halfWidth is unitWidth / 6. A 60-pixel unit
        // gives halfWidth 10 and width max(20, 10) = 20; a 30-pixel unit gives max(10, 10) = 10.
        final float halfWidth = (float)(chartPanel.chart.getDateScale().unitWidth / 2.0 / 3.0);
        final float max = Math.max(2.0f * halfWidth, this.minBarWidth);
        int i = firstValidIndex;
        while (i <= endIndex) {
            final float floatValueAt = this.series2.floatValueAt(i);
            if (!Float.isNaN(floatValueAt)) {
                final PointF point = chartPanel.pointAt(i, floatValueAt);
                if (point.y == baseY) {
                    // a zero value is drawn as a flat line
                    this.activeStyle.applyTo(this.highlightPaint);
                    canvas.drawLine(point.x - halfWidth, baseY, point.x + halfWidth, point.y, this.highlightPaint);
                }
                else {
                    if (this.barShape != null) {
                        // The left edge is halfWidth left of the point and the width is max, so
                        // the bar runs from the value's y to the baseline.
                        this.barRect.set(point.x - halfWidth, point.y, point.x - halfWidth + max, baseY);
                        this.barShape.apply(this.fillPaint, this.barRect);
                        canvas.drawRect(this.barRect, this.fillPaint);
                        // The fill is drawn first and the outline second, so the stroke lies over
                        // the fill's edge.
                        canvas.drawRect(this.barRect, this.strokePaint);
                    }
                    else {
                        canvas.drawLine(point.x, baseY, point.x, point.y, this.highlightPaint);
                    }
                }
                // Points come from the chart's shared PointF pool and are handed back after each
                // bar is drawn.
                chartPanel.chart.getPointFObjectsPool().release(point);
            }
            ++i;
        }
    }

    @Override
    public final boolean acceptsEvent(final TapEvent tapEvent) {
        final PointF pointF = new PointF(tapEvent.endEvent.getX(), tapEvent.endEvent.getY());
        // indexAt returns Integer.MAX_VALUE when the tap's x maps to no index of series, and such
        // taps are rejected.
        final int index = this.panel.chart.getDateScale().indexAt(pointF.x, this.series);
        if (index == Integer.MAX_VALUE) {
            return false;
        }
        final float floatValueAt = this.series2.floatValueAt(index);
        final float halfWidth = (float)(this.panel.chart.getDateScale().unitWidth / 3.0 / 2.0);
        final float max = Math.max(2.0f * halfWidth, this.minBarWidth);
        final PointF pointAt = this.panel.pointAt(index, floatValueAt);
        final float baseY = this.panel.options.valueToY(0.0f);
        // The hit area is the filled bar's rectangle between the baseline and the value, even when
        // barShape is null and only a line is drawn.
        return TechnicalIndicators.intersectsRectangle(pointF, new PointF(pointAt.x - halfWidth, baseY), new PointF(pointAt.x - halfWidth + max, pointAt.y));
    }
}
