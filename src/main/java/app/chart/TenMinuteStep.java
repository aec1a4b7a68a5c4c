/*
 * Formats a time as its hour and ten-minute block, so 9:47 gives "09:40". adjustCalendar zeroes
 * seconds and milliseconds and moves the calendar on by one minute, and ticks are formatted as
 * month/day through one shared SimpleDateFormat.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TenMinuteStep extends TimeScale {
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
	
	@Override
	public final String formatDate(Date date) {
		StringBuilder text = new StringBuilder();
		int h = date.getHours();
		if (h < 10) { text.append('0'); }
		text.append(h).append(':');
		int m = date.getMinutes() / 10 * 10;
		if (m < 10) { text.append('0'); }
		return text.append(m).toString();
	}
	
	@Override
	public final void adjustCalendar(Calendar cal) {
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.add(Calendar.MINUTE, 1);
	}
	
	@Override
	public final String formatTick(Date date) {
		return dateFormat.format(date);
	}
}
