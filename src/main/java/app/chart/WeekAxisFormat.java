package app.chart;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * Week scale formatter - used for formatting axis labels on weekly time scale.
 */
@SuppressLint("SimpleDateFormat")
public final class WeekAxisFormat extends TimeScale {
	
	/** Moves the calendar to the start of the following week. */
	@Override
    public final void adjustCalendar(Calendar ds) {
		// Snaps to Monday 00:00 of the date's week, stepping back a week if setting Monday moved
		// forward, then adds one week; a Wednesday becomes the next Monday.
		Date zeroDate = ds.getTime();
		ds.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		if (zeroDate.before(ds.getTime()))
			ds.add(Calendar.WEEK_OF_YEAR, -1);
		ds.set(Calendar.HOUR_OF_DAY, 0);
		ds.set(Calendar.MINUTE, 0);
		ds.set(Calendar.SECOND, 0);
		ds.set(Calendar.MILLISECOND, 0);
		ds.add(Calendar.WEEK_OF_MONTH, 1);
		return;
	}

	public static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy"),
									monthFormat = new SimpleDateFormat("MM");
	
	@Override
	public final String formatTick(Date value) {
		// Tick labels show the year and date labels show the two-digit month.
		return yearFormat.format(value); 
	}

	@Override
	public final String formatDate(Date d) {
		return monthFormat.format(d);
	}
	
}
