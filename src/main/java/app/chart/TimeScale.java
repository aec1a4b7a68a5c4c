/*
 * Base for date formatting on the time axis: subclasses format dates and ticks and adjust a
 * Calendar, and observers can be notified of changes.
 */
package app.chart;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TimeScale extends Observable {
    public boolean enabled = true;

    public abstract String formatDate(Date date);

    public abstract String formatTick(Date date);

    @Override
    public final void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    /**
     * Made public final, widening Observable's protected setChanged so that other classes can mark
     * a change.
     */
    @Override
    public final void setChanged() {
        super.setChanged();
    }

    public int cacheSize = 7200;
    public LinkedList pending = new LinkedList();
    public ConcurrentHashMap cache = new ConcurrentHashMap();

    public TradingSession range = null;

    public abstract void adjustCalendar(Calendar calendar);
}
