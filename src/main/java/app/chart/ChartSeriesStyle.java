/*
 * Bundles the paints, paths, number format and stroke settings used to draw one chart series. The
 * instance initializer runs before the constructor and sets a zero baseline and a default line
 * style. The constructor then builds the marker text style, the paints and a grey dashed stroke
 * whose dash lengths scale with the display density.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.text.DecimalFormat;

public final class ChartSeriesStyle {

	public TextStyle markerFormat;
	public int fillColor;
	public boolean enabled;
	public float minValue;
	public Path linePath;
	public float maxValue;
	public float baseline;
	public Paint fillPaint;
	public DecimalFormat valueFormat;
	public StrokeStyle lineStyle;
	public StrokeStyle dashStyle;
	public Paint dashPaint;
	public Path fillPath;
	public Paint linePaint;
	public float scale;
	public float offset;
	
	{
		baseline 	= 0.0F;
		lineStyle 	= new StrokeStyle(0xff0000ff, 1.0F);
	}

    public ChartSeriesStyle(float base) {
    	this.markerFormat = new TextStyle();
    	this.markerFormat.textSize = base;
    	this.fillColor = 0xFFFFFFFF;
    	this.enabled = true;
    	this.linePath = null;
    	this.fillPath = null;
    	this.valueFormat = new DecimalFormat();
    	this.linePaint = new Paint();
    	this.fillPaint = new Paint();
    	this.dashStyle = new StrokeStyle(0xFF888888, 2.0F);
    	// Both dash-pattern entries are 8 times StockChartView.displayDensity, so at a density of
    	// 2 each entry is 16.
    	this.dashStyle.setDashPattern(new WeightedSeries(new float[] { 8.0F * StockChartView.displayDensity, 8.0F * StockChartView.displayDensity }, 0.0F));
    	this.dashPaint = new Paint();
    	this.dashStyle.applyTo(dashPaint);
    }

    public final void drawShifted(Path path, Canvas canvas, float f) {
        // save and restore bracket the translation, so the vertical shift by f does not carry over
        // to later drawing on this canvas.
        canvas.save();
        canvas.translate(0.0F, f);
        // The first draw uses whatever style and color fillPaint already has. Only after it is
        // fillPaint switched to a solid fill in fillColor, and that setting stays on fillPaint for
        // later calls.
        canvas.drawPath(path, fillPaint);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        canvas.drawPath(path, fillPaint);
        canvas.restore();
    }
}
