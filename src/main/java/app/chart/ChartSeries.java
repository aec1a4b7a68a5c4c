/*
 * Holds one chart series with its sub-series and marker lists, data source, tolerance and settings
 * objects, and takes its id from a shared static counter.
 */
package app.chart;

import java.util.ArrayList;

final public class ChartSeries {

    public int id;
    public ArrayList series;
    public ChartModel dataSource;
    public ArrayList markers;
    public double tolerance;
    public ChartPresenter settings;
    public SeriesSettings controller;
    public HandlerRegistry listener;
    public static int idCounter;

    public ChartSeries() {
        super();
        // Pre-increment gives the first instance id 1 and the next id 2.
        id = ++idCounter;
        series = new ArrayList<>();
        markers = new ArrayList<>();
        tolerance = .0001;
        controller = new SeriesSettings();
        // Links the settings back to this series.
        controller.source = this;
    }

}
