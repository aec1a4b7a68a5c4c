package app.chart;

/**
 * One named column of indicator values with 1-based slots 1..count (slot 0 exists but is unused).
 * New slots read 0.
 */
public final class Series {
    public String name;
    public int count;
    public final double[] values;

    public Series(int count, String name) {
        this.count = count;
        this.name = name;
        this.values = new double[Math.max(count, 0) + 1];
    }

    public final double valueAt(int index) {
        return values[index];
    }

    public final void setValue(int index, double value) {
        values[index] = value;
    }
}
