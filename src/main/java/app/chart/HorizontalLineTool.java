/*
 * Draws a horizontal line across the full panel width at dragPoint's height, and lets the user
 * place and drag it. magnetMode, read through ScaleTypeMap.typeMap, holds the editing state. A tap
 * in the placing state sets dragPoint and resets magnetMode to 1. onTouchDown stores the handle
 * code from findHandle. Scroll events then start, move or end the drag.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

public final class HorizontalLineTool extends ChartDrawing {
	public float dragY;
	public PointMapper dragPoint;
	
	@Override
	public final void draw(Canvas canvas) {
		// No line exists until a tap has placed dragPoint.
		if (dragPoint == null) {
			return;
		}
		ChartPanel chartPanel = chart;
		// Both ends come from the same mapped point, with x forced to the frame's left and right
		// edges.
		PointF startPoint = dragPoint.toPoint(chartPanel);
		startPoint.x = chartPanel.frame.left;
		style.applyTo(paint);
		PointF endPoint = dragPoint.toPoint(chartPanel);
		endPoint.x = chartPanel.frame.right;
		Path path = new Path();
		path.moveTo(startPoint.x, startPoint.y);
		path.lineTo(endPoint.x, endPoint.y);
		canvas.drawPath(path, paint);
		if (showHandles) {
			handlePainter.drawMarker(startPoint, canvas);
			handlePainter.drawMarker(endPoint, canvas);
		}
	}
	
	@Override
	public final boolean onTap(TapEvent event) {
		MotionEvent motionEvent = event.endEvent;
		PointF point = new PointF(motionEvent.getX(), motionEvent.getY());
		switch (ScaleTypeMap.typeMap[ChartUtils.decrement(magnetMode)]) {
		case 4:
			dragPoint = getPointAtLocation(point);
			magnetMode = 1;
			updateSelection(true);
			deselect();
			invalidate();
			return true;
		default:
			if (!enabled || locked) {
				return false;
			}
			// findHandle returns 1 on a miss, so a tap off the line is not consumed.
			if (findHandle(point) == 1) {
				return false;
			}
			if (!showHandles) {
				updateSelection(true);
			}
			return true;
		}
	}

	public HorizontalLineTool(ChartPanel panel) {
		super(panel);
		dragY = 0.0f;
		dragPoint = null;
		style = new StrokeStyle();
	}

	@Override
	public final void onTouchDown(PointF point) {
		if (!isEditable()) {
			return;
		}
		
		dragY = 0.0f;
		// A miss leaves magnetMode as it was.
		int stateFlag = findHandle(point);
		if (stateFlag != 1) {
			magnetMode = stateFlag;
		}
	}

	@Override
	public final boolean onTouchEvent(ScrollEvent event) {
		if (!isEditable()) {
			return false;
		}
		
		// event.direction, read through dateScaleMap, picks the phase: 1 starts a drag, 2 moves
		// it, 3 ends it.
		switch (ScaleTypeMap.dateScaleMap[ChartUtils.decrement(event.direction)]) {
		case 1:
			boolean hasSelection = hasSelection();
			if (hasSelection) {
				dragY = event.endEvent.getY();
			}
			return hasSelection;
		case 2:
			if (!hasSelection()) {
				return false;
			}
			PointF endPoint = new PointF(event.startEvent.getX(), event.startEvent.getY());
			PointMapper newPoint;
			switch (ScaleTypeMap.typeMap[ChartUtils.decrement(magnetMode)]) {
			case 3:
				// move the line vertically by the drag distance
				float dY = dragY - event.startEvent.getY();
				ChartPanel chart = this.chart;
				PointF oldPoint = dragPoint.toPoint(chart);
				newPoint = getPointAtLocation(new PointF(0.0f, oldPoint.y - dY));
				break;
			case 1:
				newPoint = getPointAtLocation(endPoint);
				break;
			default:
				return false;
			}
			dragPoint = newPoint;
			// Storing the current y makes each move event apply only the distance since the
			// previous one.
			dragY = event.startEvent.getY();
			invalidate();
			return true;
		case 3:
			if (!hasSelection()) {
				break;
			}
			// Ending the drag returns magnetMode to 1.
			magnetMode = 1;
			return true;
		default:	
		}
		return false;
	}

	/**
	 * Returns 8 when the point is near the line's full-width segment, and 1 otherwise.
	 */
	public final int findHandle(PointF point) {
		ChartPanel chartPanel = chart;
		PointF leftPoint = dragPoint.toPoint(chartPanel);
		leftPoint.x = chartPanel.frame.left;
		PointF rightPoint = dragPoint.toPoint(chartPanel);
		rightPoint.x = chartPanel.frame.right;
		if (TechnicalIndicators.isNearSegment(point, leftPoint, rightPoint)) {
			return 8;
		}
		return 1;
	}

	public final boolean hasSelection() {
		switch (ScaleTypeMap.typeMap[ChartUtils.decrement(magnetMode)]) {
		case 1:
		case 2:
		case 3:
			return true;
		default:
			return false;
		}
	}
}
