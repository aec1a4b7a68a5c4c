/*
 * A Runnable that rebuilds the chart around the controller's ".close" series. It makes that series
 * the master series, sets the first panel's price formats to the given precision, sets the date
 * scale's interval from the periodicity code, and uses the last close as the first fixed line's
 * baseline. It then picks the visible window, a lookback from the controller's state or the last
 * 51 bars, extended past the last key by the timeout code. Finally it lays out the view, posts a
 * ChartRefreshTask 10 ms later and calls the controller's callback.
 */
package app.chart;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

public final class ScaleUpdateTask implements Runnable {
    public final StockChartController controller;
    public final int periodicity;
    public final int precision;

    @Override
    public final void run() {
        StockChartController stockChartController = this.controller;
        int i = this.periodicity;
        int i2 = this.precision;
        Periodicity hour = Periodicity.TAPeriodicityHour;
        Periodicity minute = Periodicity.TAPeriodicityMinute;
        // While loading, drawings and the first panel's extra lines are cleared so that none carry
        // over to the new data.
        if (stockChartController.loading) {
            stockChartController.clearDrawings();
            ((ChartPanel) stockChartController.chartView.getChartPanels().panels.get(0)).options.extraLines.clear();
        }
        // The close series becomes the only master series; DateScale reads master index 0 for all
        // its conversions.
        IndexedSeries indexedSeries = (IndexedSeries) stockChartController.dataSeries.get(".close");
        ArrayList arrayList = new ArrayList();
        arrayList.add(indexedSeries);
        stockChartController.chartView.setMasterDataSeries(arrayList);
        ((ChartPanel) stockChartController.chartView.getChartPanels().panels.get(0)).options.format.setMaximumFractionDigits(i2);
        ((ChartPanel) stockChartController.chartView.getChartPanels().panels.get(0)).options.format.setMinimumFractionDigits(i2);
        ((ChartSeriesStyle) ((ChartPanel) stockChartController.chartView.getChartPanels().panels.get(0)).options.fixedLines.get(0)).valueFormat.setMinimumFractionDigits(i2);
        ((ChartSeriesStyle) ((ChartPanel) stockChartController.chartView.getChartPanels().panels.get(0)).options.fixedLines.get(0)).valueFormat.setMaximumFractionDigits(i2);
        // Maps the periodicity code to the date scale's step; codes outside 1 to 8 and 10, 9
        // included, leave it null, and null is still assigned.
        TimeUnitCounter timeUnitCounter = null;
        switch (i) {
            case 1:
                timeUnitCounter = new TimeUnitCounter(1, minute);
                break;
            case 2:
                timeUnitCounter = new TimeUnitCounter(1, hour);
                break;
            case 3:
                timeUnitCounter = new TimeUnitCounter(1, Periodicity.TAPeriodicityDay);
                break;
            case 4:
                timeUnitCounter = new TimeUnitCounter(1, Periodicity.TAPeriodicityWeek);
                break;
            case 5:
                timeUnitCounter = new TimeUnitCounter(1, Periodicity.TAPeriodicityMonth);
                break;
            case 6:
                timeUnitCounter = new TimeUnitCounter(5, minute);
                break;
            case 7:
                timeUnitCounter = new TimeUnitCounter(15, minute);
                break;
            case 8:
                timeUnitCounter = new TimeUnitCounter(30, minute);
                break;
            case 10:
                timeUnitCounter = new TimeUnitCounter(4, hour);
                break;
        }
        stockChartController.chartView.getDateScale().interval = timeUnitCounter;
        // The last close value sets the baseline; this read comes before the emptiness checks
        // further down.
        float floatValueAt = indexedSeries.floatValueAt(indexedSeries.size() - 1);
        ((ChartSeriesStyle) ((ChartPanel) stockChartController.chartView.getChartPanels().panels.get(0)).options.fixedLines.get(0)).baseline = floatValueAt;
        ((ChartPanel) stockChartController.chartView.getChartPanels().panels.get(0)).itemList.clear();
        stockChartController.setDrawingMode(stockChartController.retries);
        int i5 = stockChartController.state;
        stockChartController.state = i5;
        // States 0 and 1 take the else branch and show the last bars; other states look back a
        // fixed span from the last key.
        SortKeys.MarketTime marketTime = null;
        if (i5 != 0 && i5 != 1) {
            IndexedSeries series = (IndexedSeries) stockChartController.dataSeries.get(".close");
            if (series.size() != 0) {
                SortKeys.MarketTime keyAt2 = series.keyAt(series.size() - 1);
                // typeValuesMap turns state - 1 into a lookback: cases 1 to 11 run from one day
                // back to eight years back, and any other case leaves the start null.
                switch (SwitchMaps.typeValuesMap[ChartUtils.decrement(i5)]) {
                    case 1:
                        marketTime = keyAt2.addDays(-1);
                        break;
                    case 2:
                        marketTime = keyAt2.addDays(-4);
                        break;
                    case 3:
                        marketTime = keyAt2.addWeeks(-1);
                        break;
                    case 4:
                        marketTime = keyAt2.addWeeks(-2);
                        break;
                    case 5:
                        marketTime = keyAt2.addMonths(-1);
                        break;
                    case 6:
                        marketTime = keyAt2.addMonths(-3);
                        break;
                    case 7:
                        marketTime = keyAt2.addMonths(-6);
                        break;
                    case 8:
                        marketTime = keyAt2.addYears(-1);
                        break;
                    case 9:
                        marketTime = keyAt2.addYears(-3);
                        break;
                    case 10:
                        marketTime = keyAt2.addYears(-5);
                        break;
                    case 11:
                        marketTime = keyAt2.addYears(-8);
                        break;
                    default:
                        break;
                }
                // The time-scale entry picks how far past the last key the window extends, three
                // bars of the scale, e.g. case 2 (daily) adds three days. The default keeps the last key.
                switch (SwitchMaps.secondTypeValuesMap[ChartUtils.decrement(stockChartController.timeout)]) {
                    case 1:
                        keyAt2 = keyAt2.addHours(3);
                        break;
                    case 2:
                        keyAt2 = keyAt2.addDays(3);
                        break;
                    case 3:
                        keyAt2 = keyAt2.addWeeks(3);
                        break;
                    case 4:
                        keyAt2 = keyAt2.addMonths(3);
                        break;
                    case 5:
                        keyAt2 = keyAt2.addMinutes(3);
                        break;
                    case 6:
                        keyAt2 = keyAt2.addMinutes(15);
                        break;
                    case 7:
                        keyAt2 = keyAt2.addHours(12);
                        break;
                    default:
                        break;
                }
                // needsLayout is raised while every panel's price scale is made visible, then
                // lowered before the dates are set, so layout keeps these explicit dates instead
                // of rebuilding them from the series bounds.
                StockChartView chartView22 = stockChartController.chartView;
                chartView22.dateScale.needsLayout = true;
                Iterator iterator = chartView22.chartPanels.panels.iterator();
                while (iterator.hasNext()) {
                    ((ChartPanel) iterator.next()).options.visible = true;
                }
                stockChartController.chartView.getDateScale().needsLayout = false;
                stockChartController.chartView.getDateScale().firstDate = marketTime;
                stockChartController.chartView.getDateScale().lastDate = keyAt2;
            }
        } else {
            // Unlike the other branch, the flag and visibility steps run even when the series is
            // empty, and the dates are then left as they were.
            IndexedSeries indexedSeries3 = (IndexedSeries) stockChartController.dataSeries.get(".close");
            StockChartView chartView2 = stockChartController.chartView;
            chartView2.dateScale.needsLayout = true;
            Iterator iterator = chartView2.chartPanels.panels.iterator();
            while (iterator.hasNext()) {
                ((ChartPanel) iterator.next()).options.visible = true;
            }
            stockChartController.chartView.getDateScale().needsLayout = false;
            if (indexedSeries3.size() != 0) {
                SortKeys.MarketTime keyAt = indexedSeries3.keyAt(indexedSeries3.size() - 1);
                // The same extension past the last key as in the lookback branch.
                switch (SwitchMaps.secondTypeValuesMap[ChartUtils.decrement(stockChartController.timeout)]) {
                    case 1:
                        keyAt = keyAt.addHours(3);
                        break;
                    case 2:
                        keyAt = keyAt.addDays(3);
                        break;
                    case 3:
                        keyAt = keyAt.addWeeks(3);
                        break;
                    case 4:
                        keyAt = keyAt.addMonths(3);
                        break;
                    case 5:
                        keyAt = keyAt.addMinutes(3);
                        break;
                    case 6:
                        keyAt = keyAt.addMinutes(15);
                        break;
                    case 7:
                        keyAt = keyAt.addHours(12);
                        break;
                    default:
                        break;
                }
                // The window starts 50 bars before the last one, or at the first bar when there are
                // fewer than 51. Size 200 gives index 149, and size 30 gives index 0.
                stockChartController.chartView.getDateScale().firstDate = indexedSeries3.keyAt(
                        indexedSeries3.size() - 1 - 50 < 0 ? 0 : indexedSeries3.size() - 1 - 50);
                stockChartController.chartView.getDateScale().lastDate = keyAt;
            }
        }
        // Layout runs now, and the refresh task goes to a Handler on the calling thread's Looper
        // after 10 ms, so this task must run on a thread that has one.
        stockChartController.chartView.refreshLayout();
        new Handler().postDelayed(new ChartRefreshTask(stockChartController, 1), 10L);
        // The callback fires before the delayed refresh runs.
        app.chart.callback.Listener chartView3 = this.controller.callback;
        if (chartView3 != null) {
            chartView3.onComplete();
        }
    }

    /**
     * periodicity is the code switched on above, and precision the number of fraction digits for
     * prices.
     */
    public ScaleUpdateTask(StockChartController stockChartController, int i, int i2) {
        this.controller = stockChartController;
        this.periodicity = i;
        this.precision = i2;
    }
}
