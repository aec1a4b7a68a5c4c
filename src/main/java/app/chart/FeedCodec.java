package app.chart;

import java.util.Calendar;
import java.util.Date;

/**
 * Session times of the history feed.
 */
public final class FeedCodec {
    /** Today at the HHMM time, or null when hhmm is not a time of day (0..2359). */
    public static Date parseTime(int hhmm) {
        int hour = hhmm / 100;
        int minute = hhmm % 100;
        if (hhmm < 0 || hour > 23 || minute > 59) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
