/*
 * Time scale for two-hour bars: it rounds a calendar up to the end of its two-hour slot, labels
 * ticks by month/day and labels dates by eight-hour block.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TwoHourTimeAxis extends TimeScale {
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

	@Override
	public final void adjustCalendar( Calendar cal) {
		// Floors the hour to an even value, then moves two hours on: 13:25 becomes 12:00 and then
		// 14:00.
		cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) / 2 * 2);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.HOUR_OF_DAY, 2);
	}

	@Override
	public final String formatTick(Date date) {
		return dateFormat.format(date);
	}

	@Override
	public final String formatDate( Date date) {
		StringBuilder sb = new StringBuilder();
		// Uses eight-hour blocks: hour 19 gives 16, labelled "16:00", and hour 5 gives 0, which
		// the leading zero turns into "00:00".
		final int h = date.getHours() / 8 * 8;
		if (h < 10) {
			sb.append('0');
		}

		return ChartUtils.appendIntAndString(sb, h, ":00");
	}
}
