/*
 * Holds a shared two-entry table of level values, 1 and 2.
 */
package app.chart;

public enum LevelFlags
{
    ;

    public static final int[] levels = new int[]{1,2};
}
