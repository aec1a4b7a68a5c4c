/*
 * Static holder for the integer codes 1 through 4.
 */
package app.chart;

public final class SeriesCodes {
    
    public static final int[] codes = {1, 2, 3, 4};

    protected SeriesCodes() {
    }
}
