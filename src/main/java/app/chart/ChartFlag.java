/*
 * Holds one public flag, false until a caller sets it.
 */
package app.chart;

public final class ChartFlag {
    public boolean enabled = false;
}
