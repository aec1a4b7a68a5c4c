/*
 * The shared base for chart indicators. Subclasses declare parameters in init and calculations in
 * compute, and this class turns an Indicator's output into DataPointSeries and manages the panel,
 * plots and label that show it. A typical compute fills an Indicator cache with fillSeries, lets
 * the Indicator calculate, calls computeResults to build resultSeries, and then calls attach,
 * which replaces the plots on the panel named by the "Panel" parameter. detach takes the plots
 * away again. Parameters are found by exact name, so the names used in init must match the ones
 * read here: "Panel", "Color" and "Line Width".
 */
package app.chart;

import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

public abstract class IndicatorBase
{
    // Constructor
    public IndicatorBase()
    {
        plotElements = new ArrayList<AbstractChartPlot>();
        new ArrayList<Object>();

        if (chart != null)
            init();

        // Each instance gets a random UUID string. createPlot draws dots only after uuid has been
        // set to "PSAR".
        uuid = UUID.randomUUID().toString();
    }

    // Methods
    public abstract void compute();

    public abstract void init();

    /**
     * A linear, case-sensitive search by name that returns null when the name is absent.
     * getLineWidth, getPlotColor and attach read .value from the result directly.
     */
    public final IndicatorParameter findParam(String name)
    {
        for (IndicatorParameter item : params)
        {
            if (item.name.compareTo(name) == 0)
                return item;
        }

        return null;
    }

    /**
     * Copies the four OHLC series, which the chart returns for codes 1 to 4, into the indicator's
     * cache as Open, High, Low and Close.
     */
    public final void fillOhlc(String dataName, Indicator masterSeries)
    {
        IndexedSeries series = chart.getOhlcSeries(1, dataName);
        IndicatorBase.fillSeries(series, masterSeries, "Open");
        series = chart.getOhlcSeries(2, dataName);
        IndicatorBase.fillSeries(series, masterSeries, "High");
        series = chart.getOhlcSeries(3, dataName);
        IndicatorBase.fillSeries(series, masterSeries, "Low");
        series = chart.getOhlcSeries(4, dataName);
        IndicatorBase.fillSeries(series, masterSeries, "Close");
    }

    /**
     * Removes the label and this indicator's plots from the panel, then removes the panel itself
     * once it holds no items.
     */
    public final void detach()
    {
        if (panel != null)
        {
            if (priceLine != null)
            {
                panel.stackedItems.items.remove(priceLine);
                priceLine = null;
            }

            for (AbstractChartPlot item : plotElements)
                panel.itemList.remove(item);
            if (panel.itemList.size() == 0)
                chart.getChartPanels().removePanel(panel);
        }
    }

    /**
     * Turns each named output of the indicator into a DataPointSeries aligned to the source's
     * keys. The first output blanks its first leadCalculatedPoints points and every later output
     * blanks calculatedPoints, with NaN marking the points that are not drawn.
     */
    public final void computeResults(Indicator indicator,
        int leadCalculatedPoints, int calculatedPoints, IndexedSeries source)
    {
        int pointsFound = indicator.recordCount;

        // Outputs are read by position, so a record count that differs from the source logs an
        // error and leaves resultSeries unchanged.
        if (pointsFound != source.size())
        {
            Log.e("SCXIndicator",
                "Indicator has differnet number of records than source data series.");
            return;
        }

        ArrayList<DataPointSeries> targetSerie;
        SeriesCollection targetSet;
        String[] typeNames = indicator.getTypeNames();
        int rdsLength = typeNames.length;

        if (rdsLength == 0)
        {
            Log.e("SCXIndicator:[getResultDataSeriesOfIndicator]",
                "Indicator did not provide result data series names.");
            return;
        }
        targetSerie = resultSeries;
        // The existing series objects are reused only when the number of outputs is unchanged;
        // otherwise a new list is built.
        if (targetSerie == null || targetSerie.size() != rdsLength)
            targetSerie = new ArrayList<DataPointSeries>(rdsLength);

        for (int j = 0; j < rdsLength; j++)
        {
            String serieName = typeNames[j];
            ArrayList<SortableEntry<SortKeys.MarketTime, Float>> points =
                new ArrayList<SortableEntry<SortKeys.MarketTime, Float>>(
                pointsFound);
            DataPointSeries targetData = null;

            if (j < targetSerie.size())
            {
                // Cleanup
                targetData = targetSerie.get(j);
                // The reused series has its old points cleared and its start and end indexes reset
                // to Integer.MAX_VALUE before it takes the new list.
                targetData.points.clear();
                targetData.endIndex = Integer.MAX_VALUE;
                targetData.startIndex = Integer.MAX_VALUE;

                // New points
                targetData.points = points;
            }
            else
            {
                targetData = new DataPointSeries(points, 0);
                targetSerie.add(targetData);
            }

            // getSeriesName returns null for any index above 0 unless a subclass overrides it, so
            // by default only the first series gets a label.
            targetData.label = getSeriesName(j);
            // With a lead count of 10, i from 0 to 9 stays NaN, and i = 10 reads output position
            // 11, because Series are indexed from 1.
            int calcPoints = j == 0 ? leadCalculatedPoints : calculatedPoints;

            // Calculate values for display.
            for (int i = 0; i < pointsFound; i++)
            {
                SortKeys.MarketTime key = source.keyAt(i);
                double value = Double.NaN;

                if (i >= calcPoints)
                {
                    targetSet = indicator.output;

                    Series targetSeries = null;

                    if (targetSet != null)
                        targetSeries = targetSet.find(serieName);
                    // If the output set is missing, the name is unknown or i is past that series'
                    // count, the point stays NaN.
                    if (targetSeries != null && i < Integer.MAX_VALUE
                        && i < targetSeries.count)
                        value = targetSeries.valueAt(i + 1);
                }

                // Every source key gets a point, so each result series has exactly pointsFound
                // entries in source order.
                points.add(new WeightedKey(key, (float) value));
            }
        }

        resultSeries = targetSerie;
    }

