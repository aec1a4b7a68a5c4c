/*
 * Connects a quote feed to a StockChartView. The constructor starts a QuoteClient on its own
 * thread with this controller as listener. onProgress turns the full history in result into five
 * keyed DataPointSeries and posts a ScaleUpdateTask to the UI thread. onResult folds each later
 * price tick into the newest bar or opens new bars, using aggregatePeriod to find period
 * boundaries, then posts a RefreshTask. initialize must run before onResult, because onResult
 * reads chartView and panel 0's first fixed line, and onProgress must fill dataSeries before any
 * tick arrives; addIndicator, setDrawingMode, setBarStyle, showCrosshair and clearDrawings change
 * the view in place and each calls refreshLayout.
 */
package app.chart;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;

import indicator.IndicatorId;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Drives one StockChartView from a quote feed. It builds the open, high, low, close and volume series,
 * applies live ticks to the newest bar, and chooses the renderer and indicators for panel 0.
 */
public final class StockChartController extends ChartContainer {
    /**
     * Set by initialize from the activity's views. onResult, cancel, addIndicator, setDrawingMode,
     * clearDrawings, setBarStyle and showCrosshair all dereference it, so they need initialize to
     * have run first.
     */
    public StockChartView chartView;
    /**
     * Maps the keys .open, .high, .low, .close and .volume to IndexedSeries. onProgress replaces
     * the whole table on each call, onResult reads the last entry of each series and writes back
     * through StockChartView.updateBarData, and the renderers built in setDrawingMode receive the
     * table itself.
     */
    public Hashtable dataSeries;

    /**
     * Rebuilds every series from the history in result. result.opens, highs, lows, closes and
     * dates are read by the same index, so each must hold at least as many entries as opens, and
     * each price element must be a Double. An empty history yields five empty series. The symbol
     * argument is not read; labels come from result.symbol.
     */
    @Override
    public final void onProgress(int periodicity, int period, String symbol) {
        ArrayList<Bounds> quotes = new ArrayList<>();

        for (int i = 0; i < result.opens.size(); i++) {
            // Bounds serves as a price holder here: left carries the open, top the high, right the
            // low and bottom the close. The second loop and onResult read the fields back with the
            // same mapping. Prices are narrowed from double to float.
            Bounds quote = new Bounds(
                    ((Double) result.opens.get(i)).floatValue(),
                    ((Double) result.highs.get(i)).floatValue(),
                    ((Double) result.lows.get(i)).floatValue(),
                    ((Double) result.closes.get(i)).floatValue()
            );
            // The bar's date goes in owner and becomes the key of every WeightedKey built from
            // this quote.
            quote.owner = new SortKeys.MarketTime(result.dates.get(i));
            quotes.add(quote);
        }

        // For a symbol XYZ the series get labels such as XYZ.open and XYZ.close, while the table
        // keys leave out the symbol and stay .open and .close.
        String name = result.symbol;
        float density = StockChartView.displayDensity;
        Hashtable series = new Hashtable<>();
        ArrayList opens = new ArrayList<>();
        ArrayList highs = new ArrayList<>();
        ArrayList lows = new ArrayList<>();
        ArrayList closes = new ArrayList<>();
        ArrayList volumes = new ArrayList<>();

        // All five points of one bar share the same MarketTime object as key, so the five series
        // stay aligned index by index.
        for (Bounds quote : quotes) {
            SortKeys.MarketTime date = quote.owner;
            WeightedKey open = new WeightedKey(date, quote.left);
            WeightedKey high = new WeightedKey(date, quote.top);
            WeightedKey low = new WeightedKey(date, quote.right);
            WeightedKey close = new WeightedKey(date, quote.bottom);
            // The feed result read above has no volume list, so every volume point is stored as 0.
            WeightedKey volume = new WeightedKey(date, 0L);
            opens.add(open);
            highs.add(high);
            lows.add(low);
            closes.add(close);
            volumes.add(volume);
        }

        // Each DataPointSeries is held as an IndexedSeries, the type onResult casts the table
        // values to.
        IndexedSeries openSeries = new DataPointSeries(opens);
        openSeries.label = name.concat(".open");
        IndexedSeries highSeries = new DataPointSeries(highs);
        highSeries.label = name.concat(".high");
        IndexedSeries lowSeries = new DataPointSeries(lows);
        lowSeries.label = name.concat(".low");
        IndexedSeries closeSeries = new DataPointSeries(closes);
        closeSeries.label = name.concat(".close");
        IndexedSeries volumeSeries = new DataPointSeries(volumes);
        volumeSeries.label = name.concat(".volume");
        series.put(".open", openSeries);
        series.put(".high", highSeries);
        series.put(".low", lowSeries);
        series.put(".close", closeSeries);
        series.put(".volume", volumeSeries);
        // The table is assigned before the UI refresh is posted, so ScaleUpdateTask reads the new
        // series.
        this.dataSeries = series;
        // This method only builds data and never touches the view; the scale update runs later on
        // the UI thread.
        activity.runOnUiThread(new ScaleUpdateTask(this, periodicity, period));
    }

