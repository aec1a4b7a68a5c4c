/*
 * Draws a 12-pixel square marker centred on a point, first with the touch stroke state applied to
 * the paint and again after the fill gradient, when set, has been applied.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public final class PointMarker {
    public GradientPainter fillStyle;
    public Paint paint;
    public StrokeStyle touchState = new StrokeStyle();

    public final void drawMarker(PointF pointF, Canvas canvas) {
        // save and restore leave the canvas state unchanged for the caller.
        canvas.save();
        float f = pointF.x;
        float f2 = pointF.y;
        RectF rectF = new RectF(f - 6.0f, f2 - 6.0f, (f - 6.0f) + 12.0f, (f2 - 6.0f) + 12.0f);
        rectF.sort();
        // Both passes reuse the same Paint, so the second draw keeps any settings that the
        // gradient does not change.
        this.touchState.applyTo(this.paint);
        canvas.drawRect(rectF, this.paint);
        GradientPainter gradientPainter = this.fillStyle;
        if (gradientPainter != null) {
            gradientPainter.apply(this.paint, rectF);
        }
        canvas.drawRect(rectF, this.paint);
        canvas.restore();
    }

    public PointMarker() {
        GradientPainter gradientPainter = new GradientPainter(1);
        this.fillStyle = gradientPainter;
        gradientPainter.color = -1;
        this.paint = new Paint();
    }
}
