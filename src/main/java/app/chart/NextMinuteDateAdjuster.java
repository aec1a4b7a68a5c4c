/*
 * Drops the seconds and milliseconds of a date and then adds one minute, reusing a single
 * Calendar.
 */
package app.chart;

import java.util.Calendar;
import java.util.Date;

public final class NextMinuteDateAdjuster extends ListenerSet {
    public Calendar calendar = Calendar.getInstance();

    @Override
    public final Date roundToNextMinute(Date date) {
        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.MINUTE, 1);
        return calendar.getTime();
    }
}
