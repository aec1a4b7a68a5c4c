package com.lannevio.android.app;

/** The digits offered on the three wheels of a number picker, from the leading wheel to the last. */
public final class WheelDigits {
	public static final String[] leading = { "0", "1", "2", "3", "4" };
	public static final String[] middle = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	public static final String[] trailing = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
}
