package app.chart;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * <p>
 * Handles resizing of two adjacent chart panels.
 * </p>
 */
public final class ChartViewport {

    /** Panel whose height is changed directly */
    public ChartPanel primaryPanel = null;
    /** Panel that takes up the height difference */
    public ChartPanel secondaryPanel = null;

    /** Current UI drawing boundaries of this viewport.  */
    public final RectF bounds = new RectF();

    /** Paint used for drawing this viewport. */
    public final Paint paint = new Paint();

    /** Currently selected state for this viewport (true or false). */
    public Boolean selected = false;

    /** Default height size. */
    public float defaultHeight = 60f;

    /** The default line style. */
    public StrokeStyle style = new StrokeStyle(Color.WHITE, 2f);
    
    /**
     * <p>
     * Copy Constructor for ChartViewport class.
     * <br>Duplicate the given ChartViewport object.
     * </p>
     * @param v ChartViewport object to duplicate 
     */
    public ChartViewport(ChartViewport v) {
    	// Copies only the height and the stroke settings; the panels and the selection state keep
    	// their defaults.
    	this();
    	defaultHeight = v.defaultHeight;
    	StrokeStyle source = v.style;
    	StrokeStyle copy = new StrokeStyle();
    	WeightedSeries pattern = source.dashPattern;
    	if (pattern != null) {
    		copy.setDashPattern(new WeightedSeries(pattern.samples, pattern.weight));
    	}
    	copy.color = source.color;
    	copy.strokeWidth = source.strokeWidth;
    	copy.strokeStyle = source.strokeStyle;
    	style = copy;
    }
    
    public ChartViewport() {
    }
    
    /** Moves the boundary between the two panels by dy pixels. */
    public final void scrollBy(float dy) {
    	// Zoom is a fraction of the total panel frame height: a height of 1000, an offset of 300
    	// and a dy of 50 give 0.35.
    	float height = primaryPanel.chart.getChartPanels().bounds.height();
        if (primaryPanel.weight + dy > 0) {
            float newZoom = Math.min((primaryPanel.weight + dy) / height, 1);
            if (newZoom > 0 && newZoom > primaryPanel.minZoom) {                
                // The secondary panel gains whatever the primary panel loses, so their sum stays
                // the same. If either panel would fall to its minZoom or below, or to 0, nothing
                // changes. Both panels must be set.
                float diff = primaryPanel.zoom - newZoom;
                float newZoom2 = Math.min(secondaryPanel.zoom + diff, 1);
                if (newZoom2 > 0 && newZoom2 > secondaryPanel.minZoom) {
                    primaryPanel.zoom = newZoom;
                    secondaryPanel.zoom = newZoom2;
                    primaryPanel.chart.refreshLayout();
                }
            }
        }
    }

}
