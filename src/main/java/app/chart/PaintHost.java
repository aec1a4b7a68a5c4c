/*
 * A base class that gives each subclass its own Paint, created in the constructor.
 */
package app.chart;

import android.graphics.Paint;

public abstract class PaintHost
{
    public PaintHost()
    {
        paint = new Paint();
    }

    public Paint paint;
}
