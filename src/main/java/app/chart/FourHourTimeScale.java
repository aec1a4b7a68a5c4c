/*
 * Time scale for four-hour steps. adjustCalendar snaps a calendar to the next four-hour boundary,
 * formatDate builds a zero-padded hour label, and formatTick shows month and day.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class FourHourTimeScale extends TimeScale
{
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

	@Override
	public String formatDate(Date date)
	{
		StringBuilder dateBuilder = new StringBuilder();
		// Labels round down to multiples of eight, not four, so any time from 08:00 to 15:59
		// formats as "08:00". The padding keeps single-digit hours two characters wide.
		int hour = date.getHours() / 8 * 8;
		if(hour < 10)
		{
			dateBuilder.append('0');
		}
		return ChartUtils.appendIntAndString(dateBuilder, hour, ":00");
	}

	@Override
	public void adjustCalendar(Calendar calendar)
	{
		// Floors the hour to a multiple of four and then adds four, so 13:20 becomes 12:00 and
		// then 16:00. From 22:xx the add rolls over to 00:00 on the next day.
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) / 4 * 4);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.HOUR_OF_DAY, 4);
	}

	@Override
	public String formatTick(Date date)
	{
		return dateFormat.format(date);
	}
}
