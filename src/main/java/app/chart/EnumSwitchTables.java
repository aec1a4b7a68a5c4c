/*
 * Fills two static int lookup tables when the class loads. kindTable has one slot per Periodicity
 * constant and indexTable has three slots. The assigned slots get codes starting at 1, so a slot
 * left at 0 has no mapping.
 */
package app.chart;

public final class EnumSwitchTables {

    /**
     * Sized from Periodicity.values(), so the table grows with that enum; slots not assigned below
     * stay 0.
     */
    public static final int[] kindTable = new int[Periodicity.values().length];

    public static final int[] indexTable;

    static {
        try {
            // Requires Periodicity to have at least seven constants. An out-of-range index throws
            // ArrayIndexOutOfBoundsException, which this handler does not catch, so class
            // initialization would fail.
            kindTable[6] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            kindTable[5] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            kindTable[3] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            kindTable[2] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            kindTable[1] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            kindTable[4] = 6;
        } catch (NoSuchFieldError e) {
        }

        // Has three slots because copyPrefix(3) returns an array of length 3.
        indexTable = new int[ChartUtils.copyPrefix(3).length];

        try {
            indexTable[0] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexTable[1] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexTable[2] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
