package app.chart;

/**
 * Case tables of DateAxisRenderer: touchActions maps the TouchState action ordinal (begin, move,
 * end) to cases 1 to 3, and $SwitchMap$a$s4 maps a Periodicity ordinal to the label layout case
 * (1 year, 2 month, 3 and 6 date only, 4 and 5 date and time; 0, for seconds, also date and time).
 */
public final class DateAxisSwitchMaps {
    public static final int[] touchActions = {1, 2, 3};
    public static final int[] $SwitchMap$a$s4 = new int[Periodicity.values().length];

    static {
        $SwitchMap$a$s4[Periodicity.TAPeriodicityYear.ordinal()] = 1;
        $SwitchMap$a$s4[Periodicity.TAPeriodicityMonth.ordinal()] = 2;
        $SwitchMap$a$s4[Periodicity.TAPeriodicityWeek.ordinal()] = 3;
        $SwitchMap$a$s4[Periodicity.TAPeriodicityHour.ordinal()] = 4;
        $SwitchMap$a$s4[Periodicity.TAPeriodicityMinute.ordinal()] = 5;
        $SwitchMap$a$s4[Periodicity.TAPeriodicityDay.ordinal()] = 6;
    }
}
