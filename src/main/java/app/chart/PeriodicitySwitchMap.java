package app.chart;

/**
 * Case table of TimeUnitCounter: Periodicity ordinal to case 1 (second) ... 7 (year).
 */
public final class PeriodicitySwitchMap {
    public static final int[] periodicityMap = new int[Periodicity.values().length];

    static {
        for (Periodicity periodicity : Periodicity.values())
            periodicityMap[periodicity.ordinal()] = periodicity.ordinal() + 1;
    }
}
