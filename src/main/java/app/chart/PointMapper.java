/*
 * Abstract mapping from a stored chart value to a screen point on a ChartPanel.
 */
package app.chart;

import android.graphics.PointF;

public abstract class PointMapper
{
    public abstract PointF toPoint(ChartPanel dataPanel);
}
