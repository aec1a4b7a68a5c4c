/*
 * Time scale for half-hour bars: it rounds a calendar up to the end of its half-hour slot, labels
 * ticks by month/day and labels dates by six-hour block.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class HalfHourTimeAxis extends TimeScale {
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

	@Override
	public final void adjustCalendar( Calendar cal) {
		// Floors the minute to 0 or 30, then the add below moves to the end of the slot; for
		// example 10:47:12 becomes 10:30:00 and then 11:00:00.
		cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) / 30 * 30);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.MINUTE, 30);
	}

	@Override
	public final String formatTick( Date date) {
		return dateFormat.format(date);
	}

	@Override
	public final String formatDate( Date date) {
		StringBuilder sb = new StringBuilder();
		// Hours fall in six-hour blocks, so hour 14 gives 12 and the label "12:00"; values under
		// 10 get a leading zero, as in "06:00".
		final int h = date.getHours() / 6 * 6;
		if (h < 10) {
			sb.append('0');
		}

		return ChartUtils.appendIntAndString(sb, h, ":00");
	}
}
