package app.chart;

/**
 * An axis that can be given to PlotView.setAxis (the plot view keeps none).
 */
public interface Axis {
}
