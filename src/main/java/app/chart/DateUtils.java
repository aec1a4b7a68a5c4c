package app.chart;

import app.format.ArcFourState;

/**
 * Number and field decoding for the history feed (MarketFeedClient).
 */
public final class DateUtils {
    /** Product prefix sent before RETRIEVE ALL; none is set. */
    public static final String PRO_ID = "";

    /** Value of each digit char ('0'..'9'), indexed by char; other chars are 0. */
    public static final int[] DIGIT_VALUES = new int[128];

    static {
        for (char c = '0'; c <= '9'; c++) {
            DIGIT_VALUES[c] = c - '0';
        }
    }

    /** The decimal number written in the chars. */
    public static long toLong(char[] digits) {
        long value = 0;
        for (int n = 0; n < digits.length; n++) {
            value = value * 10 + DIGIT_VALUES[digits[n]];
        }
        return value;
    }

    /** The '|'-separated fields of msg, which is RC4-coded (hex) with the session key. */
    public static String[] parseFields(String key, String msg) {
        ArcFourState rc4 = new ArcFourState(false);
        rc4.setKey(key);
        return rc4.decrypt(msg).split("\\|");
    }
}
