/*
 * Holds a scale, a position and a pointer id for one touch.
 */
package app.chart;

import android.graphics.PointF;

public final class TouchState {

    public float scale;

    public PointF position;

    public int pointerId;

}
