package app.chart;

import java.util.Calendar;
import java.util.Date;

/**
 * Sort keys of the chart series.
 */
public final class SortKeys {

    /**
     * A point in time (milliseconds since the epoch) used as the key of series entries. Calendar
     * fields are read in the device's time zone.
     */
    public static final class MarketTime implements Comparable<MarketTime> {
        /** Second steps on a key; lookup(key, n) is the key n seconds later. */
        public static final class Seconds {
            public final long lookup(long key, long seconds) {
                return key + seconds * 1000L;
            }
        }

        public static final Seconds SECONDS = new Seconds();

        public final long key;
        public final Seconds table = SECONDS;

        public MarketTime(long millis) {
            this.key = millis;
        }

        public MarketTime(Date date) {
            this(date.getTime());
        }

        public final MarketTime fromKey(long key) {
            return new MarketTime(key);
        }

        public final long getValue() {
            return key;
        }

        /** The time the given number of seconds later (earlier when negative). */
        public final MarketTime shift(int seconds) {
            return fromKey(table.lookup(key, seconds));
        }

        public final MarketTime addMinutes(int n) {
            return fromKey(key + n * 60000L);
        }

        public final MarketTime addHours(int n) {
            return fromKey(key + n * 3600000L);
        }

        public final MarketTime addDays(int n) {
            return add(Calendar.DAY_OF_MONTH, n);
        }

        public final MarketTime addWeeks(int n) {
            return add(Calendar.WEEK_OF_YEAR, n);
        }

        public final MarketTime addMonths(int n) {
            return add(Calendar.MONTH, n);
        }

        public final MarketTime addYears(int n) {
            return add(Calendar.YEAR, n);
        }

        /** Calendar steps keep the time of day across daylight-saving changes. */
        private MarketTime add(int field, int n) {
            Calendar calendar = calendar();
            calendar.add(field, n);
            return fromKey(calendar.getTimeInMillis());
        }

        @Override
        public final int compareTo(MarketTime other) {
            return Long.compare(key, other.key);
        }

        public final int year() {
            return calendar().get(Calendar.YEAR);
        }

        public final int month() {
            return calendar().get(Calendar.MONTH) + 1;
        }

        public final int day() {
            return calendar().get(Calendar.DAY_OF_MONTH);
        }

        public final Calendar calendar() {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(key);
            return calendar;
        }

        @Override
        public final boolean equals(Object o) {
            return o instanceof MarketTime && ((MarketTime) o).key == key;
        }

        @Override
        public final int hashCode() {
            return Long.hashCode(key);
        }

        @Override
        public final String toString() {
            return new Date(key).toString();
        }
    }
}
