/*
 * Draws the touch crosshair over a chart panel: dashed guide lines, a small red X at the cross, an
 * OHLC info box, an optional magnifier with a date under it, and price and date labels on the
 * frame edges. drawCrosshair reads crossX and crossY, finds the bar under crossX through the
 * chart's date scale and fills the four price texts from the chart's OHLC series. dateLabelFormat
 * picks the date pattern from the scale's periodicity through DateScaleMapping. The plot field
 * must be set before drawing, and the paints built in the constructor are reused on every call.
 */
package app.chart;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import dateformat.DateFormats;
import dateformat.DateFormatter;

public final class CrosshairPainter {
	public Paint boxPaint;
	public Paint textPaint;
	/**
	 * Shaders over the drawing cache's front and back bitmaps are created on the first magnifier
	 * draw and reused afterwards.
	 */
	public BitmapShader shaderTop;
	public BitmapShader shaderBottom;
	public GradientPainter tipStyle;
	public StrokeStyle lineStyle;
	public StrokeStyle crossLineStyle;
	public TextStyle tipFill;
	public Matrix matrix;
	public Paint circlePaint;
	public Paint linePaint;
	public Paint crossPaint;

	public String openText = "";
	public String highText = "";
	public String lowText = "";
	public String closeText = "";
	/**
	 * When true, drawCrosshair also tries to draw the 2x magnifier with the date under it.
	 */
	public boolean showDateLabel = false;
	public boolean hasData = false;

	/**
	 * -1 for both coordinates means no position yet; the next draw moves the cross to the middle
	 * of the frame.
	 */
	public float crossX = -1f;
	public float crossY = -1f;
	public int touchState = 0;

	public ChartPanel plot;
	
	/**
	 * Sets up a white dashed guide line whose pattern values 6 and 3 are scaled by displayDensity,
	 * a red cross line, a half-transparent red box fill and white text.
	 */
	public CrosshairPainter() {
        lineStyle = new StrokeStyle(Color.WHITE, 2);
        float[] pattern = new float[] { 6.0f * StockChartView.displayDensity, 3.0f * StockChartView.displayDensity };
        WeightedSeries series = new WeightedSeries(pattern, 0);
		lineStyle.setDashPattern(series);
		crossLineStyle = new StrokeStyle(Color.RED, 2);
		linePaint = new Paint();
		crossPaint = new Paint();
		this.lineStyle.applyTo(linePaint);
		this.crossLineStyle.applyTo(crossPaint);
		boxPaint = new Paint();
		textPaint = new Paint();
		tipStyle = new GradientPainter(1);
		tipStyle.color = Color.argb(128, 255, 0, 0);
		tipStyle.apply(boxPaint, null);
		tipFill = new TextStyle();
		tipFill.color = Color.WHITE;
		tipFill.applyTo(textPaint);
		matrix = new Matrix();
		circlePaint = new Paint();
	}

