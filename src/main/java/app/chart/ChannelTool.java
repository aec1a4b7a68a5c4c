/*
 * Lets the user place and edit a chart drawing made of two parallel cross segments, each centred
 * on one of two chart-anchored handles and perpendicular to the line joining them. One tap branch
 * places the start handle and another the end handle. After placement, touch-down hit-tests the
 * handles, a third control handle and the segments, and stores the result in magnetMode; drag
 * events then move a handle, change the half-length or translate the whole drawing. draw
 * recomputes the screen ends of both segments on every call, and hitTest reads those stored ends,
 * so segment hits follow the last frame drawn. halfWidth is shared by drawing and dragging:
 * outside a drag it is measured from the control handle, and during one the control handle is
 * rebuilt from it.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

/**
 * Adds Channel drawing tool functionality.
 */
public final class ChannelTool extends ChartDrawing
{
    /**
     * Chart-anchored position of the control handle, built at the top end of the start cross
     * segment; getControlHandle builds it only while it is null, and draw rebuilds it on every
     * frame while resizing is set.
     */
    public PointMapper cachedLine;
    /**
     * Screen position of the previous drag sample, used to turn each move into a translation
     * delta; zeroed on touch-down and refreshed after every handled move.
     */
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Screen-space ends of the two cross segments; null until the first draw with both handles,
     * then rewritten by every draw and read by hitTest.
     */
    public PointF firstPerpTop;
    public PointF secondPerpTop;
    public PointF firstPerpBottom;
    public PointF secondPerpBottom;
    /**
     * Half the on-screen length of each cross segment, in pixels; with cross slope m, each end
     * lies halfWidth / sqrt(1 + m * m) away in x from its handle.
     */
    public float halfWidth;
    /**
     * True once a drag has changed the geometry; it makes draw derive the control handle from
     * halfWidth instead of halfWidth from the control handle, and stays set until the next
     * touch-down clears it.
     */
    public boolean resizing;
    /**
     * Chart-anchored ends of the axis; they are converted to screen points with toPoint(chart)
     * each time they are used.
     */
    public PointMapper endHandle;
    public PointMapper startHandle;

    public ChannelTool(ChartPanel panel)
    {
        super(panel);

        this.lastTouchX = 0.0F;
        this.lastTouchY = 0.0F;
        this.firstPerpTop = null;
        this.secondPerpTop = null;
        this.firstPerpBottom = null;
        this.secondPerpBottom = null;
        // On a device with displayDensity 2 the initial half-length is 140 pixels.
        this.halfWidth = StockChartView.displayDensity * 70.0F;
        this.resizing = false;
        this.endHandle = null;
        this.startHandle = null;

        this.style = new StrokeStyle();
    }

