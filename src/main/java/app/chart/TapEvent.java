/*
 * Tap gesture event whose tap count the gesture listener sets to 1 or 2.
 */
package app.chart;

import android.view.MotionEvent;

public final class TapEvent extends TouchEventHolder {

    public int tapCount = 0;

    public TapEvent(MotionEvent endEvent) {
        super(endEvent);
    }
}
