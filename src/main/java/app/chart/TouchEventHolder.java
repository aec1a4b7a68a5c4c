package app.chart;

import android.view.MotionEvent;

public class TouchEventHolder
{
    public MotionEvent endEvent;
    public MotionEvent startEvent;

    /**
     * The event is stored as endEvent, the one a tap is read from; ScrollEvent then sets
     * startEvent to its second event.
     */
    public TouchEventHolder(MotionEvent event)
    {
        endEvent = event;
    }
}
