/*
 * Holds close, high and low in first, third and fourth, with second fixed at 5.
 */
package app.chart;

public final class SpreadParams
{
    public SpreadParams(float close, float high, float low)
    {
        this.first = close;
        this.second = 5;
        this.third = high;
        this.fourth = low;
    }

    public float first;
    public float second;
    public float third;
    public float fourth;
}
