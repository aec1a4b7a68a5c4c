/*
 * Applies new number and tick formats to the chart on each progress update, and on the first
 * update also wires the result data into the chart. run builds a decimal pattern and a date format
 * from decimals and formatStyle. While view.controller.dataSource is still null, it attaches the
 * controller to panel 0, sends a Settings message through the panel listener and registers the
 * open, high, low and last series. It then copies view.result.dates into presenter.series,
 * refreshes the axis labels and lays out the newest bars.
 */
package app.chart;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class ChartUpdateTask implements Runnable {
    public final ChartView view;
    public final int decimals;
    public final int formatStyle;

    @Override
    public final void run() {
        SimpleDateFormat tickFormat = null;
        // The pattern gets one '0' per decimal after a point: decimals 2 gives "0.00", while
        // decimals 0 or less gives "0".
        StringBuilder decimalPattern = ChartUtils.newBuilder("0");
        if (decimals > 0) {
            decimalPattern.append(".");
            for (int i = 0; i < decimals; i++)
                decimalPattern.append("0");
        }
        DecimalFormat decimalFormat = new DecimalFormat(decimalPattern.toString());
        // Styles 1, 6, 7 and 8 label ticks as hours and minutes, 2 and 10 as hours, and 3 to 5 as
        // month/day; any other style, 9 included, leaves tickFormat null.
        switch (formatStyle) {
            case 1:
                tickFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                break;

            case 2:
                tickFormat = new SimpleDateFormat("HH", Locale.ENGLISH);
                break;

            case 3:
                tickFormat = new SimpleDateFormat("MM/dd", Locale.ENGLISH);
                break;

            case 4:
                tickFormat = new SimpleDateFormat("MM/dd", Locale.ENGLISH);
                break;

            case 5:
                tickFormat = new SimpleDateFormat("MM/dd", Locale.ENGLISH);
                break;

            case 6:
                tickFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                break;

            case 7:
                tickFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                break;

            case 8:
                tickFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                break;

            case 10:
                tickFormat = new SimpleDateFormat("HH", Locale.ENGLISH);
                break;
        }

        // The first addSeries call below sets dataSource to view.result, so this setup runs only
        // on the first update for a view.
        if (view.controller.dataSource == null) {
            ChartModel presenter = view.presenter;
            ArrayList values = view.result.dates;
            presenter.dateFormat = tickFormat;
            presenter.numberFormat = decimalFormat;
            ChartPresenter settings = presenter.mainPanel;
            // Panel key 0 is looked up; when absent, a new series panel is created, added to both
            // the list and the map, and bound to the settings' model and view before use.
            ChartSeries dataList = (ChartSeries) settings.panelMap.get(0);
            if (dataList == null) {
                dataList = new ChartSeries();
                settings.panels.add(dataList);
                settings.panelMap.put(dataList.id, dataList);
                dataList.dataSource = settings.model;
                dataList.settings = settings;
                dataList.listener = settings.view;
            }
            // The primary series is set only when this is the sole panel in the map.
            if (settings.panelMap.size() == 1) {
                ChartSeries newDefault = (ChartSeries) settings.panelMap.get(dataList.id);
                if (newDefault != null)
                    settings.primarySeries = newDefault;
            }
            view.controller.chart = dataList;
            dataList.series.add(view.controller);
            HandlerRegistry dispatcher = dataList.listener;
            Settings msg = new Settings();
            if (msg.consumed) {
                msg.consumed = false;
                msg.source = null;
            }
            // The message source is held aside and cleared for the dispatch, then restored; when
            // it was null, the message ends up marked consumed.
            Object value = msg.source;
            msg.source = null;
            try {
                dispatcher.dispatcher.dispatch(msg);
            } finally {
                if (value == null) {
                    msg.consumed = true;
                    msg.source = null;
                } else {
                    msg.source = value;
                }
            }
            if (value == null) {
                msg.consumed = true;
                msg.source = null;
            } else {
                msg.source = value;
            }

            presenter.overlays.add(view.controller);
            presenter.series = values;
            presenter.axisLabels.setDates(values);
            values.size();
            view.controller.addSeries("timeseries.output.open", (view.controller.dataSource = view.result).opens, view.model);
            view.controller.addSeries("timeseries.output.high", view.result.highs, view.model);
            view.controller.addSeries("timeseries.output.low", view.result.lows, view.model);
            view.controller.addSeries("timeseries.output.last", view.result.closes, view.model);

            view.widget.setPresenter(view.presenter);
        }
        ChartModel presenter = view.presenter;
        // On first run presenter.series is view.result.dates itself. Copying first keeps clear()
        // below from emptying the source.
        ArrayList seriesArray = new ArrayList(view.result.dates);
        presenter.dateFormat = tickFormat;
        presenter.numberFormat = decimalFormat;
        // Clearing then adding keeps the presenter's list object and only replaces its contents.
        presenter.series.clear();
        presenter.series.addAll(seriesArray);
        presenter.axisLabels.setDates(seriesArray);
        presenter.series.size();

        ChartModel presenter1 = view.presenter;
        // i bars are laid out, eventBus.kPeriod / 12. Example: count 600 and 200 values give
        // layoutBars(150, 50). With fewer values than i, all are laid out from 0.
        int i = presenter1.mainPanel.eventBus.kPeriod / 12;
        if (presenter1.series.size() - i < 0) {
            presenter1.layoutBars(0, presenter1.series.size());
        } else if (i > presenter1.series.size())
        	{
			presenter1.layoutBars(0, presenter1.series.size());
            }
		else
			{
            presenter1.layoutBars(presenter1.series.size() - i, i);
        }
    }

    public ChartUpdateTask(ChartView view, int decimals, int formatStyle, String symbol) {
        this.view = view;
        this.decimals = decimals;
        this.formatStyle = formatStyle;
    }

}
