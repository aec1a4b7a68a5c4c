/*
 * Draws a dot at each defined value of series2, from its first valid index up to series.endIndex.
 * It also decides whether a tap hits the series by testing it against the half-segments between
 * each point and its defined neighbours. Each point from panel.pointAt is returned to the chart's
 * PointF pool after use.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public final class CirclePainter extends OhlcSeries {
	public final Paint paint;
	public StrokeStyle dotStyle;
	
	@Override
	public final void draw(Canvas canvas) {
		int startIndex = firstValidIndex(series2);
		// firstValidIndex returns Integer.MAX_VALUE when there is no valid index, and then nothing
		// is drawn.
		if (startIndex == Integer.MAX_VALUE) {
			return;
		}
		IndexedSeries source = series2;
		int endIndex = series.endIndex;
		if (startIndex == endIndex) {
			return;
		}
		int size = source.size();
		int i = startIndex;
		float minValue = 2.1474836E9f;
		ChartPanel panel = this.panel;
		float value = source.floatValueAt(i);
		PointF point = panel.pointAt(i, value);
		panel.chart.getPointFObjectsPool().release(point);
		// The loop stops at endIndex or at the end of the source, whichever comes first. NaN
		// values are skipped without a dot.
		for (int j = i; j <= endIndex && j < size; j++) {
			value = point.y;
			if (value < minValue) {
				minValue = value;
			}
			value = source.floatValueAt(j);
			if (Float.isNaN(value)) {
				continue;
			}
			point = panel.pointAt(j, value);
			final PointF dot = point;
			// The dot radius is dotStyle.strokeWidth, which is 1 by default.
			canvas.drawCircle(dot.x, dot.y, dotStyle.strokeWidth, paint);
			panel.chart.getPointFObjectsPool().release(dot);
		}
	}

	@Override
	public final boolean acceptsEvent(TapEvent event) {
		PointF eventPoint = new PointF(event.endEvent.getX(), event.endEvent.getY());
		int index = this.panel.chart.getDateScale().indexAt(eventPoint.x, series);
		if (index == Integer.MAX_VALUE) {
			return false;
		}
		IndexedSeries source = series2;
		float value = source.floatValueAt(index);
		PointF point = this.panel.pointAt(index, value);
		int i = index - 1;
		value = 0.0f;
		// search backwards for the previous defined value
		while (true) {
			if (i >= 0) {
				value = source.floatValueAt(i);
				if (!Float.isNaN(value)) {
					break;
				}
			} else {
				// Integer.MAX_VALUE marks that there is no earlier defined value, so the backward
				// test is skipped.
				i = Integer.MAX_VALUE;
				break;
			}
			--i;
		}
		if (i != Integer.MAX_VALUE) {
			final PointF prevMid = TechnicalIndicators.midpoint(
				this.panel.pointAt(i, value), point);
			if (TechnicalIndicators.isNearSegment(eventPoint, prevMid, point)) {
				return true;
			}
		}
		value = Float.NaN;
		int j = index + 1;
		// search forwards for the next defined value
		while (true) {
			if (j < source.size()) {
				value = source.floatValueAt(j);
				if (!Float.isNaN(value)) {
					break;
				}
			} else {
				// Integer.MAX_VALUE marks that there is no later defined value, so the forward
				// test is skipped.
				j = Integer.MAX_VALUE;
				break;
			}
			++j;
		}
		if (j != Integer.MAX_VALUE) {
			final PointF nextMid = TechnicalIndicators.midpoint(
				point, this.panel.pointAt(j,  value));
			if (TechnicalIndicators.isNearSegment(eventPoint,  point,  nextMid)) {
				return true;
			}
		}
		
		return false;
	}

	public CirclePainter(IndexedSeries series, IndexedSeries series2) {
		super(series, series2);
		paint = new Paint();
		dotStyle = StrokeStyle.createDefault();
		dotStyle.antiAlias = true;
		dotStyle.strokeWidth = 1f;
	}
	
}
