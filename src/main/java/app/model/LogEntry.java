/*
 * Records a log message with an optional type, the time it was created and a sequence number from
 * a counter shared by all entries. The type is -1 when none is given. addAndGet is atomic, so
 * entries get distinct numbers counting up from 1 even across threads.
 */
package app.model;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public final class LogEntry {
    public static AtomicInteger sequence = new AtomicInteger(0);
    public int type;
    public String message;
    public Date timestamp;
    public int seq;

    public LogEntry(int type, String message) {
        this.seq = -1;
        this.timestamp = null;
        this.type = type;
        this.message = message;
        this.timestamp = Calendar.getInstance().getTime();
        this.seq = sequence.addAndGet(1);
    }

    public LogEntry(String message) {
        this.seq = -1;
        this.timestamp = null;
        this.type = -1;
        this.message = message;
        this.timestamp = Calendar.getInstance().getTime();
        this.seq = sequence.addAndGet(1);
    }
}
