/*
 * Maps any chart panel to one constant point: toPoint ignores the panel and returns a new PointF
 * built from the offset fields on each call.
 */
package app.chart;

import android.graphics.PointF;

/** Mapper that always returns the same fixed point.
*/
public final class FixedOffsetMapper extends PointMapper {
    public float offsetX = 0;
    public float offsetY = 0;

    public FixedOffsetMapper(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final PointF toPoint(ChartPanel panel) {
       return new PointF(offsetX, offsetY);
    }
}