    /**
     * Draws only a marker while just the start handle exists. With both handles, it takes the
     * perpendicular slope m = -1 / s from the axis slope s, offsets each handle by halfWidth both
     * ways along that direction to get the segment ends, and strokes both segments. Example: an
     * axis from (0,0) to (100,100) with halfWidth 70 gives s = 1 and m = -1, so the start segment
     * runs from (-49.5, 49.5) to (49.5, -49.5).
     */
    @Override
    public final void draw(Canvas canvas)
    {
        if (this.startHandle == null)
        {
            return;
        }

        ChartPanel panel = this.chart;

        PointF start = this.startHandle.toPoint(panel);

        if (this.endHandle == null)
        {
            this.handlePainter.drawMarker(start, canvas);
        }
        else
        {
            this.style.applyTo(this.paint);

            PointF end = this.endHandle.toPoint(panel);

            Path path = new Path();

            // A vertical axis makes s infinite in float division, so m becomes zero and both
            // segments come out horizontal.
            float slope = end.y - start.y;
            slope /= end.x - start.x;
            slope = -1.0F / slope;

            float offset = start.y - slope * start.x;
            float drawOffset = end.y - slope * end.x;

            // Outside a drag the stored control handle decides the width: halfWidth becomes its
            // pixel distance from the start handle.
            if (!this.resizing)
            {
                PointF startPos = this.startHandle.toPoint(panel);
                PointF point = this.getControlHandle().toPoint(panel);

                double diffX = Math.pow(startPos.x - point.x, 2.0);
                double diffY = Math.pow(startPos.y - point.y, 2.0);

                this.halfWidth = (float) Math.sqrt(diffY + diffX);
            }
            else
            {
                // During a drag halfWidth decides instead, and the control handle is rebuilt at
                // the top end of the start segment, the same point getControlHandle computes.
                PointF point = this.startHandle.toPoint(panel);

                double calc1 = Math.sqrt(slope * slope + 1.0F);
                calc1 = point.x - this.halfWidth / calc1;
                point.x = (float) calc1;

                point.y = (float) (point.y - this.halfWidth * Math.sin(Math.atan(slope)));

                this.cachedLine = this.getPointAtLocation(point);
            }

            // Top end: the handle minus halfWidth times the unit vector (1, m) / sqrt(1 + m * m),
            // with the y part written as sin(atan(m)).
            this.firstPerpTop = this.startHandle.toPoint(panel);
            double top = this.firstPerpTop.x;
            double calc2 = Math.sqrt(slope * slope + 1.0F);
            this.firstPerpTop.x = (float) (top - this.halfWidth / calc2);
            this.firstPerpTop.y = (float) (this.firstPerpTop.y - this.halfWidth * Math.sin(Math.atan(slope)));

            // Bottom end: dividing by the negated root flips the x offset and the added sine term
            // flips y, so this is the handle plus the same vector.
            this.firstPerpBottom = this.startHandle.toPoint(panel);
            double bottom = this.firstPerpBottom.x;
            calc2 = Math.sqrt(slope * slope + 1.0F);
            this.firstPerpBottom.x = (float) (bottom - this.halfWidth / (calc2 * -1.0));
            this.firstPerpBottom.y = (float) (this.firstPerpBottom.y + this.halfWidth * Math.sin(Math.atan(slope)));

            path.moveTo(this.firstPerpTop.x, this.firstPerpTop.y);
            path.lineTo(this.firstPerpBottom.x, this.firstPerpBottom.y);
            canvas.drawPath(path, this.paint);

            // The same offsets around the end handle make the second segment parallel to the first
            // and of equal length.
            this.secondPerpTop = this.endHandle.toPoint(panel);
            double top2 = this.secondPerpTop.x;
            calc2 = Math.sqrt(slope * slope + 1.0F);
            this.secondPerpTop.x = (float) (top2 - this.halfWidth / calc2);
            this.secondPerpTop.y = (float) (this.secondPerpTop.y - this.halfWidth * Math.sin(Math.atan(slope)));

            this.secondPerpBottom = this.endHandle.toPoint(panel);
            double bottom2 = this.secondPerpBottom.x;
            calc2 = Math.sqrt(slope * slope + 1.0F);
            this.secondPerpBottom.x = (float) (bottom2 - this.halfWidth / (calc2 * -1.0));
            this.secondPerpBottom.y = (float) (this.secondPerpBottom.y + this.halfWidth * Math.sin(Math.atan(slope)));

            path.moveTo(this.secondPerpTop.x, this.secondPerpTop.y);
            path.lineTo(this.secondPerpBottom.x, this.secondPerpBottom.y);
            canvas.drawPath(path, this.paint);

            // The third marker is drawn at the start segment's top end, where the control handle
            // is built.
            if (this.showHandles)
            {
                this.handlePainter.drawMarker(start, canvas);
                this.handlePainter.drawMarker(end, canvas);
                this.handlePainter.drawMarker(this.firstPerpTop, canvas);
            }
        }
    }

    /**
     * Placement taps are routed through the secondTable lookup of magnetMode. One branch anchors
     * the start handle and sets magnetMode to 3. The other anchors the end handle, resets
     * magnetMode to 1, updates the selection and deselects. Any other tap is consumed only if the
     * tool is enabled, unlocked and touches some part of the drawing; in that case the tool is
     * selected when handles are hidden.
     */
    @Override
    public final boolean onTap(TapEvent event)
    {
        PointF point = new PointF(event.endEvent.getX(), event.endEvent.getY());

        switch (IndexLookupTables.secondTable[ChartUtils.decrement(this.magnetMode)])
        {
            case 5:
                this.startHandle = this.getPointAtLocation(point);
                this.magnetMode = 3;

                this.invalidate();

                return true;

            case 6:
                this.endHandle = this.getPointAtLocation(point);
                this.magnetMode = 1;

                this.updateSelection(true);
                this.deselect();

                this.invalidate();

                return true;
        }

        if (!(this.enabled && !this.locked))
        {
            return false;
        }

        // hitTest returns 1 for a miss; it needs both handles placed.
        if (this.hitTest(point) == 1)
        {
            return false;
        }

        if (!this.showHandles)
        {
            this.updateSelection(true);
        }

        return true;
    }

    /**
     * Records which part was touched, for the drag that may follow; a miss leaves magnetMode
     * unchanged.
     */
    @Override
    public final void onTouchDown(PointF point)
    {
        if (!this.isEditable())
        {
            return;
        }

        this.lastTouchY = 0.0F;
        this.lastTouchX = 0.0F;

        int hitTestRes = this.hitTest(point);

        if (hitTestRes != 1)
        {
            this.magnetMode = hitTestRes;
        }

        // Clearing resizing makes the next draw measure halfWidth from the control handle again.
        this.resizing = false;
    }

