package app.chart;

import android.view.MotionEvent;

public class TouchEventHolder
{
    public MotionEvent endEvent;
    public MotionEvent startEvent;

    /**
     * Only the start event is set. endEvent stays null until something assigns it.
     */
    public TouchEventHolder(MotionEvent event)
    {
        startEvent = event;
    }
}
