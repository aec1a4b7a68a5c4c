/*
 * Holds panel border styling, defaulting to stroke width 4 and a red border style built with 1F.
 * The copy constructor shares the source's plot and borderStyle objects but gets its own new
 * fillPaint.
 */
package app.chart;

import android.graphics.Color;
import android.graphics.Paint;

public final class StyleConfig {

	public int strokeWidth;
	public StrokeStyle borderStyle;
	public ChartPanel plot;
	public Paint fillPaint;
	
	public StyleConfig() {
		strokeWidth = 4;
		borderStyle = new StrokeStyle(Color.RED, 1F);
		fillPaint = new Paint();
	}
	
	public StyleConfig(StyleConfig style) {
		this();
		plot = style.plot;
		borderStyle = style.borderStyle;
		strokeWidth = style.strokeWidth;
	}
}
