/*
 * Colour and dash presets built on PaintHost. Each constructor fills a different set of fields, so
 * which fields are set depends on the constructor that was called.
 */
package app.chart;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;

public final class DefaultPaintStyles extends PaintHost
{
    public DefaultPaintStyles(int mode)
    {
        secondaryPaint = new Paint();
    }

    public DefaultPaintStyles()
    {
        // Only this constructor sets p_high_stroke. The dash effect draws 5 units on and 5 off,
        // starting at phase 1.
        p_high_stroke = Color.rgb(254, 0, 50);
        p_low_stroke = Color.rgb(0, 153, 203);
        p_mid_stroke = Color.rgb(155, 255, 255);
        eff_dash = new DashPathEffect(new float[] { 5, 5 }, 1);
    }

    public DefaultPaintStyles(boolean flag)
    {
        p_low_stroke = Color.rgb(0, 153, 203);
        p_mid_stroke = Color.rgb(155, 255, 255);
        secondaryPaint = new Paint();
        eff_dash = new DashPathEffect(new float[] { 5, 5 }, 1);
        rect = new Rect();
    }

    public Rect rect;
    public DashPathEffect eff_dash;
    public Paint secondaryPaint;
    public int p_high_stroke;
    public int p_low_stroke;
    public int p_mid_stroke;
}
