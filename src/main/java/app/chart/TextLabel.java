/*
 * Chart item that draws one string with a paint set up from an optional TextStyle, placing it at
 * the point its padding resolves to on the chart.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

public final class TextLabel extends ChartItem {
	public TextStyle style;
	public String text;
	public final Paint textPaint = new Paint();

	public TextLabel(String text, TextStyle style) {
		super(null);
		this.text = text;
		this.style = style;
	}

	@Override
	public final void draw(Canvas canvas) {
		// The style is applied on every draw, so changes to the TextStyle show on the next draw;
		// with no style, the paint keeps its last settings.
		if (style != null) {
			style.applyTo(textPaint);
		}

		if (text == null) {
			return;
		}

		canvas.save();
		PointF origin = padding.toPoint(chart);
		// drawText treats y as the baseline, so adding the label height places the text below the
		// origin point.
		canvas.drawText(text, origin.x, origin.y + getSize().yCoord, textPaint);
		canvas.restore();
	}

	@Override
	public final FloatPoint getSize() {
		if (text != null) {
			Rect textSize = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), textSize);

			Rect standardSize = new Rect();
			// The height comes from the bounds of "()" rather than from the text, so labels drawn
			// with one paint share a height whatever their letters.
			textPaint.getTextBounds("()", 0, 2, standardSize);

			return new FloatPoint(textSize.width(), standardSize.height());
		}

		return new FloatPoint(0, 0);
	}
}