    /*
        Applies a price tick to the newest bar: while the tick lies inside the current
        period, the bar's close, high and low are updated; once the tick falls past the
        period, skipped periods are filled with flat bars and a new bar is started.
     */
    @Override
    public final void onResult(ViewHolder vi) {
        // The tick carries its price as a String in mItems and its time as a Date in mTimestamp. A
        // price that is not a number makes parseFloat throw before any series is changed.
        float price = Float.parseFloat((String) vi.mItems);
        // Index of the newest bar. onProgress must have run with at least one bar, since an empty
        // series gives -1 here.
        int index = ((IndexedSeries) dataSeries.get(".open")).size() - 1;
        SortKeys.MarketTime dt = ((IndexedSeries) dataSeries.get(".open")).lastKey();
        float o = ((IndexedSeries) dataSeries.get(".open")).floatValueAt(index);
        float h = ((IndexedSeries) dataSeries.get(".high")).floatValueAt(index);
        float l = ((IndexedSeries) dataSeries.get(".low")).floatValueAt(index);
        float c = ((IndexedSeries) dataSeries.get(".close")).floatValueAt(index);
        boolean isNew = false;
        // Starts from the newest bar's values, in the same left, top, right, bottom order that
        // onProgress used, and keyed by that bar's own time.
        Bounds quote = new Bounds(o, h, l, c);

        quote.owner = dt;
        // dt now holds the end of the newest bar's period. Example with code 6 (5 minutes): a bar
        // keyed 10:00 gives dt 10:05.
        dt = aggregatePeriod(dt);
        SortKeys.MarketTime tick = new SortKeys.MarketTime((Date) vi.mTimestamp);

        // A tick earlier than dt belongs to the newest bar, and a tick at or after dt starts a new
        // bar. In the example, a tick at 10:02 takes the else branch, while a tick at 10:05 or
        // later enters the loop.
        if (!(dt.getValue() > tick.getValue())) {
            do {
                SortKeys.MarketTime next = aggregatePeriod(dt);

                // Each pass moves dt one period forward while the tick lies strictly past the next
                // boundary. Tick 10:17 with dt 10:05: next is 10:10, so a flat bar goes in at
                // 10:05 and dt becomes 10:10; next is 10:15, so a flat bar goes in at 10:10 and dt
                // becomes 10:15; next is 10:20, which the tick does not pass, so the loop stops.
                // Because the test is strict, a tick exactly on next does not advance dt.
                if (tick.getValue() > next.getValue()) {
                    // the tick lies beyond the next period: close the current one with a flat bar
                    Bounds fill = new Bounds(c, c, c, c);
                    fill.owner = dt;
                    StockChartView.updateBarData(dataSeries, fill);
                    dt = next;
                } else {
                    break;
                }
            } while (true == true);

            // The new bar opens, peaks, bottoms and closes at the tick price and is keyed at the
            // last dt reached, 10:15 in the example. isNew tells RefreshTask that a bar was added.
            quote = new Bounds(price, price, price, price);
            quote.owner = dt;
            isNew = true;
        } else {
            // Only close, high and low move; the open keeps the bar's first price. Example: a bar
            // of 10, 12, 9, 11 and a tick of 13 give close 13 and high 13, and the low stays 9.
            quote.bottom = price;

            if (quote.top < price) quote.top = price;

            if (quote.right > price) quote.right = price;

        }

        // Both branches end in this single call: quote.owner carries the existing key when the
        // newest bar was updated and a later key when a new bar was started.
        StockChartView.updateBarData(dataSeries, quote);

        // initialize appends a ChartSeriesStyle to this fixedLines list. On every tick the entry
        // at index 0 has its baseline set to the latest price.
        PriceScale priceScale = ((ChartPanel) chartView.getChartPanels().panels.get(0)).options;
        ChartSeriesStyle baseLinePrice = (ChartSeriesStyle) priceScale.fixedLines.get(0);
        baseLinePrice.baseline = price;
        ArrayList<ChartSeriesStyle> delete = new ArrayList<>();

        for (ChartSeriesStyle lab : (ArrayList<ChartSeriesStyle>) priceScale.extraLines) {
            if (price <= 0.0f) {
                delete.add(lab);
            }
        }

        for (ChartSeriesStyle dk : delete) {
            priceScale.extraLines.remove(dk);
        }
        // runOnUiThread runs the redraw at once when already on the UI thread and queues it
        // otherwise. isNew is false when only the newest bar changed.
        activity.runOnUiThread(new RefreshTask(this, isNew));
    }