    /**
     * resultSeries must already be built, because it is iterated below without a check.
     */
    public final void attach()
    {
        for (AbstractChartPlot spare : plotElements)
        {
            panel.itemList.remove(spare);
        }
        plotElements.clear();

        IndicatorParameter parameter = findParam("Panel");
        ChartPanel aPanel = (ChartPanel) parameter.value;

        // A null "Panel" parameter makes the chart create a panel, which is stored back so later
        // calls reuse it. If creation throws, the trace is printed and aPanel stays null.
        if (aPanel == null)
        {
            try
            {
                aPanel = chart.createPanel();
                parameter.value = aPanel;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // When the panel changes, the label leaves the old panel and the old panel is removed if
        // nothing is left on it.
        if (aPanel != panel)
        {
            if (priceLine != null)
            {
                panel.stackedItems.items.remove(priceLine);
                priceLine = null;
            }

            // Try to clear panel if no one series assigned to it
            if (panel != null && panel.itemList.size() == 0)
                chart.getChartPanels().removePanel(panel);
        }

        panel = aPanel;

        // Create/Update Display
        String seriesNameDisplay = seriesName;
        int plotColor = getPlotColor(0);

        // The label is updated in place if it exists. Otherwise it is created with the y scale's
        // text size and stacked on the panel.
        if (priceLine != null)
        {
            priceLine.style.color = plotColor;
            priceLine.text = seriesNameDisplay;
        }
        else
        {
            TextStyle style = new TextStyle();
            style.color = plotColor;
            style.textSize = chart.getYScale().layout.textSize;
            priceLine = new TextLabel(seriesNameDisplay, style);
            panel.stackedItems.items.add(priceLine);
        }

        // Assign indicator plots
        IndexedSeries fromSeries = (IndexedSeries)chart.getMasterDataSeries().get(0);
        ArrayList<DataPointSeries> dateSeries = resultSeries;

        for (int j = 0; j < dateSeries.size(); j++)
        {
            DataPointSeries aSeries = dateSeries.get(j);
            OhlcSeries plot = createPlot(aSeries, fromSeries, j);
            panel.itemList.add(plot);
            plotElements.add(plot);
        }
    }

    /**
     * When uuid is "PSAR" the result is filled dots; otherwise it is a line. Both use a stroke
     * built from this index's colour and line width.
     */
    public OhlcSeries createPlot(IndexedSeries dataseries,
        IndexedSeries masterSeries, int index)
    {
        if (uuid.equals("PSAR"))
        {
            CirclePainter plot = new CirclePainter(masterSeries, dataseries);
            plot.panel = panel;
            float lineWidth = getLineWidth(index);
            int plotColor = getPlotColor(index);
            StrokeStyle style = new StrokeStyle(plotColor, lineWidth);
            plot.dotStyle = style;
            style.applyTo(plot.paint);
            plot.paint.setStyle(Paint.Style.FILL);
            return plot;
        }

        LinePainter plot = new LinePainter(
            masterSeries, dataseries);
        plot.panel = panel;

        float lineWidth = getLineWidth(index);
        int plotColor = getPlotColor(index);
        StrokeStyle style = new StrokeStyle(plotColor, lineWidth);
        style.applyTo(plot.linePaint);

        return plot;
    }

    /**
     * The base versions here support one output. Index 0 returns seriesName or a parameter value,
     * and any higher index logs an error and returns null or 0.
     */
    public String getSeriesName(int aSeriesIndex)
    {
        if (aSeriesIndex > 0)
        {
            Log.e("SCXIndicator", "aSeriesIndex is out of range.");
            return null;
        }
        return seriesName;
    }

    /**
     * The width comes from the "Line Width" parameter, which must hold a Float.
     */
    public float getLineWidth(int aPlotIndex)
    {
        if (aPlotIndex > 0)
        {
            Log.e("SCXIndicator", "aPlotIndex is out of range.");
            return 0;
        }
        float lineWidth = 0;
        String seriesName = "Line Width";
        lineWidth = (Float) findParam(seriesName).value;
        return lineWidth;
    }

    /**
     * The colour comes from the "Color" parameter, which must hold an Integer colour.
     */
    public int getPlotColor(int aPlotIndex)
    {
        if (aPlotIndex > 0)
        {
            Log.e("SCXIndicator", "aPlotIndex is out of range.");
            return 0;
        }
        int plotColor = 0;
        String seriesName = "Color";
        plotColor = (Integer) findParam(seriesName).value;
        return plotColor;
    }

    /**
     * Maps moving-average codes to short names: 1 SMA, 2 EMA, 3 TSMA, 4 VMA, 5 TMA, 6 WMA and 7
     * VIDYA. Any other code gives an empty string.
     */
    public static String getTypeName(int averageType)
    {
        if (averageType == 1)
        {
            return "SMA";
        }
        else if (averageType == 2)
        {
            return "EMA";
        }
        else if (averageType == 5)
        {
            return "TMA";
        }
        else if (averageType == 3)
        {
            return "TSMA";
        }
        else if (averageType == 4)
        {
            return "VMA";
        }
        else if (averageType == 7)
        {
            return "VIDYA";
        }
        else if (averageType == 6)
        {
            return "WMA";
        }
        else
            return "";
    }

    /**
     * Copies a source series into the indicator's cache as a Series named seriesName and indexed
     * from 1, so source index i lands at position i + 1. A null source throws
     * NullPointerException.
     */
    public static void fillSeries(IndexedSeries source,
        Indicator indicator, String seriesName)
    {
        if (source == null)
        {
            String message = "Invalid indicator source series";
            Log.e("SCXIndicator", message);
            throw new NullPointerException(message);
        }

        // Prepare target series
        int sourceSize = source.size();
        // The Series gets indicator.recordCount slots while the loop below writes sourceSize
        // values, and computeResults later checks that these two counts match.
        Series outputSeries = new Series(indicator.recordCount, seriesName);
        SeriesCollection dataWindow = indicator.cache;

        // The first call creates the cache and a TimeUnitCounter over it. The counter takes its
        // count from the series named by getSeriesName and its value starts at 1. Later calls only
        // add another named series.
        if (dataWindow != null)
            dataWindow.add(outputSeries);
        else
        {
            // Create seed data series
            dataWindow = new SeriesCollection();
            indicator.cache = dataWindow;

            // Create additional objects
            indicator.source = new TimeUnitCounter();
            dataWindow.add(outputSeries);

            TimeUnitCounter data = indicator.source;
            data.unit = indicator.cache;
            String name = indicator.cache.getSeriesName();
            int count = ((SeriesCollection) data.unit).find(name).count;
            data.count = count;
            data.value = 1;
        }

        for (int i = 0; i < sourceSize; i++)
        {
            double value = source.floatValueAt(i);
            Series beeds = indicator.cache.find(seriesName);
            if (beeds != null)
                beeds.setValue(i + 1, value);
        }
    }

    // Members
    public String name;
    public ArrayList<IndicatorParameter> params = null;
    public String seriesName = null;
    public ArrayList<AbstractChartPlot> plotElements = null;

    // Result series, one per indicator output
    public ArrayList<DataPointSeries> resultSeries = null;
    /**
     * The panel that holds the plots and label; it is null until the first attach.
     */
    public ChartPanel panel = null;
    /**
     * A label with the indicator's name, stacked on the panel and coloured like the first plot.
     */
    public TextLabel priceLine = null;
    public String uuid = null;
    public StockChartView chart = null;
}
