/*
 * Holds the moving-average codes 1 to 5, as named by IndicatorBase.getTypeName.
 */
package app.chart;

public enum MovingAverageTypes
{
    ;

    // Members
    public static final int[] TYPES = { 1, 2, 3, 4, 5 };
}
