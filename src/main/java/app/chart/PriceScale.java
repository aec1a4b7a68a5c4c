/*
 * Maps chart values to y pixels for a panel and back. computeRange sets minValue and maxValue from
 * the visible extremes of the panel's items. updateRange widens them by the panel's spread and
 * derives the two conversion ratios from plot.weight, which yToValue and valueToY then apply
 * around anchor. scroll moves the bounds within minLimit and maxLimit and asks the chart to
 * refresh its layout.
 */
package app.chart;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class PriceScale {
	
	public ChartPanel plot;
	
	public final Paint labelPaint = new Paint();
	public final Paint gridPaint = new Paint();
	
	public final RectF labelBounds = new RectF();
	public final RectF tickBounds = new RectF();
	
	public ArrayList fixedLines = new ArrayList();
	public ArrayList extraLines = new ArrayList();
	public ArrayList ranges = new ArrayList();
	
	public float minValue;
	public float maxValue;
	/**
	 * minLimit and maxLimit bound scroll; NaN, their initial value, means no bound.
	 */
	public float minLimit;
	public float maxLimit;
	public boolean autoScale;
	public float valuesPerPixel;
	public float padding;
	public DecimalFormat format;
	public float pixelsPerValue;
	
	public SpreadParams margins;
	public boolean visible;
	public boolean inverted;
	public float offset;
	public float gridSpacing;
	public float lastValue;
	public float anchor;
	
	public GradientPainter gridStyle;
	public TextStyle labelStyle;
	public int precision;
	
	public PriceScale(ChartPanel plot) {
		attach(plot);
		minValue = Float.NaN;
		maxValue = Float.NaN;
		minLimit = Float.NaN;
		maxLimit = Float.NaN;
		format = new DecimalFormat();
		format.setMinimumFractionDigits(2);
		margins = new SpreadParams(5,5,5);
		visible = true;
		gridSpacing = 10;
		inverted = false;
		offset = 0;
		precision = 1;
		lastValue = Float.NaN;
		padding = 30f;
	}
	
	public final float yToValue(float y) {
		// Equal bounds return 0 before the ratios are used. Example: min 100, max 200 and weight
		// 400 give pixelsPerValue 0.25, so a y 40 px above anchor reads 110.
		if (minValue == maxValue) {
			return 0;
		}
		return (anchor - y) * pixelsPerValue + minValue;
	}
	
	public final float valueToY(float value) {
		if (minValue == maxValue) {
			return 0;
		}
		// valuesPerPixel is 4 with the same numbers, so 110 maps back to 40 px above anchor.
		return anchor - (value - minValue) * valuesPerPixel;
	}
	
	public final Rect measureLabel(float value) {
		String text = format.format(value);
		Rect bound = new Rect();
		labelPaint.getTextBounds(text, 0, text.length(), bound);
		return bound;
	}
	
	public final void attach(ChartPanel plot) {
		this.plot = plot;
		// Styles come from the chart's y scale only when not already set, so a null plot or a
		// repeated attach keeps the current ones.
		if (plot != null) {
			if (gridStyle == null) {
				gridStyle = plot.chart.getYScale().fillStyle;
			}
			if (labelStyle == null) {
				labelStyle = this.plot.chart.getYScale().layout;
			}
		}
	}
	
	public final boolean hitTest(float x, float y) {
		return labelBounds.contains(x, y) || tickBounds.contains(x, y);
	}
	
	/** Forgets the current range (0 to 0), so the next computeRange starts from the data alone. */
	public final void resetRange() {
		minValue = 0;
		maxValue = 0;
	}
	
	public final void computeRange() {
		float min = Float.POSITIVE_INFINITY;
		float max = Float.NEGATIVE_INFINITY;
		for (AbstractChartPlot plot: (ArrayList<AbstractChartPlot>) this.plot.itemList) {
			Extremes range = plot.visibleExtremes();
			if (range.hasValue) {
				min = Math.min(min, range.min);
				max = Math.max(max, range.max);
			}
		}
		// min stays infinite only when no item has visible values; then both bounds become 0.
		if (Float.isInfinite(min)) {
			maxValue = minValue = 0;
		} else {
			// 8% headroom above and below the data
			float padding = (max - min) * 0.08f;
			// Example: data from 100 to 200 gives padding 8, so the range becomes 92 to 208.
			minValue = min - padding;
			maxValue = max + padding;
		}
	}
	
	public final void updateRange() {
		// h is value units per clip pixel, so the bottom is widened by spread.second pixels and
		// the top by spread.first pixels. Example: range 100 over 200 px with spread.second 10
		// lowers min by 5.
		float h = (maxValue - minValue) / plot.clipRect.height();
		minValue -= h * plot.spread.second;
		maxValue += h * plot.spread.first;
		float d = maxValue - minValue;
		// With a zero range valuesPerPixel becomes infinite; the mapping methods return 0 in that
		// case before using it.
		pixelsPerValue = d / plot.weight;
		valuesPerPixel = plot.weight / d;
	}
	
	public final void scroll(float amount) {
		
		float range = maxValue - minValue;
		// min and max move in opposite directions by delta, so positive amounts widen the range
		// and negative ones narrow it. Example: range 100, weight 400 and amount 40 give delta -10
		// and a range of 120.
		float delta = -amount * (range / plot.weight);
		float minV = minValue + delta;
		float maxV = maxValue - delta;
		float minL = minLimit;
		float maxL = maxLimit;
		float limit = minL;
		if (!Float.isNaN(limit) && minV < limit) {
			minV = limit;
		}
		limit = maxL;
		if (!Float.isNaN(limit) && maxV > limit) {
			maxV = limit;
		}
		// Spans under 0.00001 and inverted results are dropped without a refresh.
		if (Math.abs(maxV - minV) < 0.00001) {
			return;
		}
		if (minV < maxV) {
			this.minValue = minV;
			this.maxValue = maxV;
			plot.chart.refreshLayout();
		}
	}
}
