/*
 * Bar time intervals from seconds up to years, in order of increasing length.
 */
package app.chart;

public enum Periodicity {
    TAPeriodicitySecond, TAPeriodicityMinute, TAPeriodicityHour, TAPeriodicityDay, TAPeriodicityWeek, TAPeriodicityMonth, TAPeriodicityYear;
}
