/*
 * Labels an hour-based time scale: each time is printed as the start of its three-hour block, each
 * tick as month/day, and calendar stepping advances in quarter hours.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class HourIntervalFormat extends TimeScale {
   public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd");

   @Override
   public final String formatDate(Date date) {
      StringBuilder builder = new StringBuilder();
      // The hour is rounded down to a multiple of 3 and zero-padded. For example, 14:40 gives
      // "12:00" and 07:10 gives "06:00".
      int hour = date.getHours() / 3 * 3;
      if(hour < 10) {
         builder.append('0');
      }

      return ChartUtils.appendIntAndString(builder, hour, ":00");
   }

   // rounds the minutes down to a quarter hour, then steps one quarter hour forward
   @Override
   public final void adjustCalendar(Calendar calendar) {
      calendar.set(12, calendar.get(12) / 15 * 15);
      // Calendar field 12 is MINUTE. Seconds and milliseconds (fields 13 and 14) are zeroed so
      // that 10:37:22 ends up at exactly 10:45:00.
      calendar.set(13, 0);
      calendar.set(14, 0);
      calendar.add(12, 15);
   }

   @Override
   public final String formatTick(Date date) {
      return DATE_FORMAT.format(date);
   }
}
