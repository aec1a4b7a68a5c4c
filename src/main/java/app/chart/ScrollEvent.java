/*
 * Scroll event with pixel deltas and a direction code. The constructor's first motion event
 * becomes endEvent and the second becomes startEvent.
 */
package app.chart;

import android.view.MotionEvent;

public final class ScrollEvent extends TouchEventHolder {
    public float deltaX;
    public float deltaY;
    public int direction;

    public ScrollEvent(MotionEvent endEvent, MotionEvent startEvent) {
        super(endEvent);
        this.startEvent = startEvent;
    }
}
