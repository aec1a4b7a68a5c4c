/*
 * Time scale for five-minute steps. adjustCalendar snaps a calendar to the next five-minute mark,
 * formatDate labels with the hour only, and formatTick labels with month and day.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class FiveMinuteTimeScale extends TimeScale
{
	public static final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:00");
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

	@Override
	public String formatDate(Date date)
	{
		return hourFormat.format(date);
	}

	@Override
	public void adjustCalendar(Calendar calendar)
	{
		// Integer division floors the minute, so 13:47:30 becomes 13:45:00, and the add on the
		// last line then moves it to 13:50:00.
		calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) / 5 * 5);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.MINUTE, 5);
	}

	@Override
	public String formatTick(Date date)
	{
		return dateFormat.format(date);
	}
}
