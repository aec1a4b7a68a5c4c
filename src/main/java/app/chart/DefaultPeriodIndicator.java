/*
 * A TypedWrapper subclass that only passes the fixed value 2 up.
 */
package app.chart;

public final class DefaultPeriodIndicator extends TypedWrapper
{
    public DefaultPeriodIndicator()
    {
        super(2);
    }
}