    /**
     * Applies the visual setup to the view found under the id in dataType and wires the drawing
     * and price-alert listeners. It must run before the other view methods because they all read
     * chartView.
     */
    @Override
    public final void initialize () {
        final float density = StockChartView.displayDensity;
        chartView = (StockChartView) activity.findViewById(dataType);
        StrokeStyle lineStyle;
        {
            lineStyle = new StrokeStyle();
            // This light grey is reused below for the date scale's stroke colour.
            lineStyle.color = Color.argb(255, 200, 200, 200);
            lineStyle.strokeWidth = 3.0f;
            chartView.setPanelsRectLineStyle(lineStyle);
            // padding is read as a field, so the four values below edit the panel's own padding
            // object in place.
            SpreadParams noMargins = chartView.getDateScalePanel().padding;
            noMargins.first = 5.0f;
            noMargins.second = 5.0f;
            noMargins.third = 0.0f;
            noMargins.fourth = 0.0f;
        }
        chartView.getDateScale().interval = new TimeUnitCounter(1, Periodicity.TAPeriodicityDay);
        // Offsets and text sizes are multiplied by the display density so they keep their size
        // across screens. The zoom limits (13 to 300 bars in view) are bar counts and stay unscaled.
        chartView.getDateScalePanel().labelSpacing = 60.0f * density;
        chartView.getDateScale().needsLayout = false;
        chartView.getDateScalePanel().strokeStyle.color = lineStyle.color;
        chartView.getDateScalePanel().textStyle.color = Color.argb(255, 200, 200, 200);
        chartView.getDateScalePanel().textStyle.typeface = Typeface.DEFAULT_BOLD;
        chartView.getDateScalePanel().textStyle.textSize = 6.0f * density;
        chartView.getDateScale().minGap = 13.0f;
        chartView.getDateScale().maxGap = 300.0f;
        chartView.getYScale().layout.color = Color.argb(255, 200, 200, 200);
        // labelSize keeps the scaled size (10 × density, so 20 at density 2) and is passed to the
        // ChartSeriesStyle appended to fixedLines at the end of this method.
        float labelSize = chartView.getYScale().layout.textSize = 10.0f * density;

        // gridStyle is shared by the grid prototype and panel 0's border, so both draw with the
        // same dark grey stroke of width 1.
        StrokeStyle gridStyle = new StrokeStyle(Color.rgb(50,50,50), 1.0f);
        gridStyle.strokeStyle = Paint.Style.STROKE;
        chartView.getGridPrototype().borderStyle = gridStyle;
        StrokeStyle selectedLineStyle = new StrokeStyle();
        ChartViewport viewport = new ChartViewport();
        selectedLineStyle.color = Color.argb(255, 150, 150, 150);
        selectedLineStyle.strokeWidth = 5.0f;
        viewport.style = selectedLineStyle;
        // The divider template and the viewport share selectedLineStyle, a grey stroke of width 5.
        chartView.getChartPanels().dividerTemplate.style = selectedLineStyle;
        ChartPanel chartPanel = (ChartPanel) chartView.getChartPanels().panels.get(0);
        chartPanel.style.borderStyle = gridStyle;
        // A current zoom below the new minimum of 0.2 is raised to 0.2.
        chartPanel.minZoom = 0.2f;

        if (chartPanel.zoom < chartPanel.minZoom) chartPanel.zoom = chartPanel.minZoom;

        chartPanel.gradient.gradientMode = 1;
        chartPanel.gradient.color = Color.BLACK;
        // The crosshair tracks panel 0.
        chartView.getCrosshair().plot = chartPanel;
        chartView.getCrosshair().tipFill.textSize = 12.0f * density;
        CrosshairPainter crosshair = chartView.getCrosshair();
        // These calls run after the tip text size is set, so textPaint is built from the scaled
        // size.
        crosshair.tipFill.applyTo(crosshair.textPaint);
        crosshair.lineStyle.applyTo(crosshair.linePaint);
        crosshair.crossLineStyle.applyTo(crosshair.crossPaint);
        crosshair.tipStyle.apply(crosshair.boxPaint, null);
        // setBarStyle(false) gives panel 0 drag mode 5 and pinch mode 2 as the starting
        // interaction.
        setBarStyle(false);
        // onResult reads fixedLines at index 0 and sets its baseline to each tick price. This is
        // the only entry this class appends.
        ChartSeriesStyle style = new ChartSeriesStyle(labelSize);
        chartPanel.options.fixedLines.add(style);
        // Two separate ProviderDelegate instances serve the drawing and price-alert listeners,
        // each holding this controller.
        chartView.setUserDrawingListener(new ProviderDelegate(this));
        chartView.setPriceAlertListener(new ProviderDelegate(this));
    }

