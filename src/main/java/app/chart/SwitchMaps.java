/*
 * Builds five public static int lookup tables when the class initializes. Each table is sized by
 * the length of an array or enum value list from another class and filled with fixed
 * index-to-number pairs. Looking up an index yields a small 1-based number, and any index the
 * block never writes reads as 0. The arrays are final but their contents can still be changed, and
 * a change is seen by every reader. Each source must be longer than the largest index written into
 * its table, because the handlers here catch only NoSuchFieldError and an out-of-range index would
 * stop class initialization.
 */
package app.chart;

public final class SwitchMaps
{
    /**
     * Sized from app.chart.util.ChartUtils.copyPrefix12(). This initializer runs before the static
     * block, so the array already exists when indices 1 to 11 are filled.
     */
    public static final int[] typeValuesMap = new int[app.chart.util.ChartUtils.copyPrefix12().length];
    /**
     * Sized from copyPrefix9() in the static block, which needs at least nine slots to reach index
     * 8.
     */
    public static final int[] secondTypeValuesMap;
    /**
     * Has one slot per IndicatorId constant, and indices 0 to 81 each get a distinct number from 1
     * to 82.
     */
    public static final int[] $SwitchMap$data$Kind;
    /**
     * Sized by the length of SeriesCodes.codes, and the clone is used only to read that length.
     */
    public static final int[] $SwitchMap$data$Mode;
    /**
     * Sized from the unqualified ChartUtils.copyPrefix(3) and filled in reverse order.
     */
    public static final int[] chartUtilsMap;

