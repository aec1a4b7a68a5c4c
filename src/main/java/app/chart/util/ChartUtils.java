/*
 * Static helpers for chart code. They build keys of the form prefix+index and read them from a
 * MessagePacket, append pieces to a StringBuilder the caller owns, and store int-wrapping objects
 * in a raw HashMap. They also translate small int codes and names. The parse methods turn plot and
 * time-scale names into 1-based codes, and the switch mappers turn such codes into other codes or
 * strings; all of these but lifecycleEventName throw when given a value outside their range.
 */
package app.chart.util;

import androidx.recyclerview.widget.p_2;

import java.util.HashMap;

import app.slot.IntSlot;

import app.format.MessagePacket;
import app.format.NumberUtils;
import app.messages.ServiceMessageProcessor;

public final class ChartUtils {

    /**
     * Reads the packet entry under the key prefix+index, so prefix "p" with index 3 reads "p3". It
     * passes that entry and defaultValue to NumberUtils.parseDouble.
     */
    public static double lookupDouble(String prefix, int index, MessagePacket packet, double defaultValue) {
        return NumberUtils.parseDouble(packet.getEntry(prefix + index), defaultValue);
    }


    /**
     * Appends the result of item.v() and returns the builder's whole contents, including anything
     * appended earlier. The builder stays changed after the call.
     */
    public static String appendValue(p_2 item, StringBuilder builder) {
        builder.append(item.v());
        return builder.toString();
    }

    /**
     * Appends the class's name from getName and then suffix, and returns the full text of the
     * builder.
     */
    public static String appendClassName(Class type, StringBuilder builder, String suffix) {
        builder.append(type.getName());
        builder.append(suffix);
        return builder.toString();
    }

    public static String concatKey(String prefix, int index) {
        return prefix + index;
    }

    /**
     * Uses the same key as concatKey, but returns the packet's entry for that key instead of the
     * key itself.
     */
    public static String lookupKey(String prefix, int index, MessagePacket packet) {
        return packet.getEntry(prefix + index);
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    public static String append3(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    public static String append4(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        return builder.toString();
    }

    /**
     * HashMap.put replaces any value already mapped to key. Because the map is raw, nothing checks
     * the key or value types at compile time.
     */
    public static void putSlot(int value, HashMap map, Integer key) {
        map.put(key, new IntSlot(value));
    }

    /**
     * Does the same appends as append4 but returns nothing, so no String is built.
     */
    public static void appendQuad(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    /**
     * Works like putSlot but wraps the value in a ServiceMessageProcessor.
     */
    public static void putSlotAlt(int value, HashMap map, Integer key) {
        map.put(key, new ServiceMessageProcessor(value));
    }

    /**
     * The class is named in full because the simple name ChartUtils here refers to this class. The
     * method being called lives in app.chart.
     */
    public static int[] copyPrefix12() {
        return app.chart.ChartUtils.copyPrefix(12);
    }

    public static int[] copyPrefix9() {
        return app.chart.ChartUtils.copyPrefix(9);
    }

    /**
     * Returns 1 to 3 unchanged. Any other value reaches throw null, which raises a
     * NullPointerException.
     */
    public static int mapKindA(int value) {
        switch (value) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                throw null;
        }
    }

    /**
     * Maps codes 1 to 9, the same range that parseTimeScale returns, onto another set of codes.
     * For example, "FourHour" parses to 6, which maps to 10, while 1 stays 1. Any other value
     * throws a NullPointerException.
     */
    public static int mapScaleCode(int value) {
        switch (value) {
            case 1:
                return 1;
            case 2:
                return 6;
            case 3:
                return 7;
            case 4:
                return 8;
            case 5:
                return 2;
            case 6:
                return 10;
            case 7:
                return 3;
            case 8:
                return 4;
            case 9:
                return 5;
            default:
                throw null;
        }
    }

    /**
     * Shifts each value down by one, so 1 gives "0" and 2 gives "1". Any other value throws a
     * NullPointerException.
     */
    public static String flagString(int value) {
        switch (value) {
            case 1:
                return "0";
            case 2:
                return "1";
            default:
                throw null;
        }
    }

    /**
     * Returns the decimal text of 1 to 4; any other value throws a NullPointerException.
     */
    public static String indexString(int value) {
        switch (value) {
            case 1:
                return "1";
            case 2:
                return "2";
            case 3:
                return "3";
            case 4:
                return "4";
            default:
                throw null;
        }
    }

    /**
     * Returns the decimal text of 1 to 3; any other value throws a NullPointerException.
     */
    public static String numberString3(int value) {
        switch (value) {
            case 1:
                return "1";
            case 2:
                return "2";
            case 3:
                return "3";
            default:
                throw null;
        }
    }

    /**
     * Unlike the other mappers, an unknown value does not throw. It returns the four-letter string
     * "null", not a null reference.
     */
    public static String lifecycleEventName(int value) {
        switch (value) {
            case 1:
                return "ON_CREATE";
            case 2:
                return "ON_START";
            case 3:
                return "ON_RESUME";
            case 4:
                return "ON_PAUSE";
            case 5:
                return "ON_STOP";
            case 6:
                return "ON_DESTROY";
            case 7:
                return "ON_ANY";
            default:
                return "null";
        }
    }


    /**
     * Names must match exactly, including case, so "line" is rejected. A null name throws a
     * NullPointerException, and an unknown name throws an IllegalArgumentException with an
     * enum-style message.
     */
    public static int parsePlot(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("Line")) {
            return 1;
        }
        if (name.equals("OHLC")) {
            return 2;
        }
        if (name.equals("Candle")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant com.lannevio.chart.library.Plot." + name);
    }

    /**
     * Maps the names in order from Minute to Monthly onto 1 to 9, so "Daily" gives 7. Null and
     * unknown names are handled the same way as in parsePlot.
     */
    public static int parseTimeScale(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("Minute")) {
            return 1;
        }
        if (name.equals("FiveMinute")) {
            return 2;
        }
        if (name.equals("FifteenMinute")) {
            return 3;
        }
        if (name.equals("ThirtyMinute")) {
            return 4;
        }
        if (name.equals("Hourly")) {
            return 5;
        }
        if (name.equals("FourHour")) {
            return 6;
        }
        if (name.equals("Daily")) {
            return 7;
        }
        if (name.equals("Weekly")) {
            return 8;
        }
        if (name.equals("Monthly")) {
            return 9;
        }
        throw new IllegalArgumentException("No enum constant com.lannevio.chart.library.TimeScale." + name);
    }
}