    /**
     * Creates the indicator for which, tags it with which.name() as uuid and adds it to the view
     * unless an indicator that is equal or has the same uuid is already there. Cases that build
     * their own parameters (periods 20, 50, 100 and 150 for the weighted, simple and exponential
     * averages, each in its own colour) set params directly. The bare cases leave params null, so
     * init() fills them.
     */
    public final void addIndicator (IndicatorId which) {
        IndicatorBase indi;
        IndexedSeries series;
        ChartPanel panel0;

        // the switch table maps each indicator id to its case
        switch (SwitchMaps.$SwitchMap$data$Kind[which.ordinal()]) {
            // Cases 1, 6 and 11 create the bare average types, so their parameters come from
            // init().
            case 1:
                indi = new WeightedMovingAverageSpec();
                break;

            // Parameters go in the order series, period, panel, colour, line width. The weighted
            // averages draw at width 2 in cyan shades whose red part rises with the period: 0,
            // 102, 153, 204.
            case 2:
                indi = new WeightedMovingAverageSpec();
                indi.chart = chartView;
                indi.name = "Weighted Moving Average";
                series = chartView.getMasterDataSerie();
                panel0 = (ChartPanel) indi.chart.getChartPanels().panels.get(0);
                indi.params = new ArrayList
                    <>();
                indi.params.add(IndicatorParameter.ofSeries(series));
                ChartUtils.addIntSeries("Period", 20, indi.params);
                indi.params.add(IndicatorParameter.ofPanel(panel0));
                ChartUtils.addColorSeries(0, 255, 255, "Color", indi.params);
                ChartUtils.addFloatSeries("Line Width", 2.0f, indi.params);
                break;

            case 3:
                indi = new WeightedMovingAverageSpec();
                indi.chart = chartView;
                indi.name = "Weighted Moving Average";
                series = chartView.getMasterDataSerie();
                panel0 = (ChartPanel) indi.chart.getChartPanels().panels.get(0);
                indi.params = new ArrayList
                    <>();
                indi.params.add(IndicatorParameter.ofSeries(series));
                ChartUtils.addIntSeries("Period", 50, indi.params);
                indi.params.add(IndicatorParameter.ofPanel(panel0));
                ChartUtils.addColorSeries(102, 255, 255, "Color", indi.params);
                ChartUtils.addFloatSeries("Line Width", 2.0f, indi.params);
                break;

            case 4:
                indi = new WeightedMovingAverageSpec();
                indi.chart = chartView;
                indi.name = "Weighted Moving Average";
                series = chartView.getMasterDataSerie();
                panel0 = (ChartPanel) indi.chart.getChartPanels().panels.get(0);
                indi.params = new ArrayList
                    <>();
                indi.params.add(IndicatorParameter.ofSeries(series));
                ChartUtils.addIntSeries("Period", 100, indi.params);
                indi.params.add(IndicatorParameter.ofPanel(panel0));
                ChartUtils.addColorSeries(153, 255, 255, "Color", indi.params);
                ChartUtils.addFloatSeries("Line Width", 2.0f, indi.params);
                break;

            case 5:
                indi = new WeightedMovingAverageSpec();
                indi.chart = chartView;
                indi.name = "Weighted Moving Average";
                series = chartView.getMasterDataSerie();
                panel0 = (ChartPanel) indi.chart.getChartPanels().panels.get(0);
                indi.params = new ArrayList
                    <>();
                indi.params.add(IndicatorParameter.ofSeries(series));
                ChartUtils.addIntSeries("Period", 150, indi.params);
                indi.params.add(IndicatorParameter.ofPanel(panel0));
                ChartUtils.addColorSeries(204, 255, 255, "Color", indi.params);
                ChartUtils.addFloatSeries("Line Width", 2.0f, indi.params);
                break;

            case 6:
                indi = new SimpleMovingAverage();
                break;

            case 7:
                // Simple averages draw at width 1: green for period 20, then pinks that lighten
                // from (255, 102, 102) to (255, 204, 204).
                indi = new SimpleMovingAverage();
                indi.chart = chartView;
                indi.name = "Simple Moving Average";
                series = chartView.getMasterDataSerie();
                panel0 = (ChartPanel) indi.chart.getChartPanels().panels.get(0);
                indi.params = new ArrayList
                    <>();
                indi.params.add(IndicatorParameter.ofSeries(series));
                ChartUtils.addIntSeries("Period", 20, indi.params);
                indi.params.add(IndicatorParameter.ofPanel(panel0));
                ChartUtils.addColorSeries(0, 204, 0, "Color", indi.params);
                ChartUtils.addFloatSeries("Line Width", 1.0f, indi.params);
                break;

            case 8:
                indi = new SimpleMovingAverage();
                indi.chart = chartView;
                indi.name = "Simple Moving Average";
                series = chartView.getMasterDataSerie();
                panel0 = (ChartPanel) indi.chart.getChartPanels().panels.get(0);
                indi.params = new ArrayList
                    <>();
                indi.params.add(IndicatorParameter.ofSeries(series));
                ChartUtils.addIntSeries("Period", 50, indi.params);
                indi.params.add(IndicatorParameter.ofPanel(panel0));
                ChartUtils.addColorSeries(255, 102, 102, "Color", indi.params);
                ChartUtils.addFloatSeries("Line Width", 1.0f, indi.params);
                break;

            case 9:
                indi = new SimpleMovingAverage();
                indi.chart = chartView;
                indi.name = "Simple Moving Average";
                series = chartView.getMasterDataSerie();
                panel0 = (ChartPanel) indi.chart.getChartPanels().panels.get(0);
                indi.params = new ArrayList
                    <>();
                indi.params.add(IndicatorParameter.ofSeries(series));
                ChartUtils.addIntSeries("Period", 100, indi.params);
                indi.params.add(IndicatorParameter.ofPanel(panel0));
                ChartUtils.addColorSeries(255, 153, 153, "Color", indi.params);
                ChartUtils.addFloatSeries("Line Width", 1.0f, indi.params);
                break;

            case 10:
                indi = new SimpleMovingAverage();
                indi.chart = chartView;
                indi.name = "Simple Moving Average";
                series = chartView.getMasterDataSerie();
                panel0 = (ChartPanel) indi.chart.getChartPanels().panels.get(0);
                indi.params = new ArrayList
                    <>();
                indi.params.add(IndicatorParameter.ofSeries(series));
                ChartUtils.addIntSeries("Period", 150, indi.params);
                indi.params.add(IndicatorParameter.ofPanel(panel0));
                ChartUtils.addColorSeries(255, 204, 204, "Color", indi.params);
                ChartUtils.addFloatSeries("Line Width", 1.0f, indi.params);
                break;

            case 11:
                indi = new ExponentialMovingAverage();
                break;

            case 12:
                // Exponential averages draw at width 2 in magenta shades, from (255, 0, 255) at
                // period 20 to (255, 204, 255) at period 150.
                indi = new ExponentialMovingAverage();
                indi.chart = chartView;
                indi.name = "Exponential Moving Average";
                series = chartView.getMasterDataSerie();
                panel0 = (ChartPanel) indi.chart.getChartPanels().panels.get(0);
                indi.params = new ArrayList
                    <>();
                indi.params.add(IndicatorParameter.ofSeries(series));
                ChartUtils.addIntSeries("Period", 20, indi.params);
                indi.params.add(IndicatorParameter.ofPanel(panel0));
                ChartUtils.addColorSeries(255, 0, 255, "Color", indi.params);
                ChartUtils.addFloatSeries("Line Width", 2.0f, indi.params);
                break;

            case 13:
                indi = new ExponentialMovingAverage();
                indi.chart = chartView;
                indi.name = "Exponential Moving Average";
                series = chartView.getMasterDataSerie();
                panel0 = (ChartPanel) indi.chart.getChartPanels().panels.get(0);
                indi.params = new ArrayList
                    <>();
                indi.params.add(IndicatorParameter.ofSeries(series));
                ChartUtils.addIntSeries("Period", 50, indi.params);
                indi.params.add(IndicatorParameter.ofPanel(panel0));
                ChartUtils.addColorSeries(255, 102, 255, "Color", indi.params);
                ChartUtils.addFloatSeries("Line Width", 2.0f, indi.params);
                break;

            case 14:
                indi = new ExponentialMovingAverage();
                indi.chart = chartView;
                indi.name = "Exponential Moving Average";
                series = chartView.getMasterDataSerie();
                panel0 = (ChartPanel) indi.chart.getChartPanels().panels.get(0);
                indi.params = new ArrayList
                    <>();
                indi.params.add(IndicatorParameter.ofSeries(series));
                ChartUtils.addIntSeries("Period", 100, indi.params);
                indi.params.add(IndicatorParameter.ofPanel(panel0));
                ChartUtils.addColorSeries(255, 153, 255, "Color", indi.params);
                ChartUtils.addFloatSeries("Line Width", 2.0f, indi.params);
                break;

            case 15:
                indi = new ExponentialMovingAverage();
                indi.chart = chartView;
                indi.name = "Exponential Moving Average";
                series = chartView.getMasterDataSerie();
                panel0 = (ChartPanel) indi.chart.getChartPanels().panels.get(0);
                indi.params = new ArrayList
                    <>();
                indi.params.add(IndicatorParameter.ofSeries(series));
                ChartUtils.addIntSeries("Period", 150, indi.params);
                indi.params.add(IndicatorParameter.ofPanel(panel0));
                ChartUtils.addColorSeries(255, 204, 255, "Color", indi.params);
                ChartUtils.addFloatSeries("Line Width", 2.0f, indi.params);
                break;

            case 16:
                // The remaining ids construct IndicatorSpec, IndicatorDefinition or IndicatorSpec2
                // with a numeric argument and no parameters, so init() supplies the parameters
                // later.
                indi = new IndicatorSpec(3);
                break;

            case 17:
                indi = new IndicatorDefinition(4);
                break;

            case 18:
                indi = new IndicatorDefinition(6);
                break;

            case 19:
                indi = new IndicatorSpec(29);
                break;

            case 20:
                indi = new IndicatorDefinition(16);
                break;

            case 21:
                indi = new IndicatorDefinition(9);
                break;

            case 22:
                indi = new IndicatorDefinition(2);
                break;

            case 23:
                indi = new IndicatorDefinition(19);
                break;

            case 24:
                indi = new IndicatorSpec(11);
                break;

            case 25:
                indi = new IndicatorSpec2(6);
                break;

            case 26:
                indi = new IndicatorSpec(0);
                break;

            case 27:
                indi = new IndicatorSpec(1);
                break;

            case 28:
                indi = new IndicatorSpec(2);
                break;

            case 29:
                indi = new IndicatorSpec(4);
                break;

            case 30:
                indi = new IndicatorSpec(5);
                break;

            case 31:
                indi = new IndicatorSpec(6);
                break;

            case 32:
                indi = new IndicatorSpec(7);
                break;

            case 33:
                indi = new IndicatorSpec(8);
                break;

            case 34:
                indi = new IndicatorSpec(9);
                break;

            case 35:
                indi = new IndicatorSpec(10);
                break;

            case 36:
                indi = new IndicatorSpec(12);
                break;

            case 37:
                indi = new IndicatorSpec(13);
                break;

            case 38:
                indi = new IndicatorSpec(14);
                break;

            case 39:
                indi = new IndicatorSpec(15);
                break;

            case 40:
                indi = new IndicatorSpec(16);
                break;

            case 41:
                indi = new IndicatorSpec(17);
                break;

            case 42:
                indi = new IndicatorSpec(18);
                break;

            case 43:
                indi = new IndicatorSpec(19);
                break;

            case 44:
                indi = new IndicatorSpec(20);
                break;

            case 45:
                indi = new IndicatorSpec(21);
                break;

            case 46:
                indi = new IndicatorSpec(22);
                break;

            case 47:
                indi = new IndicatorSpec(23);
                break;

            case 48:
                indi = new IndicatorSpec(24);
                break;

            case 49:
                indi = new IndicatorSpec(25);
                break;

            case 50:
                indi = new IndicatorSpec(26);
                break;

            case 51:
                indi = new IndicatorSpec(27);
                break;

            case 52:
                indi = new IndicatorSpec(28);
                break;

            case 53:
                indi = new IndicatorDefinition(0);
                break;

            case 54:
                indi = new IndicatorDefinition(1);
                break;

            case 55:
                indi = new IndicatorDefinition(3);
                break;

            case 56:
                indi = new IndicatorDefinition(5);
                break;

            case 57:
                indi = new IndicatorDefinition(7);
                break;

            case 58:
                indi = new IndicatorDefinition(8);
                break;

            case 59:
                indi = new IndicatorDefinition(10);
                break;

            case 60:
                indi = new IndicatorDefinition(11);
                break;

            case 61:
                indi = new IndicatorDefinition(12);
                break;

            case 62:
                indi = new IndicatorDefinition(13);
                break;

            case 63:
                indi = new IndicatorDefinition(14);
                break;

            case 64:
                indi = new IndicatorDefinition(15);
                break;

            case 65:
                indi = new IndicatorDefinition(17);
                break;

            case 66:
                indi = new IndicatorDefinition(18);
                break;

            case 67:
                indi = new IndicatorDefinition(20);
                break;

            case 68:
                indi = new IndicatorDefinition(21);
                break;

            case 69:
                indi = new IndicatorDefinition(22);
                break;

            case 70:
                indi = new IndicatorDefinition(23);
                break;

            case 71:
                indi = new IndicatorDefinition(24);
                break;

            case 72:
                indi = new IndicatorDefinition(25);
                break;

            case 73:
                indi = new IndicatorDefinition(26);
                break;

            case 74:
                indi = new IndicatorDefinition(27);
                break;

            case 75:
                indi = new IndicatorDefinition(28);
                break;

            case 76:
                indi = new IndicatorDefinition(29);
                break;

            case 77:
                indi = new IndicatorSpec2(0);
                break;

            case 78:
                indi = new IndicatorSpec2(1);
                break;

            case 79:
                indi = new IndicatorSpec2(2);
                break;

            case 80:
                indi = new IndicatorSpec2(3);
                break;

            case 81:
                indi = new IndicatorSpec2(4);
                break;

            case 82:
                indi = new IndicatorSpec2(5);
                break;

            default:
                indi = null;
                break;
        }

        // uuid is the enum constant's name, so each id can be added only once even when the two
        // indicator objects are not equal.
        indi.uuid = which.name();
        boolean flag = true;

        // Two duplicate checks run in turn: contains compares by equals, and the loop compares
        // uuid. Either match logs the indicator and skips the add.
        if (chartView.getIndicators().contains(indi)) {
            Log.e("StockChartXView", String.format("Indicator '%s' already added.", indi.name));
            flag = false;
        } else {
            for (Object existing : chartView.getIndicators()) {
                if (((IndicatorBase) existing).uuid.equals(indi.uuid)) {
                    String text = "Indicator '%s' already added.";
                    Log.e("StockChartXView", String.format(text, indi.uuid));
                    flag = false;
                    break;
                }
            }
        }

        if (flag) {
            // chart is set before init() runs, since the bare cases never set it.
            indi.chart = chartView;

            if (indi.params == null) {
                indi.init();
            }

            // Both branches recompute indicators and redo the layout, so a rejected duplicate
            // still refreshes the view.
            chartView.getIndicators().add(indi);
            chartView.updateIndicators();
            chartView.refreshLayout();
        } else {
            chartView.updateIndicators();
            chartView.refreshLayout();
        }
    }

