package app.chart;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * <p>
 * Describes params for drawing paths based on stroke painting.
 * Serves as a container for line setting parameters such as dash patterns
 */
public final class StrokeStyle {

    public Paint.Style strokeStyle;
    /**
     * The density-scaled default applies only to the no-argument constructor; the other
     * constructor uses strokeSize as given.
     */
    public float strokeWidth = 1f * StockChartView.displayDensity;
    public int color;
    public boolean antiAlias = false;
    public WeightedSeries dashPattern;
	public DashPathEffect pathEffect;

    public StrokeStyle(int color, float strokeSize) {
        this();
        this.strokeWidth = strokeSize;
        this.color = color;
    }

    public StrokeStyle() {
        antiAlias = false;
        color = Color.GREEN;
        strokeStyle = Paint.Style.STROKE;
        // Starts with no dash pattern and no path effect.
        setDashPattern(null);
    }

    public static StrokeStyle createDefault() {
        return new StrokeStyle(Color.GREEN, 1);
    }

    /**
     * Assigns the specified dash pattern for the path line.
     * A non-null pattern also replaces the dash effect; null keeps the current effect.
     * @param pattern A series of values specifying the relative ON lengths and OFF lengths of paths to draw.
     */
	public final void setDashPattern(WeightedSeries pattern) {
		this.dashPattern = pattern;
		if (pattern != null) {
	        pathEffect = new DashPathEffect(pattern.samples, pattern.weight);
		}
    }
	
	/**
	 * Initializes and applies this stroke styles parameters to the specified paint
	 * @param paint
	 */
	public final void applyTo(Paint paint) {
		if (paint == null)
			return;
		// The reset clears settings from earlier use, so with a null pathEffect the paint ends up
		// undashed.
		paint.reset();
        paint.setDither(true);
        paint.setStyle(strokeStyle);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setAntiAlias(antiAlias);
        if (pathEffect != null)
        	paint.setPathEffect(pathEffect);
	}

}
