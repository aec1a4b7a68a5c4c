package app.chart;

import android.graphics.Canvas;
import android.graphics.PointF;

/**
 * Base class for chart drawing tools.
 */
public abstract class DrawingTool
{
    /**
     * Must be set before invalidate is called, because invalidate redraws through chart.chart.
     */
    public ChartPanel chart;
    public PointMarker handlePainter;
    public boolean enabled;
    public boolean locked;
    public boolean showHandles;

    public DrawingTool()
    {
        // A new tool starts enabled and unlocked, with its handles hidden.
        this.chart = null;
        this.enabled = true;
        this.locked = false;
        this.showHandles = false;

        this.handlePainter = new PointMarker();
    }

    /**
     * Draws the tool on the Canvas.
     */
    public abstract void draw(Canvas canvas);

    /**
     * Performs hit testing for the touch event.
     */
    public abstract void onTouchDown(PointF point);

    /**
     * Handles a scroll event.
     */
    public boolean onTouchEvent(ScrollEvent event)
    {
        // Returning false leaves the event unconsumed.
        return false;
    }

    /**
     * Handles a tap (click) event.
     */
    public boolean onTap(TapEvent event)
    {
        return false;
    }

    /**
     * Requests a redraw of the underlying chart view.
     */
    public void invalidate()
    {
        this.chart.chart.invalidate();
    }
}
