package app.chart;

import java.util.ArrayList;
import java.util.Date;

/**
 * Bars of one symbol and series as loaded by HistoryLoader: the start dates with the open, high,
 * low and close of each bar, the number of price decimals (sessionType), and the time range
 * covered (min is the first start, max the end of the last bar).
 */
public abstract class ListenerSet {
    public String symbol;
    public int sessionType;
    public Date min;
    public Date max;
    public ArrayList<Date> dates = new ArrayList<Date>();
    public ArrayList opens = new ArrayList();
    public ArrayList highs = new ArrayList();
    public ArrayList lows = new ArrayList();
    public ArrayList closes = new ArrayList();

    /** The end of a bar that starts at date. */
    public abstract Date roundToNextMinute(Date date);

    /** Widens the covered range to take in the bar starting at date. */
    public void onDateAdded(Date date) {
        if (min == null || date.before(min)) {
            min = date;
        }
        Date end = roundToNextMinute(date);
        if (max == null || end.after(max)) {
            max = end;
        }
    }
}
