package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Month scale (period id 5): one bar per calendar month.
 */
public final class MonthAxisFormat extends TimeScale {
	public static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy"),
									monthFormat = new SimpleDateFormat("MM");

	/** Moves the calendar to the first day of the following month. */
	@Override
	public final void adjustCalendar(Calendar ds) {
		ds.set(Calendar.DAY_OF_MONTH, 1);
		ds.set(Calendar.HOUR_OF_DAY, 0);
		ds.set(Calendar.MINUTE, 0);
		ds.set(Calendar.SECOND, 0);
		ds.set(Calendar.MILLISECOND, 0);
		ds.add(Calendar.MONTH, 1);
	}

	@Override
	public final String formatTick(Date value) {
		return yearFormat.format(value);
	}

	@Override
	public final String formatDate(Date d) {
		return monthFormat.format(d);
	}
}
