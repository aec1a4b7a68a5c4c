package app.chart;

import java.util.Date;

/**
 * Base-36 coding of the quote feed login (QuoteClient.onStart).
 */
public final class Encoder {
    /** The 36 digits. */
    public static final char[] alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /** Value of each char as a base-36 digit (letters in either case), indexed by char; others 0. */
    public static final int[] charIndex = new int[65536];

    static {
        for (int n = 0; n < alphabet.length; n++) {
            charIndex[alphabet[n]] = n;
            charIndex[Character.toLowerCase(alphabet[n])] = n;
        }
    }

    /** The minute of the date (minutes since the epoch) in base 36. */
    public static String encodeDate(Date date) {
        return Long.toString(date.getTime() / 60000L, 36).toUpperCase();
    }
}
