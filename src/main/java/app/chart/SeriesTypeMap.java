/*
 * Builds the same two static tables as ScaleTypeMap, sized by ChartUtils.copyPrefix(3) and
 * firstEightMonths(), with one extra typeMap entry. It also exposes a fixed mapping array; unset
 * table slots stay 0.
 */
package app.chart;

public final class SeriesTypeMap
{
    public static final int[] dateScaleMap;
    public static final int[] typeMap;
    /**
     * Series ids 1 to 5 (open, high, low, close, volume) as StockChartView.getOhlcSeries uses them.
     */
    public static final int[] mapping = {1, 2, 3, 4, 5};

    static {
        // Each store has its own try, so a NoSuchFieldError skips only that entry while the rest
        // are still filled.
        dateScaleMap = new int[ChartUtils.copyPrefix(3).length];
        try {
            SeriesTypeMap.dateScaleMap[0] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            SeriesTypeMap.dateScaleMap[1] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            SeriesTypeMap.dateScaleMap[2] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        // Index 7 is written below, so this array needs at least 8 elements, or class
        // initialisation fails.
        typeMap = new int[ChartUtils.firstEightMonths().length];
        try {
            SeriesTypeMap.typeMap[3] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            SeriesTypeMap.typeMap[4] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try {
            SeriesTypeMap.typeMap[7] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            SeriesTypeMap.typeMap[1] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
        // Position 2 gets code 5, an entry ScaleTypeMap's table doesn't have, so the two typeMap
        // tables differ.
        try {
            SeriesTypeMap.typeMap[2] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError8) {}
    }
}