    /**
     * Mode 0 leaves the current renderer untouched. Any other mode is stored in retries and looked
     * up at index which - 1, so it must lie within SwitchMaps.chartUtilsMap.
     */
    public final void setDrawingMode (int which) {
        if (which == 0) {
            return;
        }
        // retries starts at 3 in the constructor and records the last nonzero mode passed here.
        this.retries = which;
        AbstractChartPlot pricePainter = null;

        // chartUtilsMap turns the mode into a renderer case: 1 for candlesticks, 2 for OHLC bars,
        // 3 for a line.
        switch (SwitchMaps.chartUtilsMap[which - 1]) {
            case 1: {
                // Candlestick colours come from the constructor, where rangeStart is colorAccent
                // and rangeEnd is colorAccentDark. Each box style uses its colour for both strokes
                // and for a fill gradient of mode 1.
                CandlestickRenderer candlestickRenderer = new CandlestickRenderer(this.dataSeries);
                StrokeStyle upStrokeStyle = new StrokeStyle(rangeStart, 0.0f);
                GradientPainter upGradientPainter = new GradientPainter(1);
                upGradientPainter.color = rangeStart;
                WheelRecycler upBoxStyle = new WheelRecycler(upStrokeStyle, upStrokeStyle, upGradientPainter);
                StrokeStyle downStrokeStyle = new StrokeStyle(rangeEnd, 0.0f);
                GradientPainter downGradientPainter = new GradientPainter(1);
                downGradientPainter.color = rangeEnd;
                WheelRecycler downBoxStyle = new WheelRecycler(downStrokeStyle, downStrokeStyle, downGradientPainter);
                candlestickRenderer.downStyle = downBoxStyle;
                ((StrokeStyle) candlestickRenderer.downStyle.buffer).applyTo(candlestickRenderer.upPaint);
                candlestickRenderer.upStyle = upBoxStyle;
                ((StrokeStyle) upBoxStyle.buffer).applyTo(candlestickRenderer.downPaint);
                pricePainter = candlestickRenderer;
                break;
            }

            case 2: {
                // applyStyles is called after each style is set, so the paints pick up both the up
                // and the down stroke.
                OhlcRenderer ohlcRenderer = new OhlcRenderer(this.dataSeries);
                ohlcRenderer.upStyle = new StrokeStyle(rangeEnd, 0.0f);
                ohlcRenderer.applyStyles();
                ohlcRenderer.downStyle = new StrokeStyle(rangeStart, 0.0f);
                ohlcRenderer.applyStyles();
                pricePainter = ohlcRenderer;
                break;
            }

            case 3: {
                // The line renderer does not use the accent colours; it draws in white at width 2.
                LinePainter linePainter = new LinePainter(this.dataSeries);
                pricePainter = linePainter;
                StrokeStyle strokeStyle = new StrokeStyle(Color.WHITE, 2.0f);
                strokeStyle.applyTo(linePainter.linePaint);
                break;
            }

            default:
                break;
        }

        ChartPanel cpPanel0 = (ChartPanel) chartView.getChartPanels().panels.get(0);

        // The price renderer always sits at index 0 of panel 0's items. It is appended to an empty
        // list and otherwise replaces whatever is at index 0, which leaves any later items in
        // place.
        if (cpPanel0.itemList.size() == 0) {
            cpPanel0.itemList.add(pricePainter);
        } else {
            cpPanel0.itemList.set(0, pricePainter);
        }
        // Every item in panel 0, old and new, gets its panel field set to that panel.
        ChartPanel cp = (ChartPanel) chartView.getChartPanels().panels.get(0);
        Iterator li = cp.itemList.iterator();

        while (li.hasNext()) {
            ((AbstractChartPlot) li.next()).panel = cp;
        }
        chartView.refreshLayout();

        // A second refresh follows 10 ms later. new Handler() binds to the calling thread's
        // Looper, so this method must run on a thread that has one, such as the UI thread.
        new Handler().postDelayed(new ChartRefreshTask(this, 1), 10L);
    }

