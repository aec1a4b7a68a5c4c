/*
 * Moves calendars to the next day boundary and builds axis labels: the day of month of each week's
 * Monday for dates, and year and month for ticks.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Daily time scale whose day boundary is the HHMM value in `range.startTime`.
 */
public final class DateAxisLabels extends TimeScale
{
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy/MM");

    @Override
    public final void adjustCalendar(Calendar c)
    {
        // With startTime 930, a time of 08:15 steps back a day and ends at 09:30 on the same day,
        // while 09:30 or 10:00 end at 09:30 on the next day.
        if ( (c.get(Calendar.HOUR_OF_DAY) < (this.range.startTime / 100) || c.get(Calendar.HOUR_OF_DAY) == (this.range.startTime / 100) && c.get(Calendar.MINUTE) < (this.range.startTime % 100)))
        {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }

        c.set(Calendar.HOUR_OF_DAY, this.range.startTime / 100);
        c.set(Calendar.MINUTE, this.range.startTime % 100);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, 1);
    }

    @Override
    public final String formatDate(Date date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        int month = c.get(Calendar.MONTH);
        // The label is empty when the Monday of this week falls in another month.
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String value_2;

        if (c.get(Calendar.MONTH) != month)
        {
            value_2 = "";
        }
        else
        {
            Date date1 = c.getTime();
            value_2 = dayFormat.format(date1);
        }

        return value_2;
    }

    @Override
    public final String formatTick(Date date)
    {
        return monthFormat.format(date);
    }
}
