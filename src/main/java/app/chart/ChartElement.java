/*
 * Abstract base for chart elements that serve as Aggregators.
 */
package app.chart;

import java.util.ArrayList;

public abstract class ChartElement implements Aggregator {

    public ChartElement() {
        new ArrayList<>();
    }

}
