/*
 * Pairs float samples with a weight, keeping the caller's array itself.
 */
package app.chart;

public final class WeightedSeries
{
    public float weight;
    public float[] samples;

    public WeightedSeries(float[] values, float weight)
    {
        this.samples = values;
        this.weight = weight;
    }
}
