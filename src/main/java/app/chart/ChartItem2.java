package app.chart;

public final class ChartItem2 {
    public String name;
    public Object value;

    /**
     * Kind tags the value type: 1 int, 2 float, 5 indexed, 6 panel, 8 series, 9 named int.
     */
    public int kind;

    public ChartItem2() {
        throw null;
    }

    public ChartItem2(String name, float value) {
        this(name, 2, value);
    }

    public ChartItem2(String name, int value) {
        this(name, 1, value);
    }

    public ChartItem2(String name, int kind, Object value) {
        this.name = name;
        this.value = value;
        this.kind = kind;
    }

    /**
     * Takes value before name, the reverse of the constructors.
     */
    public static ChartItem2 ofNamedInt(int value, String name) {
        return new ChartItem2(name, 9, value);
    }

    public static ChartItem2 ofSeries(IndexedSeries series) {
        return new ChartItem2("Series", 8, series);
    }

    public static ChartItem2 ofPanel(ChartPanel panel) {
        return new ChartItem2("Panel", 6, panel);
    }

    public static ChartItem2 ofIndexed(int value, String name) {
        return new ChartItem2(name, 5, value);
    }
}
