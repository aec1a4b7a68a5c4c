/*
 * Holds the state behind one chart: its handler registry, model, primary series, panel list and
 * map, and a sequential instance id.
 */
package app.chart;

import java.util.ArrayList;
import java.util.HashMap;

public final class ChartPresenter {
    public static int instanceCount = 0;

    public HandlerRegistry view;

    public ChartModel model;

    public ChartSeries primarySeries;

    public ArrayList panels = new ArrayList();

    public HashMap panelMap = new HashMap();

    public int instanceId = ++ChartPresenter.instanceCount;

    public IndicatorParams eventBus = new IndicatorParams();

}