	public final Rect measureText(String text) {
		Rect bound = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bound);
		return bound;
	}
	
	public final DateFormatter dateLabelFormat() {
		String format = null;
		StockChartView chart = plot.chart;
		DateScale xScale = chart.getDateScale();
		TimeUnitCounter mapper = xScale.interval;
		Periodicity period = (Periodicity) (mapper.unit);
		Periodicity type = period;
		// Through DateScaleMapping, periodicity ordinal 6 gives "yyyy", 5 gives "yyyy-MM", and 2
		// and 1 give date and time; ordinals 0, 3 and 4 map to cases with no pattern of their own
		// and fall through to "yyyy-MM-dd".
		switch (DateScaleMapping.periodicityCases[type.ordinal()]) {
		case 1:
			format = "yyyy";
			break;
		case 2:
			format = "yyyy-MM";
			break;
		case 5:
		case 6:
			format = "yyyy-MM-dd HH:mm";
			break;
		default:
			return DateFormats.forPattern("yyyy-MM-dd");
		}
		return DateFormats.forPattern(format);
	}
	
	public final void drawCrosshair(Canvas canvas) {
		// On the first draw the cross goes to half the frame's width and height; later draws clamp
		// only crossY into the frame's vertical span.
		if (crossX == -1f && crossY == -1f) {
			this.crossY = (plot.frame.bottom - plot.frame.top) / 2;
			this.crossX = (plot.frame.right - plot.frame.left) / 2;
		} else if (this.crossY > plot.frame.bottom) {
			this.crossY = plot.frame.bottom;
		} else if (this.crossY < plot.frame.top) {
			this.crossY = plot.frame.top;
		}
		IndexedSeries mainDataSerie = plot.chart.getMasterDataSerie();
		int index = plot.chart.getDateScale().indexAt(this.crossX, mainDataSerie);
		DataPointSeries low, open, high, close;
		// indexAt returns Integer.MAX_VALUE when no bar lies under crossX; then hasData is false
		// and no info box is drawn.
		if (index != Integer.MAX_VALUE) {
			hasData = true;
			StockChartView chart = plot.chart;
			high = chart.getOhlcSeries(2, chart.getMasterSymbol());
			low = chart.getOhlcSeries(3, chart.getMasterSymbol()); 
			open = chart.getOhlcSeries(1, chart.getMasterSymbol()); 
			close = chart.getOhlcSeries(4, chart.getMasterSymbol()); 
			// The texts update only for indexes inside the close series; otherwise hasData stays
			// true and the previous texts are drawn again.
			if (index < close.size()) {
				// Each value is formatted in its own try block, so a failure blanks only that
				// text.
				try {
					float value = high.floatValueAt(index);
					highText = "High: " + plot.options.format.format(value);
				} catch (Exception e) {
					highText = "";
				}
				try {
					float value = low.floatValueAt(index);
					lowText = "Low: " + plot.options.format.format(value);
				} catch (Exception e) {
					lowText = "";
				}
				try {
					float value = open.floatValueAt(index);
					openText = "Open: " + plot.options.format.format(value);
				} catch (Exception e) {
					openText = "";
				}
				try {
					float value = close.floatValueAt(index);
					closeText = "Close: " + plot.options.format.format(value);
					SortKeys.MarketTime date = close.keyAt(index);
					date.getValue();
				} catch (Exception e) {
					closeText = "";
				}
			}
		} else {
			hasData = false;
		}
		
		// "top" holds the frame's bottom edge, "bottom" its top edge
		float top = plot.frame.bottom, bottom = plot.frame.top, left = plot.frame.left, right = plot.frame.right;
		float crossX = this.crossX;
		float crossY = this.crossY;
		float ratio = 0.5f;
		// The vertical guide runs from the top of the date scale panel's bottom rectangle to the
		// frame's top edge.
		float y = this.plot.chart.getDateScalePanel().bottomRect.top;
		canvas.drawLine(crossX, y, crossX, bottom, linePaint);
		canvas.drawLine(left, crossY, right, crossY, linePaint);
		
		int maxWidth, listHeight;
		int boxHeight;

		// Two diagonals, each spanning 10 px on both axes, form an X centred on the cross.
		float p1x = (float) (crossX - 5);
		float p2x = (float) (crossX + 5);
		float p1y = (float) (crossY - 5);
		float p2y = (float) (crossY + 5);
		canvas.drawLine(p1x, p1y, p2x, p2y, crossPaint);
		canvas.drawLine(p2x, p1y, p1x, p2y, crossPaint);
		
		if (hasData) { // OHLC info box
			
			List<String> list = new ArrayList<String>();
			list.add(highText + " " + openText);
			list.add(lowText + " " + closeText);
			Rect b;
			int h;
			maxWidth = 0;
			listHeight = 0;
			for (int i = 0; i < list.size(); i++) {
				String text = list.get(i);
				b = measureText (text);
				int w = b.width();
				if (w > maxWidth) {
					maxWidth = w;
				}
				h = b.height();
				if (h > listHeight) {
					listHeight = h;
				}
			}
			boxHeight = list.size() * (listHeight + 5);
			float txtLeft = left + 5;
			float txtTop = top - 35 - boxHeight;
			float measureLeft = txtLeft + maxWidth;
			RectF box = new RectF(txtLeft, txtTop, measureLeft + 15, top - 35);
			canvas.drawRect(box, boxPaint);
			
			for (int i = 0; i < list.size(); i++) {
				// Each baseline moves down by the line height plus 2.5; the border is drawn after
				// the text, in the cross paint.
				txtTop = (float) (listHeight + 2.5 + txtTop);
				String text = list.get(i);
				canvas.drawText(text, txtLeft + 5, txtTop, textPaint);
			}
			canvas.drawRect(box, crossPaint);
			
		} else {
			boxHeight = 0;
		}
		if (showDateLabel) {
			String text = dateLabelFormat().format(plot.chart.getDateScale().dateAt(crossX));
			Rect b = measureText (text);
			float height = Math.abs(top - bottom);
			boxHeight += 35;
			// The radius is half the height left after the info box, 35 px, 16 density units and
			// the label height; the magnifier is drawn only if the radius reaches 16 density
			// units, and it is capped at 83.
			float radius = Math.max(height - boxHeight - StockChartView.displayDensity * 16.0f - b.height(), 0f) / 2f;
			float density = StockChartView.displayDensity;
			float margin = 16 * density;
			
			if (radius >= margin) {
				float maxRadius = 83 * density;
				if (radius > maxRadius) {
					radius = maxRadius;
				}
				// magnifier centre; moved to the right edge when the cross is near it
				float cy = margin + radius;
				float dx;
				// Near the left edge, within 33 density units plus the magnifier's width, the
				// circle moves to the right edge and ratio -0.5 puts the value text on its left
				// side.
				if (crossX < density * 33 + cy * 2) {
					dx = plot.frame.right - plot.frame.left - cy;
					ratio = -0.5f;
				} else {
					dx = cy;
				}
				
				if (shaderTop == null) {
					Bitmap bmp = plot.chart.getScxDrawingCache().frontBitmap;
					Shader.TileMode tile = Shader.TileMode.CLAMP;
					shaderTop = new BitmapShader(bmp, tile, tile);
				}
				circlePaint.setShader(shaderTop);
				matrix.reset();
				// Scaling by 2 about (2*crossX - dx, 2*crossY - cy) maps the bitmap point at the
				// cross to the circle centre: 2*crossX - (2*crossX - dx) = dx.
				matrix.postScale(2f, 2f, crossX * 2 - dx, crossY * 2.0f - cy);
				shaderTop.setLocalMatrix(matrix);
				canvas.drawCircle(dx, cy, radius, circlePaint);
				
				if (shaderBottom == null) {
					Bitmap bmp = plot.chart.getScxDrawingCache().backBitmap;
					Shader.TileMode tile = Shader.TileMode.CLAMP;
					shaderBottom = new BitmapShader(bmp, tile, tile);
				}
				// The back bitmap is drawn through the same circle after the front one, so it
				// paints over it.
				circlePaint.setShader(shaderBottom);
				matrix.reset();
				matrix.postScale(2f, 2f, crossX * 2 - dx, crossY * 2.0f - cy);
				shaderBottom.setLocalMatrix(matrix);
				canvas.drawCircle(dx, cy, radius, circlePaint);
				
				String valText = plot.options.format.format(plot.options.yToValue(crossY));
				Rect valBox = measureText(valText);
				canvas.drawText(valText, (float)(ratio == .5 ? dx + radius : dx - radius - valBox.width()), valBox.height() / 2 + cy, textPaint);
				canvas.drawText(text, (float)(dx - b.width() / 2), cy + radius + b.height(), textPaint);
			}
		}
		
		String text = plot.options.format.format(plot.options.yToValue(this.crossY));
		Rect b = measureText(text);
		maxWidth = b.width();
		listHeight = b.height();
		// The price label sits above the horizontal line when that still clears the frame top, and
		// just under it otherwise, flush with the right edge in both cases.
		if (crossY - listHeight >= bottom) {
			RectF priceBox = new RectF(right - maxWidth, crossY - listHeight, right, crossY);
			canvas.drawRect(priceBox, boxPaint);
			canvas.drawText(text, right - maxWidth, crossY, textPaint);
		} else {
			RectF priceBox = new RectF(right - maxWidth, crossY, right, crossY + listHeight);
			canvas.drawRect(priceBox, boxPaint);
			canvas.drawText(text, right - maxWidth, crossY + listHeight, textPaint);
		}
		
		text = dateLabelFormat().format(plot.chart.getDateScale().dateAt(crossX));
		b = measureText(text);
		// The date label at the frame bottom starts at crossX, or ends there when it would pass
		// the right edge.
		if (crossX + b.width() < right) {
			RectF dateBox = new RectF(crossX, top - b.height(), crossX + b.width(), top);
			canvas.drawRect(dateBox, boxPaint);
			canvas.drawText(text, crossX, top, textPaint);
		} else {
			RectF dateBox = new RectF(crossX - b.width(), top - b.height(), crossX, top);
			canvas.drawRect(dateBox, boxPaint);
			canvas.drawText(text, crossX - b.width(), top, textPaint);
		}
	}
}
