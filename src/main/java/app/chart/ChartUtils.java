/*
 * Static helpers for chart code: building strings, logging errors, adding IndicatorParameter
 * entries to a raw list, and a few integer mappings. monthNumbers backs copyPrefix and
 * firstEightMonths, which the lookup-table classes use to size their arrays. Some mappings reject
 * certain inputs with throw null, which raises a NullPointerException.
 */
package app.chart;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;

public final class ChartUtils {

    /**
     * Holds 1 through 12, and copyPrefix copies from its front, so copyPrefix(3) is {1, 2, 3}.
     */
    public static final int[] monthNumbers = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String appendIntAndString(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static StringBuilder newBuilder(String text) {
        return (new StringBuilder()).append(text);
    }


    public static StringBuilder newBuilderWithInt(String text, int value) {
        return (new StringBuilder(text)).append(value);
    }

    public static StringBuilder newBuilderWithPair(String first, String second) {
        return (new StringBuilder()).append(first).append(second);
    }

    /**
     * Color.rgb packs the channels with full alpha, so 255, 0, 0 gives opaque red.
     */
    public static void addColorSeries(int red, int green, int blue, String text, ArrayList list) {
        list.add(IndicatorParameter.ofIndexed(Color.rgb(red, green, blue), text));
    }

    public static void addFloatSeries(String text, float value, ArrayList list) {
        list.add(new IndicatorParameter(text, value));
    }

    public static void logError(String message, int code, String tag) {
        Log.e(tag, (new StringBuilder(message)).append(code).toString());
    }

    public static void addNamedSeries(String text, int index, String color, ArrayList list) {
        list.add(new IndicatorParameter(text, index, color));
    }

    public static void addIntSeries(String text, int index, ArrayList list) {
        list.add(new IndicatorParameter(text, index));
    }

    /**
     * Returns {1, 2, ..., 8}.
     */
    public static int[] firstEightMonths() {
        return copyPrefix(8);
    }

    /**
     * Zero is rejected with a NullPointerException. Any other value is compared by equality, so
     * matches(3, 3) is true.
     */
    public static boolean matches(int value, int other) {
        switch (value) {
            case 0:
                throw null;
            default:
                return value == other;
        }
    }

    /**
     * 1, 2 and 3 map to 0, 1 and 2, but 5 maps to 3 and 4 maps to 4. Any other input, including 0,
     * throws NullPointerException.
     */
    public static int toIndex(int month) {
        if (month == 1) {
            return 0;
        } else if (month == 2) {
            return 1;
        } else if (month == 3) {
            return 2;
        } else if (month == 5) {
            return 3;
        } else if (month == 4) {
            return 4;
        } else {
            throw null;
        }
    }

    /**
     * Zero throws NullPointerException instead of returning -1. Otherwise the result is one less,
     * so decrement(5) is 4.
     */
    public static int decrement(int value) {
        switch (value) {
            case 0:
                throw null;
            default:
                return value - 1;
        }
    }

    /**
     * length must be between 0 and 12. A larger value makes System.arraycopy throw
     * IndexOutOfBoundsException, and a negative value throws NegativeArraySizeException at the
     * allocation.
     */
    public static int[] copyPrefix(int length) {
        int[] result = new int[length];
        System.arraycopy(monthNumbers, 0, result, 0, length);
        return result;
    }
}
