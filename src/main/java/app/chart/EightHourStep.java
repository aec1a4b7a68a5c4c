/*
 * Formats a time as the start of its eight-hour block: the hour is rounded down to a multiple of 8
 * (13 gives 8), a '0' is prefixed below 10, and ChartUtils.appendIntAndString adds ":00".
 * adjustCalendar moves to the next whole hour, and ticks use month/day.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class EightHourStep extends TimeScale {
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
	
	@Override
	public final String formatDate(Date date) {
		StringBuilder text = new StringBuilder();
		int h = date.getHours() / 8 * 8;
		if (h < 10) { text.append('0'); }
		String time = ChartUtils.appendIntAndString(text, h, ":00");
		return time;
	}
	
	@Override
	public final void adjustCalendar(Calendar cal) {
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.HOUR_OF_DAY, 1);
	}
	
	@Override
	public final String formatTick(Date date) {
		return dateFormat.format(date);
	}
}