    static
    {
        // Each index maps to itself, so typeValuesMap[5] is 5. Index 0 stays 0, and the source
        // array needs at least twelve slots.
        try { typeValuesMap[1] = 1; } catch (NoSuchFieldError ignored) {}
        try { typeValuesMap[2] = 2; } catch (NoSuchFieldError ignored) {}
        try { typeValuesMap[3] = 3; } catch (NoSuchFieldError ignored) {}
        try { typeValuesMap[4] = 4; } catch (NoSuchFieldError ignored) {}
        try { typeValuesMap[5] = 5; } catch (NoSuchFieldError ignored) {}
        try { typeValuesMap[6] = 6; } catch (NoSuchFieldError ignored) {}
        try { typeValuesMap[7] = 7; } catch (NoSuchFieldError ignored) {}
        try { typeValuesMap[8] = 8; } catch (NoSuchFieldError ignored) {}
        try { typeValuesMap[9] = 9; } catch (NoSuchFieldError ignored) {}
        try { typeValuesMap[10] = 10; } catch (NoSuchFieldError ignored) {}
        try { typeValuesMap[11] = 11; } catch (NoSuchFieldError ignored) {}

        // Only seven slots get values, so indices 2 and 3, and any index past 8, stay 0.
        secondTypeValuesMap = new int[app.chart.util.ChartUtils.copyPrefix9().length];
        // Numbers follow the source positions 4, 6, 7, 8, 0, 1, 5, so index 4 yields 1 and index 5
        // yields 7.
        try { secondTypeValuesMap[4] = 1; } catch (NoSuchFieldError ignored) {}
        try { secondTypeValuesMap[6] = 2; } catch (NoSuchFieldError ignored) {}
        try { secondTypeValuesMap[7] = 3; } catch (NoSuchFieldError ignored) {}
        try { secondTypeValuesMap[8] = 4; } catch (NoSuchFieldError ignored) {}
        try { secondTypeValuesMap[0] = 5; } catch (NoSuchFieldError ignored) {}
        try { secondTypeValuesMap[1] = 6; } catch (NoSuchFieldError ignored) {}
        try { secondTypeValuesMap[5] = 7; } catch (NoSuchFieldError ignored) {}

        // values() builds a fresh array here and only its length is used. The table therefore
        // follows the number of constants, and fewer than 82 constants would stop initialization
        // at the first index past the end.
        $SwitchMap$data$Kind = new int[indicator.IndicatorId.values().length];
        // Indices 20 to 24 come first and get 1 to 5, and indices 0 to 4 follow with 6 to 10.
        try { $SwitchMap$data$Kind[20] = 1; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[21] = 2; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[22] = 3; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[23] = 4; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[24] = 5; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[0] = 6; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[1] = 7; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[2] = 8; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[3] = 9; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[4] = 10; } catch (NoSuchFieldError ignored) {}
        // Indices 15 to 19 take 11 to 15, then indices 5 to 14 take 16 to 25.
        try { $SwitchMap$data$Kind[15] = 11; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[16] = 12; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[17] = 13; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[18] = 14; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[19] = 15; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[5] = 16; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[6] = 17; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[7] = 18; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[8] = 19; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[9] = 20; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[10] = 21; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[11] = 22; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[12] = 23; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[13] = 24; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[14] = 25; } catch (NoSuchFieldError ignored) {}
        // From index 25 the number is the index plus one, so index 40 gives 41, up to index 60
        // giving 61.
        try { $SwitchMap$data$Kind[25] = 26; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[26] = 27; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[27] = 28; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[28] = 29; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[29] = 30; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[30] = 31; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[31] = 32; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[32] = 33; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[33] = 34; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[34] = 35; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[35] = 36; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[36] = 37; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[37] = 38; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[38] = 39; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[39] = 40; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[40] = 41; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[41] = 42; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[42] = 43; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[43] = 44; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[44] = 45; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[45] = 46; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[46] = 47; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[47] = 48; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[48] = 49; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[49] = 50; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[50] = 51; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[51] = 52; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[52] = 53; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[53] = 54; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[54] = 55; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[55] = 56; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[56] = 57; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[57] = 58; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[58] = 59; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[59] = 60; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[60] = 61; } catch (NoSuchFieldError ignored) {}
        // Three short reorderings break the index-plus-one rule: indices 63, 61 and 62 take 62, 63
        // and 64; indices 65 and 64 take 65 and 66; and indices 77, 75 and 76 take 76, 77 and 78.
        try { $SwitchMap$data$Kind[63] = 62; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[61] = 63; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[62] = 64; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[65] = 65; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[64] = 66; } catch (NoSuchFieldError ignored) {}
        // Indices 66 to 74 follow the index-plus-one rule again, giving 67 to 75.
        try { $SwitchMap$data$Kind[66] = 67; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[67] = 68; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[68] = 69; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[69] = 70; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[70] = 71; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[71] = 72; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[72] = 73; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[73] = 74; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[74] = 75; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[77] = 76; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[75] = 77; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[76] = 78; } catch (NoSuchFieldError ignored) {}
        // Indices 78 to 81 close the table with 79 to 82.
        try { $SwitchMap$data$Kind[78] = 79; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[79] = 80; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[80] = 81; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Kind[81] = 82; } catch (NoSuchFieldError ignored) {}

        // Index i maps to i plus one for the first four positions, so SeriesCodes.codes must have
        // at least four entries.
        $SwitchMap$data$Mode = new int[SeriesCodes.codes.clone().length];
        try { $SwitchMap$data$Mode[0] = 1; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Mode[1] = 2; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Mode[2] = 3; } catch (NoSuchFieldError ignored) {}
        try { $SwitchMap$data$Mode[3] = 4; } catch (NoSuchFieldError ignored) {}

        chartUtilsMap = new int[ChartUtils.copyPrefix(3).length];
        // Order is reversed: index 2 yields 1, index 1 yields 2 and index 0 yields 3.
        try { chartUtilsMap[2] = 1; } catch (NoSuchFieldError ignored) {}
        try { chartUtilsMap[1] = 2; } catch (NoSuchFieldError ignored) {}
        try { chartUtilsMap[0] = 3; } catch (NoSuchFieldError ignored) {}
    }
}