    /**
     * Handles the phases of a scroll gesture, chosen through firstTable from event.direction. The
     * first phase records the touch point when a part is active. The second applies the drag to
     * the part that magnetMode names. The third returns magnetMode to 1. It returns false when the
     * tool is not editable or no part is active.
     */
    @Override
    public final boolean onTouchEvent(ScrollEvent event)
    {
        if (!this.isEditable())
        {
            return false;
        }

        switch (IndexLookupTables.firstTable[ChartUtils.decrement(event.direction)])
        {
            case 1:
                boolean active = this.isActive();

                if (active)
                {
                    this.lastTouchX = event.endEvent.getX();
                    this.lastTouchY = event.endEvent.getY();
                }

                return active;

            case 2:
                if (!this.isActive())
                {
                    return false;
                }

                PointF point = new PointF(event.startEvent.getX(), event.startEvent.getY());
                // Set before the change so the following draw rebuilds the control handle from the
                // new geometry.
                this.resizing = true;

                switch (IndexLookupTables.secondTable[ChartUtils.decrement(this.magnetMode)])
                {
                    case 1:
                        this.startHandle = this.getPointAtLocation(point);
                        break;
                    case 2:
                        this.endHandle = this.getPointAtLocation(point);
                        break;
                    // Dragging the control handle sets halfWidth to the distance from the start
                    // handle to the pointer, after the pointer is snapped to a chart point.
                    case 3:
                        ChartPanel panel = this.chart;
                        PointF start = this.startHandle.toPoint(panel);
                        PointF end = this.getPointAtLocation(point).toPoint(panel);

                        double diffX = Math.pow(start.x - end.x, 2.0);
                        double diffY = Math.pow(start.y - end.y, 2.0);

                        this.halfWidth = (float) Math.sqrt(diffY + diffX);
                        break;
                    // Translation: both handles move by the pointer's change since the last
                    // sample. y is taken as last minus current and then subtracted, so a move from
                    // (100,200) to (110,190) shifts each handle by +10 in x and -10 in y.
                    case 4:
                        float x = event.startEvent.getX() - this.lastTouchX;
                        float y = this.lastTouchY - event.startEvent.getY();

                        panel = this.chart;
                        start = this.startHandle.toPoint(panel);
                        this.startHandle = this.getPointAtLocation(new PointF(start.x + x, start.y - y));
                        end = this.endHandle.toPoint(panel);
                        this.endHandle = this.getPointAtLocation(new PointF(end.x + x, end.y - y));
                        break;
                    default:
                        return false;
                }

                // Saved after every handled move, so the next translation step uses only the new
                // motion.
                this.lastTouchX = event.startEvent.getX();
                this.lastTouchY = event.startEvent.getY();

                this.invalidate();

                return true;

            case 3:
                if (this.isActive())
                {
                    this.magnetMode = 1;

                    return true;
                }

                break;
        }

        return false;
    }

    /**
     * Returns 4, 5 or 6 when the point is near the start, end or control handle, 8 when it is near
     * either cross segment, and 1 otherwise. Handles are checked first, so a touch on the start or
     * end handle, which is the midpoint of its segment, reports the handle and not the segment.
     */
    public final int hitTest(PointF point)
    {
        ChartPanel panel = this.chart;

        PointF startPos = this.startHandle.toPoint(panel);

        if (TechnicalIndicators.isNearPoint(point, startPos))
        {
            return 4;
        }

        PointF endPos = this.endHandle.toPoint(panel);

        if (TechnicalIndicators.isNearPoint(point, endPos))
        {
            return 5;
        }

        // getControlHandle builds and caches the control handle here if draw has not done so yet.
        endPos = this.getControlHandle().toPoint(panel);

        if (TechnicalIndicators.isNearPoint(point, endPos))
        {
            return 6;
        }

        // The segment ends are the ones stored by the last draw call.
        if (TechnicalIndicators.isNearSegment(point, this.firstPerpTop, this.firstPerpBottom))
        {
            return 8;
        }

        if (TechnicalIndicators.isNearSegment(point, this.secondPerpTop, this.secondPerpBottom))
        {
            return 8;
        }

        return 1;
    }

    /**
     * Builds the control handle once, at the top end of the start segment for the current
     * halfWidth, and returns the cached chart point on later calls; it needs both handles placed.
     */
    public final PointMapper getControlHandle()
    {
        if (this.cachedLine == null)
        {
            ChartPanel panel = this.chart;

            PointF start = this.startHandle.toPoint(panel);
            PointF end = this.endHandle.toPoint(panel);

            float slope = end.y - start.y;
            slope /= end.x - start.x;
            slope = -1.0F / slope;

            float offset = start.y - slope * start.x;

            PointF point = this.startHandle.toPoint(panel);
            double calc = Math.sqrt(slope * slope + 1.0F);
            point.x = (float) (point.x - this.halfWidth / calc);
            point.y = (float) (point.y - this.halfWidth * Math.sin(Math.atan(slope)));

            this.cachedLine = this.getPointAtLocation(point);
        }

        return this.cachedLine;
    }

    /**
     * True when the table lookup maps magnetMode to one of the four drag branches of onTouchEvent:
     * start handle, end handle, control handle or translation.
     */
    public final boolean isActive()
    {
        switch (IndexLookupTables.secondTable[ChartUtils.decrement(this.magnetMode)])
        {
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
        }

        return false;
    }
}
