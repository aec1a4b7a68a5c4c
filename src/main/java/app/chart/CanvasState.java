/*
 * Holds the painting context a chart works with: bounds and viewport rectangles, a paint, a fill
 * style, a state code, text layout settings and the owning chart view.
 */
package app.chart;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * <p>
 * Encapsulates current canvas state (properties relevant to painting).
 * </p>
 */
public final class CanvasState {

    public final RectF bounds, 
    	  viewport;
    public Paint paint;
    public GradientPainter fillStyle;
    public int state;
    public StockChartView chart;
    public TextStyle layout;
    
    /**
     * Starts with empty rectangles, a black fill and state 1.
     */
    public CanvasState(StockChartView chart) {
    	bounds   = new RectF();
    	viewport = new RectF();
    	paint = new Paint();
    	fillStyle = new GradientPainter(1);
    	fillStyle.color = Color.BLACK;
    	state = 1;
    	layout = new TextStyle();
    	this.chart = chart;
    }
    
    public final boolean isAxisXVisible() {
    	// Bit 0 of the value ChartUtils.decrement(3) returns sets X axis visibility; bit 1 sets Y
    	// axis visibility.
    	return (ChartUtils.decrement(3) & 1) == 1;
    }
    
    public final boolean isAxisYVisible() {
    	return (ChartUtils.decrement(3) & 2) == 2;
    }
    
}
