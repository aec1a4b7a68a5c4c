/*
 * Implements a two-point chart drawing. Its points are kept as chart-mapped points and converted
 * to screen positions on every draw and hit test. In mode 0 it strokes the line between the points
 * plus horizontal retracement levels between their heights; any other mode strokes the line alone.
 * Taps place the start point and then the end point. Touch-down hit-tests the shape, and scroll
 * events drag one point or the whole drawing, steered by magnetMode and by dragStartX and
 * dragStartY, the position of the last handled touch. Only the constructor and draw differ between
 * modes.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

public final class FibonacciRetracement extends ChartDrawing {
  public PointMapper endPoint = null;
  public PointMapper startPoint = null;
  /**
   * 0 adds the retracement levels when drawing; any other value draws the plain line.
   */
  public final int mode;

  public FibonacciRetracement(ChartPanel chart, int mode) {
    super(chart);

    this.mode = mode;
    // The default branch, taken for mode 0 and for values other than 1, clears the points and the
    // drag position. Mode 1 only sets the style and leaves the rest to the field initialisers.
    switch (mode) {
      default:
        dragStartX = 0f;
        dragStartY = 0f;
        endPoint = null;
        startPoint = null;
        style =
            new StrokeStyle();
        break;
      case 1:
        style =
            new StrokeStyle();
        break;
    }
  }

  @Override
  public final void draw (Canvas canvas) {
    switch (mode) {
      case 0:
        // With no start point nothing is drawn. With only a start point, its marker is shown
        // whether or not showHandles is set.
        if (startPoint != null) {
          PointF startPoint = this.startPoint.toPoint(chart);
          if (endPoint != null) {
            style.applyTo(paint);
            PointF endPoint = this.endPoint.toPoint(chart);
            Path path = new Path();
            path.moveTo(startPoint.x, startPoint.y);
            path.lineTo(endPoint.x, endPoint.y);
            canvas.drawPath(path, paint);
            // retracement levels
            path.moveTo(startPoint.x, endPoint.y + (startPoint.y - endPoint.y) * 0f);
            path.lineTo(endPoint.x, endPoint.y + (startPoint.y - endPoint.y) * 0f);
            canvas.drawPath(path, paint);
            path.moveTo(startPoint.x, endPoint.y + (startPoint.y - endPoint.y) * 0.236f);
            path.lineTo(endPoint.x, endPoint.y + (startPoint.y - endPoint.y) * 0.236f);
            canvas.drawPath(path, paint);
            path.moveTo(startPoint.x, endPoint.y + (startPoint.y - endPoint.y) * 0.382f);
            path.lineTo(endPoint.x, endPoint.y + (startPoint.y - endPoint.y) * 0.382f);
            canvas.drawPath(path, paint);
            path.moveTo(startPoint.x, endPoint.y + (startPoint.y - endPoint.y) * 0.5f);
            path.lineTo(endPoint.x, endPoint.y + (startPoint.y - endPoint.y) * 0.5f);
            canvas.drawPath(path, paint);
            path.moveTo(startPoint.x, endPoint.y + (startPoint.y - endPoint.y) * 0.618f);
            path.lineTo(endPoint.x, endPoint.y + (startPoint.y - endPoint.y) * 0.618f);
            canvas.drawPath(path, paint);
            path.moveTo(startPoint.x, endPoint.y + (startPoint.y - endPoint.y) * 1f);
            path.lineTo(endPoint.x, endPoint.y + (startPoint.y - endPoint.y) * 1f);
            canvas.drawPath(path, paint);
            // Handles for both points appear only while showHandles is on.
            if (showHandles) {
              handlePainter.drawMarker(startPoint, canvas);
              handlePainter.drawMarker(endPoint, canvas);
            }
          } else {
            handlePainter.drawMarker(startPoint, canvas);
          }
        }
        break;
      default:
        // Other modes go through the same placement stages but draw just the connecting line.
        if (startPoint != null) {
          PointF startPoint = this.startPoint.toPoint(chart);
          if (endPoint != null) {
            style.applyTo(paint);
            PointF endPoint = this.endPoint.toPoint(chart);
            Path path = new Path();
            path.moveTo(startPoint.x, startPoint.y);
            path.lineTo(endPoint.x, endPoint.y);
            canvas.drawPath(path, paint);
            if (showHandles) {
              handlePainter.drawMarker(startPoint, canvas);
              handlePainter.drawMarker(endPoint, canvas);
            }
          } else {
            handlePainter.drawMarker(startPoint, canvas);
          }
        }
        break;
    }
  }

  @Override
  public final void onTouchDown (PointF location) {
    switch (mode) {
      case 0:
        // When editable, the drag origin resets to zero and the hit result is stored in
        // magnetMode. A miss, reported as 1, leaves magnetMode as it was.
        if (isEditable()) {
          dragStartY = 0f;
          dragStartX = 0f;
          int mode = hitTest(location);
          if (mode != 1) {
            magnetMode = mode;
          }
        }
        break;
      default:
        if (isEditable()) {
          dragStartY = 0f;
          dragStartX = 0f;
          int mode = hitTest(location);
          if (mode != 1) {
            magnetMode = mode;
          }
        }
        break;
    }
  }

  @Override
  public final boolean onTouchEvent (ScrollEvent scrollEvent) {
    switch (mode) {
      case 0:

        if (isEditable()) {
          // The scroll direction is looked up in SeriesTypeMap.dateScaleMap. Case 1 records the
          // position, case 2 moves points and case 3 returns magnetMode to 1. Any other value, or
          // a drawing that is not editable, leaves the event unhandled.
          switch (SeriesTypeMap.dateScaleMap[ChartUtils.decrement(scrollEvent.direction)]) {
            default:
              return false;
            case 1:
              if (isValidState()) {
                // The position at the start of the gesture comes from endEvent and only serves as
                // the reference for the first move; no point changes yet.
                dragStartX = scrollEvent.endEvent.getX();
                dragStartY = scrollEvent.endEvent.getY();
                return true;
              } else {
            	  return false;
              }
            case 2:
              if (isValidState()) {
                PointF currentPoint = new PointF(scrollEvent.startEvent.getX(), scrollEvent.startEvent.getY());
                // The typeMap entry for magnetMode picks the target. An entry of 3 shifts both
                // points by the finger's movement since the last event, 1 snaps the start point to
                // the finger, and 2 snaps the end point.
                switch (SeriesTypeMap.typeMap[ChartUtils.decrement(magnetMode)]) {
                  case 3: {
                    // Each point moves to (x + localX, y - localY), which adds the raw change in
                    // y. For example, a drag from (100, 200) to (110, 190) moves a point at (50,
                    // 80) to (60, 70).
                    float localX = scrollEvent.startEvent.getX() - dragStartX;
                    float localY = dragStartY - scrollEvent.startEvent.getY();
                    PointF startPoint = this.startPoint.toPoint(chart);
                    this.startPoint = getPointAtLocation(new PointF(startPoint.x + localX, startPoint.y - localY));
                    // Both points must be non-null here, since each is converted with toPoint.
                    PointF currentPoint2 = endPoint.toPoint(chart);
                    endPoint = getPointAtLocation(new PointF(currentPoint2.x + localX, currentPoint2.y - localY));
                    break;
                  }
                  case 1:
                    startPoint = getPointAtLocation(currentPoint);
                    break;
                  case 2:
                    endPoint = getPointAtLocation(currentPoint);
                    break;
                  default:
                    return false;
                }
                // Moving the drag origin to the current position after each move makes the next
                // event shift by the increment only, not by the total distance.
                dragStartX = scrollEvent.startEvent.getX();
                dragStartY = scrollEvent.startEvent.getY();
                invalidate();
                return true;
              } else {
            	  return false;
              }
            case 3:
              if (isValidState()) {
                // Ending the gesture sets magnetMode to 1, the same value hitTest reports for a
                // miss.
                magnetMode = 1;
                return true;
              } else {
            	  return false;
              }
          }
        } else {
        	return false;
        }
      // Other modes handle scroll events the same way.
      default:

        if (isEditable()) {
          switch (SeriesTypeMap.dateScaleMap[ChartUtils.decrement(scrollEvent.direction)]) {
            default:
              return false;
            case 1:
              if (isValidState()) {
                dragStartX = scrollEvent.endEvent.getX();
                dragStartY = scrollEvent.endEvent.getY();
                return true;
              } else {
            	  return false;
              }
            case 2:
              if (isValidState()) {
                PointF currentPoint = new PointF(scrollEvent.startEvent.getX(), scrollEvent.startEvent.getY());
                switch (SeriesTypeMap.typeMap[ChartUtils.decrement(magnetMode)]) {
                  case 3: {
                    float localX = scrollEvent.startEvent.getX() - dragStartX;
                    float localY = dragStartY - scrollEvent.startEvent.getY();
                    PointF startPoint = this.startPoint.toPoint(chart);
                    this.startPoint = getPointAtLocation(new PointF(startPoint.x + localX, startPoint.y - localY));
                    PointF currentPoint2 = endPoint.toPoint(chart);
                    endPoint = getPointAtLocation(new PointF(currentPoint2.x + localX, currentPoint2.y - localY));
                    break;
                  }
                  case 1:
                    startPoint = getPointAtLocation(currentPoint);
                    break;
                  case 2:
                    endPoint = getPointAtLocation(currentPoint);
                    break;
                  default:
                    return false;
                }
                dragStartX = scrollEvent.startEvent.getX();
                dragStartY = scrollEvent.startEvent.getY();
                invalidate();
                return true;
              } else {
            	  return false;
              }
            case 3:
              if (isValidState()) {
                magnetMode = 1;
                return true;
              } else {
            	  return false;
              }
          }
        } else {
        	return false;
        }
    }
  }

  /**
   * Screen position of the last handled touch; the whole-drawing move measures its offset from
   * here.
   */
  public float dragStartX = 0f;

  public float dragStartY = 0f;

  @Override
  public final boolean onTap (TapEvent tapEvent) {
    switch (mode) {
      case 0:
        {
          MotionEvent event = tapEvent.endEvent;
          PointF currentPoint = new PointF(event.getX(), event.getY());
          // An entry of 4 places the start point and sets magnetMode to 3. An entry of 5 places
          // the end point, resets magnetMode to 1 and ends selection with updateSelection(true)
          // and then deselect().
          switch (SeriesTypeMap.typeMap[ChartUtils.decrement(magnetMode)]) {
            case 4:
              startPoint = getPointAtLocation(currentPoint);
              magnetMode = 3;
              invalidate();
              return true;
            case 5:
              endPoint = getPointAtLocation(currentPoint);
              magnetMode = 1;
              updateSelection(true);
              deselect();
              invalidate();
              return true;
            default:
              // Otherwise the tap is consumed only when the drawing is enabled, unlocked and hit.
              // A hit selects the drawing when its handles are hidden.
              if (enabled && !locked) {
                int mode = hitTest(currentPoint);
                if (mode != 1) {
                  if (!showHandles) {
                    updateSelection(true);
                  }
                  return true;
                } else {
                  return false;
                }
              } else {
            	  return false;
              }
          }

        }
      // Other modes handle taps the same way.
      default:
        {
          MotionEvent event = tapEvent.endEvent;
          PointF currentPoint = new PointF(event.getX(), event.getY());
          switch (SeriesTypeMap.typeMap[ChartUtils.decrement(magnetMode)]) {
            case 4:
              startPoint = getPointAtLocation(currentPoint);
              magnetMode = 3;
              invalidate();
              return true;
            case 5:
              endPoint = getPointAtLocation(currentPoint);
              magnetMode = 1;
              updateSelection(true);
              deselect();
              invalidate();
              return true;
            default:
              if (enabled && !locked) {
                int mode = hitTest(currentPoint);
                if (mode != 1) {
                  if (!showHandles) {
                    updateSelection(true);
                  }
                  return true;
                } else {
                  return false;
                }
              } else {
            	  return false;
              }
          }

        }
    }
  }

  /** Returns 4 near the start point, 5 near the end point, 8 on the line and 1 elsewhere. */
  public final int hitTest (PointF currentPoint) {
    // startPoint must be set, and endPoint too unless the touch is near the start. The start is
    // tested first, so a touch near both points reports 4, and the segment test runs only when
    // neither point is near.
    switch (mode) {
      case 0: {
        PointF p1 = startPoint.toPoint(chart);
        if (TechnicalIndicators.isNearPoint(currentPoint, p1)) {
          return 4;
        } else {
          PointF p2=endPoint.toPoint(chart);
          if (TechnicalIndicators.isNearPoint(currentPoint, p2)) {
            return 5;
          } else {
            if (TechnicalIndicators.isNearSegment(currentPoint, p1, p2)) {
              return 8;
            } else {
              return 1;
            }
          }
        }
      }
      default: {
        PointF p1 = startPoint.toPoint(chart);
        if (TechnicalIndicators.isNearPoint(currentPoint, p1)) {
          return 4;
        } else {
          PointF p2=endPoint.toPoint(chart);
          if (TechnicalIndicators.isNearPoint(currentPoint, p2)) {
            return 5;
          } else {
            if (TechnicalIndicators.isNearSegment(currentPoint, p1, p2)) {
              return 8;
            } else {
              return 1;
            }
          }
        }
      }
    }
  }

  /**
   * Scroll handling goes ahead only when the typeMap entry for magnetMode is 1, 2 or 3.
   */
  public final boolean isValidState () {
    switch (mode) {
      case 0:
        switch (SeriesTypeMap.typeMap[ChartUtils.decrement(magnetMode)]) {
          case 1:
          case 2:
          case 3:
            return true;
          default:
            return false;
        }
      default:
        switch (SeriesTypeMap.typeMap[ChartUtils.decrement(magnetMode)]) {
          case 1:
          case 2:
          case 3:
            return true;
          default:
            return false;      
        }
    }
  }
}
