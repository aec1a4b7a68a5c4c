package app.chart;

/**
 * Listener told about the user drawing of a ChartView2 (ChartView2.setUserDrawingListener).
 */
public interface ChartObserver {
}
