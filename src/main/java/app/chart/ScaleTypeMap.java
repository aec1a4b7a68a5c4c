/*
 * Builds two static int tables when the class loads. dateScaleMap is sized by
 * ChartUtils.copyPrefix(3) and typeMap by ChartUtils.firstEightMonths(). Selected positions get
 * codes 1 to 3 and 1 to 4; all other slots stay 0.
 */
package app.chart;

public final class ScaleTypeMap
{
    public static final int[] dateScaleMap;
    public static final int[] typeMap;

    static {
        // Each store has its own try, so a NoSuchFieldError skips only that entry while the rest
        // are still filled.
        dateScaleMap = new int[ChartUtils.copyPrefix(3).length];
        try {
            ScaleTypeMap.dateScaleMap[0] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ScaleTypeMap.dateScaleMap[1] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            ScaleTypeMap.dateScaleMap[2] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        // Index 7 is written below, so this array needs at least 8 elements; an
        // ArrayIndexOutOfBoundsException isn't caught and would fail class initialisation.
        typeMap = new int[ChartUtils.firstEightMonths().length];
        try {
            ScaleTypeMap.typeMap[3] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            ScaleTypeMap.typeMap[4] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try {
            ScaleTypeMap.typeMap[7] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            ScaleTypeMap.typeMap[1] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
    }
}
