/*
 * Fills two ordinal tables with 1-based case numbers, index i getting i + 1: three entries in
 * kindCases, sized by ChartUtils.copyPrefix(3), and two in modeCases, sized by PriceModes.modes.
 */
package app.chart;

public final class ChartTypeMapping {

	// ordinal -> case number tables
	public static final int[] kindCases = new int[ChartUtils.copyPrefix(3).length];
	public static final int[] modeCases;

	static {
		try {
			kindCases[0] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			kindCases[1] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			kindCases[2] = 3;
		} catch (NoSuchFieldError e) {}
		modeCases = new int[PriceModes.modes.clone().length];
		try {
			modeCases[0] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			modeCases[1] = 2;
		} catch (NoSuchFieldError e) {}
	}

	public ChartTypeMapping() { }
}
