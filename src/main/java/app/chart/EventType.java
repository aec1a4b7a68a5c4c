/*
 * Each new instance takes the next value of a shared static counter as its id, which is its hash
 * code and appears in toString.
 */
package app.chart;

public final class EventType {
    public static int counter;
    public final int hashCode;

    @Override
    public final String toString() {
        return ChartUtils.appendIntAndString(new StringBuilder("Event type ("), hashCode, ")");
    }

    @Override
    public final int hashCode() {
        return hashCode;
    }

    public EventType() {
        this.hashCode = ++counter;
    }
}
