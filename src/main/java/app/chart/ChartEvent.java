package app.chart;

/**
 * toString is final, so every event subclass prints the same fixed text.
 */
public abstract class ChartEvent
{
    public boolean consumed;
    public Object source;

    @Override
    public final String toString()
    {   return "An event type";
    }
}
