/*
 * Abstract dated entry with a start and end Date and four numeric aggregates; its natural ordering
 * compares start times only, so entries sort chronologically.
 */
package app.chart;

import java.util.Calendar;
import java.util.Date;

public abstract class DatedValue implements Comparable
{
    public Date start;
    public Date end;
    public static Calendar calendar;
    
    static {
        DatedValue.calendar = Calendar.getInstance();
    }
    
    public abstract double getAverage();
    
    public abstract double getCount();
    
    public abstract double getMaximum();
    
    public abstract double getSum();
    
    /**
     * Returns -1, 0 or 1 from the start timestamps. Ends are ignored, and a null start on either
     * side throws NullPointerException.
     */
    public int compareStart(final DatedValue datedValue) {
        final long time = this.start.getTime();
        final long time2 = datedValue.start.getTime();
        if (time < time2) {
            return -1;
        }
        if (time > time2) {
            return 1;
        }
        return 0;
    }
    
    @Override
    public int compareTo(final Object o) {
        return this.compareStart((DatedValue)o);
    }
}
