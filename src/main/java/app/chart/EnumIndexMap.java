package app.chart;

/**
 * <p>
 * Switch lookup table for the levels of {@link IntervalMode}.
 * </p>
 */
public final class EnumIndexMap {
    
	/**
	 * Maps each IntervalMode level position to a 1-based switch case and is sized from levels.
	 */
	public static final int[] switchMap = new int[IntervalMode.levels.clone().length];
    
    static {
        try {
            switchMap[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            switchMap[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            switchMap[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
    
}
