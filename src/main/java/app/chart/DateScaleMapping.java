/*
 * Fills the Periodicity ordinal table in reverse: ordinals 6 down to 1 get cases 1 up to 6, so
 * ordinal 5 reads case 2, and ordinal 0 keeps 0. A NoSuchFieldError during any store is caught and
 * skipped.
 */
package app.chart;

public final class DateScaleMapping {

	// Periodicity ordinal -> case number used by CrosshairPainter.dateLabelFormat
	public static final int[] periodicityCases = new int[Periodicity.values().length];

	static {
		try {
			periodicityCases[6] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			periodicityCases[5] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			periodicityCases[4] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			periodicityCases[3] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			periodicityCases[2] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			periodicityCases[1] = 6;
		} catch (NoSuchFieldError e) {}
	}
}
