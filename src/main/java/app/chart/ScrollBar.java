package app.chart;

/**
 * A scroll bar that can be given to PlotView.setScrollBar (the plot view keeps none).
 */
public interface ScrollBar {
}
