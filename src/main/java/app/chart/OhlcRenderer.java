/*
 * Draws open-high-low-close bars from series looked up by key in a component table, and tests
 * whether a tap lands on a bar. Each bar is a vertical high-low line with a left tick at the open
 * and a right tick at the close. A bar uses the up or down paint depending on how its close
 * compares with earlier data. Styles are copied into the paints once, by applyStyles in the
 * constructor, so any later style change needs another applyStyles call.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.Hashtable;

public final class OhlcRenderer extends QuadSeriesIndicator {

    public final Paint upPaint = new Paint();

    public final Paint downPaint = new Paint();

    public final Path barPath = new Path();

    public StrokeStyle upStyle = StrokeStyle.createDefault();

    public StrokeStyle downStyle = new StrokeStyle(-65536, 1.0f);

    public OhlcRenderer(Hashtable groupComponents) {
        super(
                (IndexedSeries) groupComponents.get(".open"),
                (IndexedSeries) groupComponents.get(".high"),
                (IndexedSeries) groupComponents.get(".low"),
                (IndexedSeries) groupComponents.get(".close"),
                (IndexedSeries) groupComponents.get(".close")
        );
        applyStyles();
    }

    public final void applyStyles() {
        if (upStyle != null) {
            upStyle.applyTo(upPaint);
        }
        if (downStyle != null) {
            downStyle.applyTo(downPaint);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        float floatValueAt;
        IndexedSeries series = this.series;
        int i = series.startIndex;
        // A start index of Integer.MAX_VALUE skips drawing entirely. Otherwise bars run from
        // startIndex to endIndex, both inclusive.
        if (i != Integer.MAX_VALUE) {
            int size = series.endIndex;
            IndexedSeries dataSeries = this.firstSeries;
            IndexedSeries dataSeries2 = this.secondSeries;
            IndexedSeries dataSeries3 = this.thirdSeries;
            IndexedSeries dataSeries4 = this.fourthSeries;
            DateScale dateScale = this.panel.chart.getDateScale();
            PriceScale priceScale = this.panel.options;
            // Each tick is a quarter of one date unit wide. With unitWidth 12, max(6, 0) / 2 gives
            // ticks 3 wide on either side of the bar.
            float barWidth = (((float) Math.max(dateScale.unitWidth / 2.0d, 0.0d)) / 2.0f);
            while (i <= size) {
                // The bar's centre x is the index times the unit width, offset by the scale's
                // start x.
                float floatValueFor = (float) ((i * dateScale.unitWidth) + dateScale.startX);
                float floatValueAt2 = dataSeries.floatValueAt(i);
                floatValueAt = dataSeries4.floatValueAt(i);
                float yForValue = priceScale.valueToY(floatValueAt2);
                float yForValue2 = priceScale.valueToY(dataSeries2.floatValueAt(i));
                float yForValue3 = priceScale.valueToY(dataSeries3.floatValueAt(i));
                float yForValue4 = priceScale.valueToY(floatValueAt);
                // compare with the last different close, or with the first open
                boolean isUp = false;
                if (i == 0) {
                    isUp = floatValueAt > dataSeries.floatValueAt(i);
                } else {
                    // Walks back past equal closes. With closes 10, 12, 12, the bar at index 2
                    // skips index 1 and compares 12 with 10, so it is up. If every earlier close
                    // equals this one, the open at index 0 decides.
                    for (int j = i - 1; j >= 0; j--) {
                        if (dataSeries4.floatValueAt(j) != floatValueAt) {
                            isUp = floatValueAt > dataSeries4.floatValueAt(j);
                            break;
                        } else if (j == 0) {
                            isUp = floatValueAt > dataSeries.floatValueAt(j);
                            break;
                        }
                    }
                }
                Paint paint = isUp ? upPaint : downPaint;
                barPath.reset();
                // When a tick would be under one pixel wide, only the high-low line is drawn.
                if (barWidth < 1.0f) {
                    barPath.moveTo(floatValueFor, yForValue2);
                    barPath.lineTo(floatValueFor, yForValue3);
                } else {
                    barPath.moveTo(floatValueFor - barWidth, yForValue);
                    barPath.lineTo(floatValueFor, yForValue);
                    barPath.moveTo(floatValueFor, yForValue3);
                    barPath.lineTo(floatValueFor, yForValue2);
                    barPath.moveTo(floatValueFor, yForValue4);
                    barPath.lineTo(floatValueFor + barWidth, yForValue4);
                }
                canvas.drawPath(barPath, paint);
                i++;
            }
        }
    }

    /**
     * Finds the bar under the tap's x, then tests the tap against the high-low line, the open tick
     * and the close tick in turn. TechnicalIndicators.isNearSegment decides how close counts.
     */
    @Override
    public final boolean acceptsEvent(TapEvent tapEvent) {
        PointF pointF = new PointF(tapEvent.endEvent.getX(), tapEvent.endEvent.getY());
        int indexAt = this.panel.chart.getDateScale().indexAt(pointF.x, series);
        // A tap where no bar sits returns false.
        if (indexAt == Integer.MAX_VALUE) {
            return false;
        }
        IndexedSeries dataSeries = fourthSeries;
        float floatValueAt = secondSeries.floatValueAt(indexAt);
        float floatValueAt2 = thirdSeries.floatValueAt(indexAt);
        PriceScale priceScale = this.panel.options;
        float yForValue = priceScale.valueToY(floatValueAt);
        float yForValue2 = priceScale.valueToY(floatValueAt2);
        DateScale dateScale = this.panel.chart.getDateScale();
        float f = (float) ((indexAt * dateScale.unitWidth) + dateScale.startX);
        if (TechnicalIndicators.isNearSegment(pointF, new PointF(f, yForValue2), new PointF(f, yForValue))) {
            return true;
        }
        // Uses the same quarter-unit tick width as draw.
        float barWidth = Math.max((float) this.panel.chart.getDateScale().unitWidth / 2.0f, 0.0f);
        float f2 = barWidth / 2.0f;
        float yForValue3 = priceScale.valueToY(this.firstSeries.floatValueAt(indexAt));
        if (TechnicalIndicators.isNearSegment(pointF, new PointF(f - f2, yForValue3), new PointF(f, yForValue3))) {
            return true;
        }
        float yForValue4 = priceScale.valueToY(dataSeries.floatValueAt(indexAt));
        return TechnicalIndicators.isNearSegment(pointF, new PointF(f, yForValue4), new PointF(f + f2, yForValue4));
    }
}
