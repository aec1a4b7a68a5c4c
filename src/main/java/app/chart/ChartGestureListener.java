/*
 * Turns Android gesture callbacks into chart events. Taps become TapEvents that carry a tap count,
 * and scrolls become ScrollEvents; both are offered first to the chart's panels. A scroll the
 * panels do not take falls back to the date axis. The axis pans the date scale for as long as a
 * drag that began on its top or bottom strip keeps going. The chart's zoomPending flag separates
 * the first scroll step from the steps that follow it.
 */
package app.chart;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class ChartGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final StockChartView chart;

    public ChartGestureListener(StockChartView chart) {
        this.chart = chart;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        TapEvent event = new TapEvent(e);
        event.tapCount = 1;
        return chart.chartPanels.dispatchTouch(event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        TapEvent event = new TapEvent(e);
        event.tapCount = 2;
        return chart.chartPanels.dispatchTouch(event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float deltaX, float deltaY) {
        // Scrolls are ignored while a pinch scale is in progress.
        if (!chart.scaleInProgress) {
            ScrollEvent event = new ScrollEvent(e1, e2);
            event.deltaX = deltaX;
            event.deltaY = deltaY;
            // Direction 1 marks the first step since zoomPending was last cleared, and 2 marks any
            // later step. Setting the flag here makes the next call a continuation.
            event.direction = chart.zoomPending ? 2 : 1;
            chart.zoomPending = true;
            if (chart.chartPanels.dispatchDrag(event)) {
                return true;
            } else {
                boolean handled;
                DateAxisRenderer scrollListener = chart.dateScalePanel;
                switch (event.direction) {
                    case 1: {
                        // endEvent holds e1, the down event that started the scroll, so this test
                        // uses where the gesture began.
                        float x = event.endEvent.getX();
                        float y = event.endEvent.getY();
                        // the first scroll step only counts when it starts on the date axis
                        if (scrollListener.bottomRect.contains(x, y) || scrollListener.topRect.contains(x, y)) {
                            scrollListener.dragging = true;
                            // A move smaller than lineScale does not scroll, but the drag still
                            // counts as handled and stays active.
                            if (Math.abs(event.deltaX) >= scrollListener.lineScale) {
                                scrollListener.dateScale.scrollBy(event.deltaX);
                            }
                            handled = true;
                        } else {
                            handled = false;
                        }
                        break;
                    }
                    case 2:
                        // A later step scrolls only if the drag began on the axis and moves at
                        // least lineScale. Otherwise it falls through to default, which ends the
                        // drag and leaves the event unhandled. With lineScale 5, a step with
                        // deltaX 3 ends the drag.
                        if (scrollListener.dragging && Math.abs(event.deltaX) >= scrollListener.lineScale) {
                            scrollListener.dateScale.scrollBy(event.deltaX);
                            handled = true;
                            break;
                        }
                    default:
                        scrollListener.dragging = false;
                        handled = false;
                        break;
                }
                return handled;
            }
        } else {
            return false;
        }
    }
}
