/*
 * Holds one named input of an indicator with a kind tag for its value's type. Every constructor
 * and factory ends in the three-argument constructor, which stores name, kind and value as given.
 * The int and float constructors box the number, so value is an Integer or a Float.
 */
package app.chart;

public final class IndicatorParameter {
    public String name;
    public Object value;

    /**
     * Kind tags the value type: 1 int, 2 float, 5 indexed, 6 panel, 8 series, 9 named int.
     */
    public int kind;

    public IndicatorParameter() {
        throw null;
    }

    public IndicatorParameter(String name, float value) {
        this(name, 2, value);
    }

    public IndicatorParameter(String name, int value) {
        this(name, 1, value);
    }

    public IndicatorParameter(String name, int kind, Object value) {
        this.name = name;
        this.value = value;
        this.kind = kind;
    }

    /**
     * Takes value before name, the reverse of the constructors.
     */
    public static IndicatorParameter ofNamedInt(int value, String name) {
        return new IndicatorParameter(name, 9, value);
    }

    /**
     * The series and panel factories fix the name to "Series" or "Panel", so callers pass only the
     * object.
     */
    public static IndicatorParameter ofSeries(IndexedSeries series) {
        return new IndicatorParameter("Series", 8, series);
    }

    public static IndicatorParameter ofPanel(ChartPanel panel) {
        return new IndicatorParameter("Panel", 6, panel);
    }

    public static IndicatorParameter ofIndexed(int value, String name) {
        return new IndicatorParameter(name, 5, value);
    }
}