    /**
     * Removes every drawing from panel 0, then detaches the drawing in progress, if any: it is
     * deselected when it is the selected one, removed from its own chart's list, and dropped from
     * the view.
     */
    public final void clearDrawings () {
        ((ChartPanel) chartView.getChartPanels().panels.get(0)).drawList.clear();
        DrawingTool dt = chartView.userDrawing;
        if (dt != null) {
            ChartDrawing drawing = chartView.selectedDrawing;

            // The drawing is deselected before selectedDrawing is cleared, so the drawing and the
            // view agree that nothing is selected.
            if (drawing == dt) {
                drawing.updateSelection(false);
                chartView.selectedDrawing = null;
            }
            dt.chart.drawList.remove(dt);
            chartView.invalidate();
            chartView.setUserDrawing(null);
        }
        chartView.refreshLayout();
    }

    /**
     * rangeEnd takes colorAccentDark and rangeStart takes colorAccent, and setDrawingMode uses
     * them as the two bar colours. retries starts at 3, which is the line mode in setDrawingMode's
     * table.
     */
    public StockChartController(
        Activity activity,
        int chartId,
        String symbol,
        int barCount,
        int periodicity,
        int colorAccentDark,
        int colorAccent)
        {
            super(activity, chartId, symbol, barCount, periodicity);
            try {
                this.rangeEnd = colorAccentDark;
                this.rangeStart = colorAccent;
                this.retries = 3;
                this.state = 0;

                // the chart only runs inside the allowed application packages
                if (activity
                    .getApplicationContext()
                    .getPackageName()
                    .startsWith(new Utf8LongArray(new long[] {1819191933291516395L, 487874236651890592L, 3620015150915894270L})
                    .toString())
                    || activity
                    .getApplicationContext()
                    .getPackageName()
                    .equals(new Utf8LongArray(new long[] {7301884281112397061L, 7058505968891698508L, 3526863108880542953L, 7293129393313981880L, 2918459615407463209L})
                    .toString())
                    || activity
                    .getApplicationContext()
                    .getPackageName()
                    .equals(new Utf8LongArray(new long[] {187032116107833268L, 8398794157832195928L, 8954338615712900510L, -9159899128330583358L, 2476053741552786999L})
                    .toString())
                    || activity
                    .getApplicationContext()
                    .getPackageName()
                    .equals(new Utf8LongArray(new long[] {-307949934648759596L, -1162248109575606853L, -2815904826458779356L, 8204922338887213584L})
                    .toString())
                    || activity
                    .getApplicationContext()
                    .getPackageName()
                    .equals(new Utf8LongArray(new long[] {8824486424547278553L, 3936030011770790420L, -3005424371066693665L, -2433966466771597483L})
                    .toString()))
                {
                    // The client is stored in the inherited chartPanel field and gets this
                    // controller as its listener before its thread starts.
                    QuoteClient chartClient = new QuoteClient(symbol, periodicity);
                    this.chartPanel = chartClient;
                    chartClient.listener = this;
                    new Thread(chartClient).start();
                } else {
                    // A package name that does not match throws a bare Exception. The catch below
                    // rethrows it unchanged through sneakyThrow, so callers get a checked
                    // exception from a constructor that declares none.
                    throw new Exception();
                }
            } catch (Throwable thrown) {
                // Any Throwable raised inside the try, including one from creating the client or
                // starting its thread, passes through unchanged.
                throw sneakyThrow(thrown);
            }
        }

