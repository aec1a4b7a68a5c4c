/*
 * A plain holder of per-series display settings; step starts at 1 and every other field at its
 * Java default.
 */
package app.chart;

public final class SeriesSettings
{
    public int step = 1;
    public double maxValue;
    public double minValue;
    public int indexes[];
    public String labels[];
    public ChartSeries source;
}
