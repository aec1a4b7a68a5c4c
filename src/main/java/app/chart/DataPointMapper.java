/*
 * Maps a market time and a value to a screen point: x comes from the chart's date scale and y from
 * the panel's value-to-y conversion.
 */
package app.chart;

import android.graphics.PointF;

public final class DataPointMapper extends PointMapper
{
    public DataPointMapper(SortKeys.MarketTime time, float value)
    {
        this.time = time;
        this.value = value;
    }

    @Override
    public final PointF toPoint(ChartPanel panel)
    {
        float x, y;
        x = panel.chart.getDateScale().xForDate(time);
        y = panel.options.valueToY(value);
        return new PointF(x, y);
    }

    public SortKeys.MarketTime time;
    public float value;
}