    @Override
    public final void cancel() {
        // Runs the inherited cancel first, then frees the view's drawing cache; this needs
        // initialize to have set chartView.
        super.cancel();
        chartView.destroyDrawingCache();
    }

    /**
     * Returns the boundary that follows d for the current period code. Codes 1, 6, 7 and 8 step
     * by 1, 5, 15 and 30 minutes. Codes 2, 9 and 10 step by 1, 2 and 4 hours. Codes 3, 4 and 5
     * step by a day, a week and a month. Any other code returns null, and onResult cannot handle that.
     */
    public final SortKeys.MarketTime aggregatePeriod (SortKeys.MarketTime d) {
        // onResult calls this once to turn the newest bar's key into the end of its period, then
        // calls it repeatedly to step across skipped periods. Example with code 9: a bar at 08:00
        // ends at 10:00, and the next boundary is 12:00.
        switch (this.period) {
            case 1:
                return d.addMinutes(1);

            case 6:
                return d.addMinutes(5);

            case 7:
                return d.addMinutes(15);

            case 8:
                return d.addMinutes(30);

            case 2:
                return d.addHours(1);

            case 9:
                return d.addHours(2);

            case 10:
                return d.addHours(4);

            case 3:
                return d.addDays(1);

            case 4:
                return d.addWeeks(1);

            case 5:
                return d.addMonths(1);
        }
        return null;
    }

    /**
     * Sets panel 0's drag mode (counter) and pinch mode (mode) as a pair, then refreshes the layout.
     * Filled: 4 and 1, a drag scrolls dates and refits every panel's prices, a pinch zooms dates.
     * Otherwise 5 and 2, a drag scrolls dates and prices, a pinch zooms dates and refits prices.
     */
    public final void setBarStyle (boolean filled) {
        // initialize calls this with false. Both branches write both fields, so the drag and pinch
        // modes always change as a pair.
        PanelManager l = chartView.getChartPanels();
        ChartPanel p0 = (ChartPanel) l.panels.get(0);

        if (filled) {
            p0.counter = 4;
            p0.mode = 1;
        } else {
            p0.counter = 5;
            p0.mode = 2;
        }

        chartView.refreshLayout();
    }

    /**
     * Turns the crosshair, which initialize bound to panel 0, on or off and then redoes the
     * layout.
     */
    public final void showCrosshair (boolean on) {
        chartView.setCrosshairOn(on);
        chartView.refreshLayout();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no check runs and the original throwable is
        // rethrown as it is. The RuntimeException return type is never produced; it lets callers
        // write throw sneakyThrow(t), so the compiler treats that statement as ending the block.
        throw (T) thrown;
    }
}
