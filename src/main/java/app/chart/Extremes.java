package app.chart;

/*
 * Class for minimum and maximum values for a range of x values.
 */
public final class Extremes {
    public float min = Float.NaN;
    public float max = Float.NaN;
    public boolean hasValue = false;

    public Extremes(float min, float max, boolean hasValue) {
        this.min = min;
        this.max = max;
        this.hasValue = hasValue;
    }
}
