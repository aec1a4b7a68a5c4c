/*
 * Builds one of thirty chart studies from a single class, chosen by the integer type fixed at
 * construction, and every override here switches on that value. init sets the display name and
 * fills params with defaults: the input symbol or series, periods, averaging type, panel, and a
 * color and width per plotted line. compute reads those entries back by name, builds the matching
 * calculator, copies the input data into it, sets its fields, clears its cache, runs
 * computeResults and attaches the result. getSeriesName, getLineWidth and getPlotColor map a plot
 * index to per-plot entries for the studies that draw several lines. createPlot draws the MACD
 * histogram as bars, and anything not listed in a switch defers to IndicatorBase.
 */
package app.chart;

import android.util.Log;

import java.util.ArrayList;

/**
 * Declares no field other than type. The chart, params, name, seriesName and panel it uses come
 * from IndicatorBase, so every instance has the same state whichever study it stands for.
 */
public final  class IndicatorDefinition
        extends IndicatorBase {
    /**
     * Picks the study for every override. Values 0 to 28 have their own branches in compute and
     * init, and any other value takes the MACD default branch. Of those other values, only 29 is
     * also listed in the plot lookups. It is final and set only in the constructor, so an instance
     * never changes study.
     */
    public final int type;

    /**
     * Recomputes the study for the current parameter values. Each branch reads parameters by name,
     * sets seriesName, picks the input, creates a calculator sized to that input with a per-study
     * variant number, copies the data in, sets the calculator's fields, calls clearCache and
     * computeResults, then attach. Every branch ends in return, so no case falls into the next
     * one.
     */
    @Override
    public final void compute() {
        switch (type) {
            // Accumulative swing index. LimitMoveValue is cast to Float and unboxed, so the entry
            // must hold a Float. init creates it with addFloatSeries and a default of 12.0f.
            case 0:
                float limitMoveValue = (Float) findParam("LimitMoveValue").value;
                // With %f the float prints with six decimals, so the default value yields the name
                // "Acc Swing Idx(12.000000)".
                seriesName = String.format("Acc Swing Idx(%f)", Float.valueOf(limitMoveValue));
                // The symbol entry is turned into a string by toString. The same string goes to
                // getOhlcSeries and to fillOhlc, so the sizing series and the copied data refer to
                // the same instrument.
                String symbol4 = findParam("Symbol").value.toString();
                // This series only sets the calculator's length and is handed to computeResults.
                // The values themselves are copied into the calculator by fillOhlc two lines
                // below.
                DataPointSeries sourceSeries4 = chart.getOhlcSeries(4, symbol4);
                // The second constructor argument tells apart studies that share a calculator
                // class. For example, PeriodCalc gets 0 for Aroon, 1 for the Aroon oscillator and
                // other numbers further down.
                SwingIndexIndicator swingIndexIndicator = new SwingIndexIndicator(sourceSeries4.size(), 0);
                fillOhlc(symbol4, swingIndexIndicator);
                // The swing index's only setting is assigned after the data copy and before
                // clearCache. Every branch uses this order.
                swingIndexIndicator.limitMoveValue = limitMoveValue;
                // clearCache follows the last field assignment in every branch. Any new field for
                // a study belongs above this call.
                swingIndexIndicator.clearCache();
                // Both int arguments are 0 here, whereas period-based studies pass their period or
                // a value derived from it.
                computeResults(swingIndexIndicator, 0, 0, sourceSeries4);
                // attach is the last step of every branch and runs after computeResults.
                attach();
                return;
            // Aroon uses PeriodCalc variant 0 over the symbol's OHLC data. With the default Period
            // of 14, the name is "Arron(14)" and computeResults gets 14 and 14.
            case 1:
                // The int cast needs the stored Period value to be an Integer, since a reference
                // cast to int unboxes through Integer. Any other boxed type throws
                // ClassCastException here.
                final int period2 = (int) (
                        findParam("Period").value);
                seriesName = String.format("Arron(%d)", period2);
                final String symbol5 = findParam("Symbol").value.toString();
                DataPointSeries source5 = chart.getOhlcSeries(4, symbol5);
                final PeriodCalc arr = new PeriodCalc(source5.size(), 0);
                fillOhlc(symbol5, arr);
                arr.period = period2;
                arr.clearCache();
                // Period is used for both int arguments, as in most single-period studies below.
                computeResults(arr, period2, period2, source5);
                attach();
                return;
            // The Aroon oscillator differs from Aroon only in PeriodCalc variant 1 and its name.
            // Both read the same Symbol and Period entries, each defaulting to period 14 in init.
            case 2:
                final int period3 = (int) (
                        findParam("Period").value);
                seriesName = String.format("Arron Osc(%d)", period3);
                final String symbol6 = findParam("Symbol").value.toString();
                DataPointSeries source6 = chart.getOhlcSeries(4, symbol6);
                // Variant 1 selects the oscillator within PeriodCalc. The data path through
                // fillOhlc is the same as for Aroon.
                final PeriodCalc au = new PeriodCalc(source6.size(), 1);
                fillOhlc(symbol6, au);
                au.period = period3;
                au.clearCache();
                computeResults(au, period3, period3, source6);
                attach();
                return;
            // Bollinger bands read four entries: Period, StandardDev, MA Type and the input
            // Series. With init's defaults of 20 and 2.0f, %.2f gives "Bollinger Bands(20, 2.00,
            // …)", ending with whatever getTypeName returns for code 1.
            case 3:
                final int period4 = (int) (
                        findParam("Period").value);
                // StandardDev is a float for this study because init adds it with addFloatSeries.
                // The historical volatility branch reads an entry of the same name as an int.
                final float deviations = (float) (
                        findParam("StandardDev").value);
                // MA Type is an integer code. It is passed unchanged to getTypeName for the label
                // and to the calculator's movingAverageType field.
                final int ma4 = (int) (
                        findParam("MA Type").value);
                seriesName = String.format(
                        "Bollinger Bands(%d, %.2f, %s)",
                        period4,
                        deviations,
                        getTypeName(ma4));
                // Series-based indicators take a IndexedSeries object from the "Series" parameter
                // instead of a symbol, and copy it into the calculator under the input name
                // "Source".
                IndexedSeries source7 = (IndexedSeries) (findParam("Series").value);
                // BandsIndicator variant 0 serves Bollinger bands on a series. Variant 1 serves
                // the Keltner channel further down, where the shift factor goes into the same
                // deviations field.
                BandsIndicator periodCalc = new BandsIndicator(source7.size(), 0);
                // fillSeries is called through the class name, so it is static. It works only from
                // its arguments: the source series, the target calculator and the input name
                // "Source".
                IndicatorBase.fillSeries(source7, periodCalc, "Source");
                periodCalc.period = period4;
                periodCalc.deviations = deviations;
                periodCalc.movingAverageType = ma4;
                periodCalc.clearCache();
                // Both int arguments equal the period, so the default gives 20 and 20. The
                // calculator produces the three plots whose suffixes, colors and widths are listed
                // under type 3 in the lookup methods.
                computeResults(periodCalc, period4, period4, source7);
                attach();
                return;
            case 4:
                final int period5 = (int) (
                        findParam("Period").value);
                // Center of gravity uses PeriodCalc variant 2 on a series, with the period passed
                // twice to computeResults. The default period is 14.
                seriesName = String.format("Center Of Gravity(%d)", period5);
                IndexedSeries source8 = (IndexedSeries) (findParam("Series").value);
                PeriodCalc c = new PeriodCalc(source8.size(), 2);
                IndicatorBase.fillSeries(source8, c, "Source");
                c.period = period5;
                c.clearCache();
                computeResults(c, period5, period5, source8);
                attach();
                return;
            case 5:
                final int period6 = (int) (
                        findParam("Period").value);
                // R2Scale is read as a float but is not included in the label below. Only Period
                // and the MA Type text appear in the name.
                final float r2 = (float) (findParam("R2Scale").value);
                final int ma6 = (int) (
                        findParam("MA Type").value);
                seriesName = String.format(
                        "Chaikin Volatility(%d, %s)",
                        period6,
                        getTypeName(ma6));
                final String symbol7 = findParam("Symbol").value.toString();
                DataPointSeries ds7 = chart.getOhlcSeries(4, symbol7);
                // IndicatorCalculator variant 0. Its period, secondParam and maType fields hold
                // different parameters in each branch that uses this class, so check the branch
                // before reading a field's meaning.
                final IndicatorCalculator ind = new IndicatorCalculator(ds7.size(), 0);
                fillOhlc(symbol7, ind);
                ind.period = period6;
                // The float is truncated toward zero when stored. The default 2.0f becomes 2, and
                // 2.9f would also become 2, so fractional scales have no effect here.
                ind.secondParam = (int) r2;
                ind.maType = ma6;
                ind.clearCache();
                // The period is passed for both arguments, so the default gives 14 and 14.
                computeResults(ind, period6, period6, ds7);
                attach();
                return;
            case 6:
                final int period7 = (int) (
                        findParam("Period").value);
                // Chande forecast oscillator uses PeriodCalc variant 3 on a series. init places it
                // on the chart's first panel with a default period of 14.
                seriesName = String.format("Chande Forecast Osc(%d)", period7);
                final IndexedSeries source9 = (IndexedSeries) (findParam("Series").value);
                PeriodCalc c2 = new PeriodCalc(source9.size(), 3);
                IndicatorBase.fillSeries(source9, c2, "Source");
                c2.period = period7;
                c2.clearCache();
                computeResults(c2, period7, period7, source9);
                attach();
                return;
            case 7:
                final int period8 = (int) (
                        findParam("Period").value);
                // Chande momentum oscillator uses PeriodCalc variant 4 on a series. init's default
                // period for it is 9, not 14.
                seriesName = String.format("Chande Momentum Osc(%d)", period8);
                final IndexedSeries source10 = (IndexedSeries) (findParam("Series").value);
                PeriodCalc ab = new PeriodCalc(source10.size(), 4);
                IndicatorBase.fillSeries(source10, ab, "Source");
                ab.period = period8;
                ab.clearCache();
                computeResults(ab, period8, period8, source10);
                attach();
                return;
            case 8:
                final int period9 = (int) (
                        findParam("Period").value);
                // Commodity channel index uses PeriodCalc variant 5 on the symbol's OHLC data.
                seriesName = String.format("CCI(%d)", period9);
                String symbol8 = findParam("Symbol").value.toString();
                DataPointSeries sourceSeries40 = chart.getOhlcSeries(4, symbol8);
                PeriodCalc ad = new PeriodCalc(sourceSeries40.size(), 5);
                fillOhlc(symbol8, ad);
                ad.period = period9;
                ad.clearCache();
                // Unlike most branches, the computeResults arguments are scaled from the period.
                // The float product is truncated, so the default 14 gives 1.8 × 14 = 25.2, passed
                // as 25, and a period of 10 gives 18.
                int trange = (int) (1.8F * period9);
                computeResults(ad, trange, trange, sourceSeries40);
                attach();
                return;

            case 9:
                // The Coppock curve takes no setting besides its series. Its label is a fixed
                // string, and IndicatorCalculator2 variant 0 gets no fields assigned before
                // clearCache.
                seriesName = "Coppock Curve";
                IndexedSeries source11 = (IndexedSeries) (findParam("Series").value);
                IndicatorCalculator2 c11 = new IndicatorCalculator2(source11.size(), 0);
                IndicatorBase.fillSeries(source11, c11, "Source");
                c11.clearCache();
                // Both arguments are 0, as for the swing index and for high minus low.
                computeResults(c11, 0, 0, source11);
                attach();
                return;
            case 10:
                final int period10 = (int) (
                        findParam("Period").value);
                final int ma10 = (int) (
                        findParam("MA Type").value);
                seriesName = String.format(
                        "Det Price Osc(%d, %s)",
                        period10,
                        getTypeName(ma10));
                // Detrended price oscillator reads a series. It is the only TaIndicator branch
                // that does; variants 1 and 2 below read a symbol's OHLC data instead.
                final IndexedSeries source13 = (IndexedSeries) (findParam("Series").value);
                TaIndicator techInd = new TaIndicator(source13.size(), 0);
                IndicatorBase.fillSeries(source13, techInd, "Source");
                techInd.period = period10;
                // The MA Type code is stored as maType, the same field name the Elder ray branches
                // fill.
                techInd.maType = ma10;
                techInd.clearCache();
                // Both arguments are twice the period, so the default 14 gives 28 and 28.
                computeResults(techInd, period10 * 2, period10 * 2, source13);
                attach();
                return;
            case 11:
                final int period11 = (int) (
                        findParam("Period").value);
                // The directional movement system uses PeriodCalc variant 6. It produces three
                // plots, whose labels, widths and colors come from the type 11 branches of the
                // lookup methods, in the order ADX, DI+, DI-.
                seriesName = String.format("Dir Mov Sys(%d)", period11);
                final String symbol10 = findParam("Symbol").value.toString();
                DataPointSeries ds14 = chart.getOhlcSeries(4, symbol10);
                PeriodCalc c14 = new PeriodCalc(ds14.size(), 6);
                fillOhlc(symbol10, c14);
                c14.period = period11;
                c14.clearCache();
                computeResults(c14, period11, period11, ds14);
                attach();
                return;
            case 12:
                final int period12 = (int) (
                        findParam("Period").value);
                // Ehler Fisher transform uses PeriodCalc variant 7 with two plots, Main and
                // Trigger.
                seriesName = String.format("Ehler Fisher Transform(%d)", period12);
                final String symbol11 = findParam("Symbol").value.toString();
                DataPointSeries ds15 = chart.getOhlcSeries(4, symbol11);
                PeriodCalc c15 = new PeriodCalc(ds15.size(), 7);
                fillOhlc(symbol11, c15);
                c15.period = period12;
                c15.clearCache();
                // Each argument is two more than the period, so the default 14 gives 16 and 16.
                computeResults(c15, period12 + 2, period12 + 2, ds15);
                attach();
                return;
            case 13:
                final int period13 = (int) (
                        findParam("Period").value);
                final int ma13 = (int) (
                        findParam("MA Type").value);
                // Bear power uses TaIndicator variant 1. It fills the same period and maType
                // fields as the detrended price oscillator but takes OHLC data for a symbol.
                seriesName = String.format(
                        "Bear Power(%d, %s)",
                        period13,
                        getTypeName(ma13));
                final String symbol14 = findParam("Symbol").value.toString();
                DataPointSeries ds17 = chart.getOhlcSeries(4, symbol14);
                TaIndicator techInd2 = new TaIndicator(ds17.size(), 1);
                fillOhlc(symbol14, techInd2);
                techInd2.period = period13;
                techInd2.maType = ma13;
                techInd2.clearCache();
                computeResults(techInd2, period13, period13, ds17);
                attach();
                return;
            case 14:
                final int period14 = (int) (
                        findParam("Period").value);
                final int ma14 = (int) (
                        findParam("MA Type").value);
                seriesName = String.format(
                        "Bull Power(%d, %s)",
                        period14,
                        getTypeName(ma14));
                final String symbol15 = findParam("Symbol").value.toString();
                DataPointSeries ds18 = chart.getOhlcSeries(4, symbol15);
                // Bull power matches bear power except for variant 2 and its label.
                TaIndicator techInd3 = new TaIndicator(ds18.size(), 2);
                fillOhlc(symbol15, techInd3);
                techInd3.period = period14;
                techInd3.maType = ma14;
                techInd3.clearCache();
                computeResults(techInd3, period14, period14, ds18);
                attach();
                return;
            case 15:
                // The Elder thermometer has no period entry. computeResults always receives 7 and
                // 7, whatever the settings.
                seriesName = "Elder Thermometer";
                final String symbol16 = findParam("Symbol").value.toString();
                DataPointSeries source17 = chart.getOhlcSeries(4, symbol16);
                IndicatorCalculator2 c16 = new IndicatorCalculator2(source17.size(), 1);
                fillOhlc(symbol16, c16);
                c16.clearCache();
                // These fixed numbers belong to this study alone. The intraday momentum index
                // below passes 3 and 3 the same way.
                computeResults(c16, 7, 7, source17);
                attach();
                return;
            case 16:
                final int period17 = (int) (
                        findParam("Period").value);
                // Fractal chaos bands use PeriodCalc variant 9 with two plots, High and Low. init
                // places them on the chart's first panel.
                seriesName = String.format("Fractal Chaos Band(%d)", period17);
                final String symbol20 = findParam("Symbol").value.toString();
                DataPointSeries source20 = chart.getOhlcSeries(4, symbol20);
                PeriodCalc c20 = new PeriodCalc(source20.size(), 9);
                fillOhlc(symbol20, c20);
                c20.period = period17;
                c20.clearCache();
                computeResults(c20, period17, period17, source20);
                attach();
                return;
            case 17:
                final int period18 = (int) (
                        findParam("Period").value);
                // Fractal chaos oscillator uses PeriodCalc variant 10. init's default period for
                // it is 10.
                seriesName = String.format("Fractal Chaos Osc(%d)", period18);
                final String symbol21 = findParam("Symbol").value.toString();
                DataPointSeries source21 = chart.getOhlcSeries(4, symbol21);
                PeriodCalc c21 = new PeriodCalc(source21.size(), 10);
                fillOhlc(symbol21, c21);
                c21.period = period18;
                c21.clearCache();
                computeResults(c21, period18, period18, source21);
                attach();
                return;
            case 18:
                final int period19 = (int) (
                        findParam("Period").value);
                // Gopalakrishnan range index uses PeriodCalc variant 11 with one plot.
                seriesName = String.format("Gopalakrishnan Range Idx(%d)", period19);
                final String symbol22 = findParam("Symbol").value.toString();
                DataPointSeries source22 = chart.getOhlcSeries(4, symbol22);
                PeriodCalc c22 = new PeriodCalc(source22.size(), 11);
                fillOhlc(symbol22, c22);
                c22.period = period19;
                c22.clearCache();
                computeResults(c22, period19, period19, source22);
                attach();
                return;
            case 19:
                final int period20 = (int) (
                        findParam("Period").value);
                // High/low bands use PeriodCalc variant 12 with three plots, Median, Top and
                // Bottom, like the Bollinger bands.
                seriesName = String.format("High/Low Bands(%d)", period20);
                final String symbol23 = findParam("Symbol").value.toString();
                DataPointSeries source23 = chart.getOhlcSeries(4, symbol23);
                PeriodCalc c23 = new PeriodCalc(source23.size(), 12);
                fillOhlc(symbol23, c23);
                c23.period = period20;
                c23.clearCache();
                computeResults(c23, period20, period20, source23);
                attach();
                return;
            case 20:
                // The symbol is read before seriesName is set here, the reverse of the
                // neighbouring branches. Neither step uses the other's result, so the order makes
                // no difference.
                final String symbol24 = findParam("Symbol").value.toString();
                seriesName = "High - Low";
                DataPointSeries source24 = chart.getOhlcSeries(4, symbol24);
                IndicatorCalculator2 c24 = new IndicatorCalculator2(source24.size(), 2);
                fillOhlc(symbol24, c24);
                c24.clearCache();
                // High minus low uses IndicatorCalculator2 variant 2. It has no fields to set, and
                // both computeResults arguments are 0.
                computeResults(c24, 0, 0, source24);
                attach();
                return;
            case 21:
                final int period21 = (int) (
                        findParam("Period").value);
                final int history = (int) (
                        findParam("BarHistory").value);
                final int dev = (int) (findParam("StandardDev").value);
                // All three values are ints and appear in the label. With the defaults the name is
                // "Historical Volatility(30, 365, 2)".
                seriesName = String.format(
                        "Historical Volatility(%d, %d, %d)",
                        period21,
                        history,
                        dev);
                final IndexedSeries source25 = (IndexedSeries) (findParam("Series").value);
                // IndicatorCalculator variant 1 works on a series. The other two branches of this
                // class read a symbol's OHLC data.
                IndicatorCalculator c25 = new IndicatorCalculator(source25.size(), 1);
                IndicatorBase.fillSeries(source25, c25, "Source");
                c25.period = period21;
                // The shared fields carry this study's own settings. BarHistory goes into
                // secondParam and the StandardDev count into maType, so here maType holds a
                // deviation count, not an averaging code.
                c25.secondParam = history;
                c25.maType = dev;
                c25.clearCache();
                // Only the period goes to computeResults, not BarHistory, so the defaults give 30
                // and 30.
                computeResults(c25, period21, period21, source25);
                attach();
                return;
            case 22:
                // Intraday momentum index uses IndicatorCalculator2 variant 3 on OHLC data. It
                // passes the fixed values 3 and 3 to computeResults.
                seriesName = "Intraday Momentum Index";
                final String symbol26 = findParam("Symbol").value.toString();
                DataPointSeries year = chart.getOhlcSeries(4, symbol26);
                IndicatorCalculator2 c26 = new IndicatorCalculator2(year.size(), 3);
                fillOhlc(symbol26, c26);
                c26.clearCache();
                computeResults(c26, 3, 3, year);
                attach();
                return;
            case 23:
                final int period26 = (int) (
                        findParam("Period").value);
                // Shift is a float with a default of 1.1f. %f prints it with six decimals, so the
                // label contains "1.100000".
                final float shift = (float) (findParam("Shift").value);
                final int ma26 = (int) (
                        findParam("MA Type").value);
                seriesName = String.format(
                        "Keltner Channel(%d, %f, %s)",
                        period26,
                        shift,
                        getTypeName(ma26));
                final String symbol27 = findParam("Symbol").value.toString();
                DataPointSeries source27 = chart.getOhlcSeries(4, symbol27);
                // BandsIndicator variant 1 on OHLC data. The shift is stored in deviations, the
                // field that holds the standard deviation multiplier in the Bollinger branch.
                BandsIndicator periodCalc2 = new BandsIndicator(source27.size(), 1);
                fillOhlc(symbol27, periodCalc2);
                periodCalc2.period = period26;
                periodCalc2.deviations = shift;
                periodCalc2.movingAverageType = ma26;
                periodCalc2.clearCache();
                // Each argument is one more than the period, so the default 14 gives 15 and 15.
                computeResults(periodCalc2, period26 + 1, period26 + 1, source27);
                attach();
                return;
            case 24:
                final int period27 = (int) (
                        findParam("Period").value);
                // Linear regression forecast uses PeriodCalc variant 13. Cases 24 to 27 differ
                // only in variant (13 to 16) and label, and all default to period 9.
                seriesName = String.format("Forecast(%d)", period27);
                final IndexedSeries source28 = (IndexedSeries) (findParam("Series").value);
                PeriodCalc c27 = new PeriodCalc(source28.size(), 13);
                IndicatorBase.fillSeries(source28, c27, "Source");
                c27.period = period27;
                c27.clearCache();
                computeResults(c27, period27, period27, source28);
                attach();
                return;
            case 25:
                final int period28 = (int) (
                        findParam("Period").value);
                // Linear regression intercept uses PeriodCalc variant 14. Like the forecast, init
                // puts it on the chart's first panel.
                seriesName = String.format("Intercept(%d)", period28);
                final IndexedSeries source29 = (IndexedSeries) (findParam("Series").value);
                PeriodCalc c28 = new PeriodCalc(source29.size(), 14);
                IndicatorBase.fillSeries(source29, c28, "Source");
                c28.period = period28;
                c28.clearCache();
                computeResults(c28, period28, period28, source29);
                attach();
                return;
            case 26:
                final int period29 = (int) (
                        findParam("Period").value);
                // Linear regression R-squared uses PeriodCalc variant 15. Its panel entry is null
                // in init, unlike the forecast and intercept.
                seriesName = String.format("R-Squared(%d)", period29);
                final IndexedSeries source30 = (IndexedSeries) (findParam("Series").value);
                PeriodCalc c29 = new PeriodCalc(source30.size(), 15);
                IndicatorBase.fillSeries(source30, c29, "Source");
                c29.period = period29;
                c29.clearCache();
                computeResults(c29, period29, period29, source30);
                attach();
                return;
            case 27:
                final int period30 = (int) (
                        findParam("Period").value);
                // Linear regression slope uses PeriodCalc variant 16, with the same panel choice
                // as R-squared.
                seriesName = String.format("Slope(%d)", period30);
                final IndexedSeries source31 = (IndexedSeries) (findParam("Series").value);
                PeriodCalc c30 = new PeriodCalc(source31.size(), 16);
                IndicatorBase.fillSeries(source31, c30, "Source");
                c30.period = period30;
                c30.clearCache();
                computeResults(c30, period30, period30, source31);
                attach();
                return;
            case 28:
                // The MACD histogram reads three periods. The label lists them as long, short,
                // signal, so the defaults give "MACD Histogram(26, 13, 13)".
                final int period31 = (int) (
                        findParam("SignalPeriod").value);
                final int shortPeriod = (int) (findParam("ShortCycle").value);
                final int longPeriod = (int) (
                        findParam("LongCycle").value);
                seriesName = String.format(
                        "MACD Histogram(%d, %d, %d)",
                        longPeriod,
                        shortPeriod,
                        period31);
                final String symbol32 = findParam("Symbol").value.toString();
                DataPointSeries ds32 = chart.getOhlcSeries(4, symbol32);
                // IndicatorCalculator variant 2 works on the symbol's OHLC data, not on a series
                // like the MACD default branch.
                IndicatorCalculator c31 = new IndicatorCalculator(ds32.size(), 2);
                fillOhlc(symbol32, c31);
                // The shared fields are filled with periods. The signal period goes into period,
                // the long cycle into maType and the short cycle into secondParam.
                c31.period = period31;
                c31.maType = longPeriod;
                c31.secondParam = shortPeriod;
                c31.clearCache();
                // Each argument is long + short + 1, which is 26 + 13 + 1 = 40 with the defaults.
                computeResults(
                        c31,
                        longPeriod + shortPeriod + 1,
                        longPeriod + shortPeriod + 1,
                        ds32);
                attach();
                return;
            // Any type not matched above builds MACD from a series, including 29, which the lookup
            // methods name. It is the only branch that uses TechnicalIndicator, whose fields are
            // named after the periods they hold.
            default:
                final int period0 = (int) (
                        findParam("SignalPeriod").value);
                final int shortPeriod2 = (int) (findParam("ShortCycle").value);
                final int longPeriod2 = (int) (
                        findParam("LongCycle").value);
                final int ma0 = (int) (
                        findParam("MA Type").value);
                // The defaults give "MACD (26, 12, 12, …)", ending with getTypeName's text for MA
                // Type code 1.
                seriesName = String.format(
                        "MACD (%d, %d, %d, %s)",
                        longPeriod2,
                        shortPeriod2,
                        period0,
                        getTypeName(ma0));
                final IndexedSeries source0 = (IndexedSeries) (findParam("Series").value);
                TechnicalIndicator level2 = new TechnicalIndicator(source0.size(), 0);
                IndicatorBase.fillSeries(source0, level2, "Source");
                level2.period = period0;
                level2.longPeriod = longPeriod2;
                level2.shortPeriod = shortPeriod2;
                // The MA Type code is stored in smoothing, not in a field called maType.
                level2.smoothing = ma0;
                level2.clearCache();
                // Here the two arguments differ. The first is the larger cycle, and the second is
                // that value times 2.25 and truncated, so the defaults give 26 and 58 (58.5 cut
                // down).
                computeResults(level2, Math.max(longPeriod2, shortPeriod2), (int) (Math.max(longPeriod2, shortPeriod2) * 2.25F), source0);
                attach();
                return;
        }
    }

    /**
     * Sets the display name and assigns a new list of default entries to params for this study, so
     * earlier values in the old list are not carried over. compute finds these entries through
     * findParam by exact name, so a renamed entry here needs the same change there. compute uses
     * the entries made here, so init has to run first.
     */
    @Override
    public final void init() {
        switch (type) {
            // Symbol-based studies default their Symbol entry to the chart's master symbol.
            // Series-based ones default Series to the master data series.
            case 0:
                name = "Accumulative Swing Index";
                final String masterSymbol = chart.getMasterSymbol();
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol, params);
                ChartUtils.addFloatSeries("LimitMoveValue", 12.0f, params);
                // ofPanel(null) stores no panel. Branches 3, 6, 16, 19, 24 and 25 store the
                // chart's first panel instead.
                params.add(IndicatorParameter.ofPanel(null));
                // Single-plot studies use the plain names Color and Line Width, which this class
                // never looks up itself. getPlotColor and getLineWidth read only the per-plot
                // names of multi-plot studies and pass everything else to IndicatorBase.
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            // Case 2 appears before case 1, which has no effect on a switch.
            case 2:
                name = "Aroon Oscillator";
                final String masterSymbol2 = chart.getMasterSymbol();
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol2, params);
                ChartUtils.addIntSeries("Period", 14, params);
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-16711936, "Color"));
                ChartUtils.addFloatSeries("Line Width", 3.0f, params);
                break;
            case 1:
                name = "Aroon";
                final String masterSymbol3 = chart.getMasterSymbol();
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol3, params);
                ChartUtils.addIntSeries("Period", 14, params);
                params.add(IndicatorParameter.ofPanel(null));
                // Aroon draws two lines, so it gets an Up and a Down color and width. These match
                // plot ids 0 and 1 in getSeriesName, getLineWidth and getPlotColor.
                params.add(IndicatorParameter.ofIndexed(-65536, "Up Color"));
                ChartUtils.addFloatSeries("Up Line Width", 2.0f, params);
                params.add(IndicatorParameter.ofIndexed(-16711936, "Down Color"));
                ChartUtils.addFloatSeries("Down Line Width", 2.0f, params);
                break;
            case 3:
                IndexedSeries source4 = chart.getMasterDataSerie();
                // This needs at least one entry in chart.getChartPanels().panels, and the cast
                // needs that first entry to be a ChartPanel. The same holds for every branch that
                // fetches panels.get(0).
                final ChartPanel panel2 = (ChartPanel) chart.getChartPanels().panels.get(0);
                name = "Bollinger Bands";
                params = new ArrayList<IndicatorParameter>();
                params.add(IndicatorParameter.ofSeries(source4));
                ChartUtils.addIntSeries("Period", 20, params);
                ChartUtils.addFloatSeries("StandardDev", 2.0f, params);
                // MA Type defaults to code 1 in every study that has one.
                params.add(IndicatorParameter.ofNamedInt(1, "MA Type"));
                params.add(IndicatorParameter.ofPanel(panel2));
                // The median and bottom colors come from addColorSeries, and the top color from an
                // int literal through ofIndexed. getPlotColor casts each stored value to Integer.
                ChartUtils.addColorSeries(0, 0, 204, "Median Color", params);
                ChartUtils.addFloatSeries("Median Line Width", 2.0f, params);
                params.add(IndicatorParameter.ofIndexed(0xFF0000CC, "Top Color"));
                ChartUtils.addFloatSeries("Top Line Width", 2.0f, params);
                ChartUtils.addColorSeries(0, 0, 204, "Bottom Color",
                        params);
                ChartUtils.addFloatSeries("Bottom Line Width", 2.0f, params);
                break;
            case 4:
                name = "Center Of Gravity";
                IndexedSeries source5 = chart.getMasterDataSerie();
                params = new ArrayList<IndicatorParameter>();
                params.add(IndicatorParameter.ofSeries(source5));
                ChartUtils.addIntSeries("Period", 14, params);
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 5:
                name = "Chaikin Volatility";
                final String masterSymbol4 = chart.getMasterSymbol();
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol4, params);
                ChartUtils.addIntSeries("Period", 14, params);
                // R2Scale is a float entry that compute truncates to an int before use.
                ChartUtils.addFloatSeries("R2Scale", 2.0f, params);
                params.add(IndicatorParameter.ofNamedInt(1, "MA Type"));
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 6:
                name = "Chande Forecast Oscillator";
                IndexedSeries source6 = chart.getMasterDataSerie();
                final ChartPanel panel3 = (ChartPanel) chart.getChartPanels().panels.get(0);
                params = new ArrayList<IndicatorParameter>();
                // Series-based entries hold the master data series object itself, which compute
                // later casts back to IndexedSeries.
                params.add(IndicatorParameter.ofSeries(source6));
                ChartUtils.addIntSeries("Period", 14, params);
                params.add(IndicatorParameter.ofPanel(panel3));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 7:
                name = "Chande Momentum Oscillator";
                IndexedSeries source7 = chart.getMasterDataSerie();
                params = new ArrayList<IndicatorParameter>();
                params.add(IndicatorParameter.ofSeries(source7));
                // The default period is 9 for the momentum oscillator.
                ChartUtils.addIntSeries("Period", 9, params);
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 8:
                name = "Commodity Channel Index";
                final String masterSymbol5 = chart.getMasterSymbol();
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol5, params);
                ChartUtils.addIntSeries("Period", 14, params);
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 9:
                name = "Coppock Curve";
                IndexedSeries source8 = chart.getMasterDataSerie();
                params = new ArrayList<IndicatorParameter>();
                params.add(IndicatorParameter.ofSeries(source8));
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 10:
                name = "Detrended Price Oscillator";
                final IndexedSeries source9 = chart.getMasterDataSerie();
                params = new ArrayList<IndicatorParameter>();
                params.add(IndicatorParameter.ofSeries(source9));
                ChartUtils.addIntSeries("Period", 14, params);
                params.add(IndicatorParameter.ofNamedInt(1, "MA Type"));
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 11:
                name = "Directional Movement System";
                final String masterSymbol6 = chart.getMasterSymbol();
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol6, params);
                ChartUtils.addIntSeries("Period", 14, params);
                params.add(IndicatorParameter.ofPanel(null));
                // Three color and width entries, one per plot: ADX, DI+ and DI- for ids 0, 1 and
                // 2.
                params.add(IndicatorParameter.ofIndexed(-65536, "ADX Color"));
                ChartUtils.addFloatSeries("ADX Line Width", 1.0f, params);
                params.add(IndicatorParameter.ofIndexed(-16711936, "DI+ Color"));
                ChartUtils.addFloatSeries("DI+ Line Width", 1.0f, params);
                params.add(IndicatorParameter.ofIndexed(-16776961, "DI- Color"));
                ChartUtils.addFloatSeries("DI- Line Width", 1.0f, params);
                break;
            case 12:
                name = "Ehler Fisher Transform";
                final String masterSymbol7 = chart.getMasterSymbol();
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol7, params);
                ChartUtils.addIntSeries("Period", 14, params);
                params.add(IndicatorParameter.ofPanel(null));
                // Two plots, Main and Trigger, as ids 0 and 1.
                params.add(IndicatorParameter.ofIndexed(-65536, "Main Color"));
                ChartUtils.addFloatSeries("Main Line Width", 1.0f, params);
                params.add(IndicatorParameter.ofIndexed(-16711936, "Trigger Color"));
                ChartUtils.addFloatSeries("Trigger Line Width", 1.0f, params);
                break;
            case 13:
                name = "Elder Ray Bear Power";
                final String masterSymbol8 = chart.getMasterSymbol();
                params = new ArrayList<IndicatorParameter>();
                // Bear power lists Period and MA Type before Symbol. compute looks entries up by
                // name, so this order does not change the calculation.
                ChartUtils.addIntSeries("Period", 14, params);
                params.add(IndicatorParameter.ofNamedInt(1, "MA Type"));
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol8, params);
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 14:
                name = "Elder Ray Bull Power";
                final String masterSymbol9 = chart.getMasterSymbol();
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addIntSeries("Period", 14, params);
                // Bull power uses the same entries in the same order as bear power.
                params.add(IndicatorParameter.ofNamedInt(1, "MA Type"));
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol9, params);
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 15:
                name = "Elder Thermometer";
                final String masterSymbol10 = chart.getMasterSymbol();
                params = new ArrayList<IndicatorParameter>();
                // The Elder thermometer holds only a symbol plus display entries. compute uses
                // fixed numbers in place of a period.
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol10, params);
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 16:
                final String masterSymbol11 = chart.getMasterSymbol();
                final ChartPanel panel4 = (ChartPanel) chart.getChartPanels().panels.get(0);
                name = "Fractal Chaos Bands";
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol11, params);
                ChartUtils.addIntSeries("Period", 14, params);
                params.add(IndicatorParameter.ofPanel(panel4));
                // Two plots, High and Low, drawn on the first panel stored just above.
                params.add(IndicatorParameter.ofIndexed(-65536, "High Color"));
                ChartUtils.addFloatSeries("High Line Width", 1.0f, params);
                params.add(IndicatorParameter.ofIndexed(-16711936, "Low Color"));
                ChartUtils.addFloatSeries("Low Line Width", 1.0f, params);
                break;
            case 17:
                name = "Fractal Chaos Oscillator";
                final String masterSymbol12 = chart.getMasterSymbol();
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol12, params);
                ChartUtils.addIntSeries("Period", 10, params);
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 18:
                name = "Gopalakrishnan Range Index";
                final String masterSymbol13 = chart.getMasterSymbol();
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol13, params);
                ChartUtils.addIntSeries("Period", 14, params);
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 19:
                final String masterSymbol14 = chart.getMasterSymbol();
                final ChartPanel panel5 = (ChartPanel) chart.getChartPanels().panels.get(0);
                name = "High/Low Bands";
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol14, params);
                ChartUtils.addIntSeries("Period", 14, params);
                params.add(IndicatorParameter.ofPanel(panel5));
                // Three plots, Median, Top and Bottom, in the same index order as the Bollinger
                // bands.
                params.add(IndicatorParameter.ofIndexed(-65536, "Median Color"));
                ChartUtils.addFloatSeries("Median Line Width", 2.0f, params);
                params.add(IndicatorParameter.ofIndexed(-16711936, "Top Color"));
                ChartUtils.addFloatSeries("Top Line Width", 2.0f, params);
                params.add(IndicatorParameter.ofIndexed(-16776961, "Bottom Color"));
                ChartUtils.addFloatSeries("Bottom Line Width", 2.0f, params);
                break;
            case 20:
                name = "High Minus Low";
                final String masterSymbol15 = chart.getMasterSymbol();
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol15, params);
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 21:
                name = "Historical Volatility";
                IndexedSeries source10 = chart.getMasterDataSerie();
                params = new ArrayList<IndicatorParameter>();
                params.add(IndicatorParameter.ofSeries(source10));
                // All three are int entries, including StandardDev, which compute reads with an
                // int cast.
                ChartUtils.addIntSeries("Period", 30, params);
                ChartUtils.addIntSeries("BarHistory", 365, params);
                ChartUtils.addIntSeries("StandardDev", 2, params);
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 22:
                final String masterSymbol16 = chart.getMasterSymbol();
                name = "Intraday Momentum Index";
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol16, params);
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 23:
                final String masterSymbol17 = chart.getMasterSymbol();
                name = "Keltner Channel";
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol17, params);
                ChartUtils.addIntSeries("Period", 14, params);
                // Shift is a float entry. compute stores it in the deviations field of the bands
                // calculator.
                ChartUtils.addFloatSeries("Shift", 1.1f, params);
                params.add(IndicatorParameter.ofNamedInt(1, "MA Type"));
                params.add(IndicatorParameter.ofPanel(null));
                // The Keltner channel has two plots, Top and Bottom, and no median.
                params.add(IndicatorParameter.ofIndexed(-65536, "Top Color"));
                ChartUtils.addFloatSeries("Top Line Width", 2.0f, params);
                params.add(IndicatorParameter.ofIndexed(-16711936, "Bottom Color"));
                ChartUtils.addFloatSeries("Bottom Line Width", 2.0f, params);
                break;
            case 24:
                name = "Linear Regression Forecast";
                final IndexedSeries source11 = chart.getMasterDataSerie();
                final ChartPanel panel6 = (ChartPanel) chart.getChartPanels().panels.get(0);
                params = new ArrayList<IndicatorParameter>();
                params.add(IndicatorParameter.ofSeries(source11));
                // The linear regression studies, cases 24 to 27, all default to period 9.
                ChartUtils.addIntSeries("Period", 9, params);
                params.add(IndicatorParameter.ofPanel(panel6));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 25:
                name = "Linear Regression Intercept";
                final IndexedSeries source12 = chart.getMasterDataSerie();
                final ChartPanel panel7 = (ChartPanel) chart.getChartPanels().panels.get(0);
                params = new ArrayList<IndicatorParameter>();
                params.add(IndicatorParameter.ofSeries(source12));
                ChartUtils.addIntSeries("Period", 9, params);
                params.add(IndicatorParameter.ofPanel(panel7));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 26:
                name = "Linear Regression R-Squared";
                IndexedSeries source13 = chart.getMasterDataSerie();
                params = new ArrayList<IndicatorParameter>();
                params.add(IndicatorParameter.ofSeries(source13));
                ChartUtils.addIntSeries("Period", 9, params);
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 27:
                name = "Linear Regression Slope";
                IndexedSeries source14 = chart.getMasterDataSerie();
                params = new ArrayList<IndicatorParameter>();
                params.add(IndicatorParameter.ofSeries(source14));
                ChartUtils.addIntSeries("Period", 9, params);
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            case 28:
                final String masterSymbol18 = chart.getMasterSymbol();
                name = "MACD Histogram";
                params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol18, params);
                // Signal and short cycle both default to 13 here, while the MACD default branch
                // uses 12.
                ChartUtils.addIntSeries("SignalPeriod", 13, params);
                ChartUtils.addIntSeries("ShortCycle", 13, params);
                ChartUtils.addIntSeries("LongCycle", 26, params);
                params.add(IndicatorParameter.ofPanel(null));
                params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, params);
                break;
            // This branch is reached by 29 and by every other value not listed above, the same as
            // in compute.
            default:
                IndexedSeries source3 = chart.getMasterDataSerie();
                name = "MACD";
                params = new ArrayList<IndicatorParameter>();
                params.add(IndicatorParameter.ofSeries(source3));
                ChartUtils.addIntSeries("SignalPeriod", 12, params);
                ChartUtils.addIntSeries("ShortCycle", 12, params);
                ChartUtils.addIntSeries("LongCycle", 26, params);
                params.add(IndicatorParameter.ofPanel(null));
                // MA Type is added after the panel here, while in the other studies that have one
                // it comes before the panel.
                params.add(IndicatorParameter.ofNamedInt(1, "MA Type"));
                // Two color and width pairs, MACD and Signal, match plot ids 0 and 1 for type 29
                // in the lookup methods.
                ChartUtils.addColorSeries(180, 0, 0, "MACD Color", params);
                ChartUtils.addFloatSeries("MACD Line Width", 2.0f, params);
                ChartUtils.addColorSeries(0, 180, 0, "Signal Color", params);
                ChartUtils.addFloatSeries("Signal Line Width", 2.0f, params);
                break;
        }
    }

    /**
     * Builds a plot label as seriesName plus a suffix for studies that draw several lines. For
     * example, Bollinger bands with index 1 give seriesName followed by ".Top". An index outside a
     * study's range logs an error and returns an empty string. Types not listed, including
     * single-plot studies, defer to IndicatorBase.
     */
    @Override
    public final String getSeriesName(final int index) {
        // The empty suffix is only a starting value. Every listed branch either sets a suffix or
        // returns before it is used.
        String suffix = "";
        switch (type) {
            case 1:
                switch (index) {
                    case 0:
                        suffix = ".Up";
                        break;
                    case 1:
                        suffix = ".Down";
                        break;
                    default:
                        Log.e("SCXAroonOscillatorIndicator", "aPlot index is out of range");
                        return "";
                }
                break;
            case 3:
                switch (index) {
                    case 0:
                        suffix = ".Median";
                        break;
                    case 1:
                        suffix = ".Top";
                        break;
                    case 2:
                        suffix = ".Bottom";
                        break;
                    default:
                        Log.e("SCXBollingerBandsIndicator", "aPlot index is out of range");
                        return "";
                }
                break;
            case 11:
                switch (index) {
                    case 0:
                        suffix = ".ADX";
                        break;
                    case 1:
                        suffix = ".DI+";
                        break;
                    case 2:
                        suffix = ".DI-";
                        break;
                    default:
                        Log.e("SCXDirectionalMovementSystemIndicator", "aPlot index is out of range");
                        return "";
                }
                break;
            case 12:
                switch (index) {
                    case 0:
                        suffix = ".Main";
                        break;
                    case 1:
                        suffix = ".Trigger";
                        break;
                    default:
                        Log.e("SCXEhlerFisherTransformIndicator", "aPlot index is out of range");
                        return "";
                }
                break;
            case 16:
                switch (index) {
                    case 0:
                        suffix = ".High";
                        break;
                    case 1:
                        suffix = ".Low";
                        break;
                    default:
                        Log.e("SCXFractalChaosBandsIndicator", "aPlot index is out of range");
                        return "";
                }
                break;
            case 19:
                switch (index) {
                    case 0:
                        suffix = ".Median";
                        break;
                    case 1:
                        suffix = ".Top";
                        break;
                    case 2:
                        suffix = ".Bottom";
                        break;
                    default:
                        Log.e("SCXHighLowBandsIndicator", "aPlot index is out of range");
                        return "";
                }
                break;
            case 23:
                switch (index) {
                    case 0:
                        suffix = ".Top";
                        break;
                    case 1:
                        suffix = ".Bottom";
                        break;
                    default:
                        Log.e("SCXKeltnerChannelIndicator", "aPlot index is out of range");
                        return "";
                }
                break;
            // Type 29 gets the .MACD and .Signal suffixes here. It is also one of the values that
            // reach the MACD default branch in compute and init.
            case 29:
                switch (index) {
                    case 0:
                        suffix = ".MACD";
                        break;
                    case 1:
                        suffix = ".Signal";
                        break;
                    default:
                        Log.e("SCXMACDIndicator", "aPlot index is out of range");
                        return "";
                }
                break;
            // Unlisted types never reach the concatenation below, so their labels are built
            // entirely by IndicatorBase.
            default:
                return super.getSeriesName(index);
        }
        // Concatenates at call time, so the label reflects the seriesName set by the latest
        // compute.
        return new StringBuilder().append(this.seriesName).append(suffix).toString();
    }

    /**
     * Only type 28, the MACD histogram, gets its own renderer. Every other type uses
     * IndicatorBase's plot. The return type is OhlcSeries, so BarRenderer must be a subtype of it.
     */
    @Override
    public final OhlcSeries createPlot(final IndexedSeries ds, final IndexedSeries points, final int plotId) {
        switch (type) {
            case 28:
                // The MACD histogram is drawn as bars filled with the plot color.
                final BarRenderer sc = new BarRenderer(points, ds);
                sc.panel = this.panel;
                // The painter receives the plot color and becomes the renderer's bar shape.
                final GradientPainter painter = new GradientPainter(1);
                // Type 28 is not listed in getPlotColor or getLineWidth, so both values here come
                // from IndicatorBase.
                painter.color = this.getPlotColor(plotId);
                final StrokeStyle lineStyle = new StrokeStyle(this.getPlotColor(plotId), this.getLineWidth(plotId));
                sc.barShape = painter;
                sc.lineStyle = lineStyle;
                // The StrokeStyle stored in sc.lineStyle is also applied to sc.strokePaint. Both
                // calls use one style object built from the same color and width.
                lineStyle.applyTo(sc.strokePaint);
                return sc;
            default:
                return super.createPlot(ds, points, plotId);
        }
    }

    /**
     * Returns the width for a plot id of a multi-plot study, read from its named entry and cast to
     * Float, so each such entry must hold a Float. Unknown ids log and return 0f. The ids match
     * getSeriesName and getPlotColor: 0 to 1 for two-line studies and 0 to 2 for three-line ones.
     */
    @Override
    public final float getLineWidth(final int plotId) {
        switch (type) {
            case 1:
                switch (plotId) {
                    case 0:
                        return ((Float) (this.findParam("Up Line Width").value)).floatValue();
                    case 1:
                        return ((Float) (this.findParam("Down Line Width").value)).floatValue();
                    default:
                        Log.e("SCXAroonOscillatorIndicator", "aPlot index is out of range");
                        return 0f;
                }
            case 3:
                switch (plotId) {
                    case 0:
                        return ((Float) (this.findParam("Median Line Width").value)).floatValue();
                    case 1:
                        return ((Float) (this.findParam("Top Line Width").value)).floatValue();
                    case 2:
                        return ((Float) (this.findParam("Bottom Line Width").value)).floatValue();
                    default:
                        Log.e("SCXBollingerBandsIndicator", "aPlot index is out of range");
                        return 0f;
                }
            case 11:
                switch (plotId) {
                    case 0:
                        return ((Float) (this.findParam("ADX Line Width").value)).floatValue();
                    case 1:
                        return ((Float) (this.findParam("DI+ Line Width").value)).floatValue();
                    case 2:
                        return ((Float) (this.findParam("DI- Line Width").value)).floatValue();
                    default:
                        Log.e("SCXDirectionalMovementSystemIndicator", "aPlot index is out of range");
                        return 0f;
                }
            case 12:
                switch (plotId) {
                    case 0:
                        return ((Float) (this.findParam("Main Line Width").value)).floatValue();
                    case 1:
                        return ((Float) (this.findParam("Trigger Line Width").value)).floatValue();
                    default:
                        Log.e("SCXEhlerFisherTransformIndicator", "aPlot index is out of range");
                        return 0f;
                }
            case 16:
                switch (plotId) {
                    case 0:
                        return ((Float) (this.findParam("High Line Width").value)).floatValue();
                    case 1:
                        return ((Float) (this.findParam("Low Line Width").value)).floatValue();
                    default:
                        Log.e("SCXFractalChaosBandsIndicator", "aPlot index is out of range");
                        return 0f;
                }
            case 19:
                switch (plotId) {
                    case 0:
                        return ((Float) (this.findParam("Median Line Width").value)).floatValue();
                    case 1:
                        return ((Float) (this.findParam("Top Line Width").value)).floatValue();
                    case 2:
                        return ((Float) (this.findParam("Bottom Line Width").value)).floatValue();
                    default:
                        Log.e("SCXHighLowBandsIndicator", "aPlot index is out of range");
                        return 0f;
                }
            case 23:
                switch (plotId) {
                    case 0:
                        return ((Float) (this.findParam("Top Line Width").value)).floatValue();
                    case 1:
                        return ((Float) (this.findParam("Bottom Line Width").value)).floatValue();
                    default:
                        Log.e("SCXKeltnerChannelIndicator", "aPlot index is out of range");
                        return 0f;
                }
            case 29:
                switch (plotId) {
                    case 0:
                        return ((Float) (this.findParam("MACD Line Width").value)).floatValue();
                    case 1:
                        return ((Float) (this.findParam("Signal Line Width").value)).floatValue();
                    default:
                        Log.e("SCXMACDIndicator", "aPlot index is out of range");
                        return 0f;
                }
            default:
                // Single-plot studies and type 28 get their width from IndicatorBase.
                return super.getLineWidth(plotId);
        }
    }

    /**
     * Returns the color for a plot id of a multi-plot study, read from its named entry and cast to
     * Integer. Unknown ids log and return 0. The ids and the studies covered are the same as in
     * getLineWidth.
     */
    @Override
    public final int getPlotColor(final int plotId) {
        switch (type) {
            case 1:
                switch (plotId) {
                    case 0:
                        return ((Integer) (this.findParam("Up Color").value)).intValue();
                    case 1:
                        return ((Integer) (this.findParam("Down Color").value)).intValue();
                    default:
                        Log.e("SCXAroonOscillatorIndicator", "aPlot index is out of range");
                        return 0;
                }
            case 3:
                switch (plotId) {
                    case 0:
                        return ((Integer) (this.findParam("Median Color").value)).intValue();
                    case 1:
                        return ((Integer) (this.findParam("Top Color").value)).intValue();
                    case 2:
                        return ((Integer) (this.findParam("Bottom Color").value)).intValue();
                    default:
                        Log.e("SCXBollingerBandsIndicator", "aPlot index is out of range");
                        return 0;
                }
            case 11:
                switch (plotId) {
                    case 0:
                        return ((Integer) (this.findParam("ADX Color").value)).intValue();
                    case 1:
                        return ((Integer) (this.findParam("DI+ Color").value)).intValue();
                    case 2:
                        return ((Integer) (this.findParam("DI- Color").value)).intValue();
                    default:
                        Log.e("SCXDirectionalMovementSystemIndicator", "aPlot index is out of range");
                        return 0;
                }
            case 12:
                switch (plotId) {
                    case 0:
                        return ((Integer) (this.findParam("Main Color").value)).intValue();
                    case 1:
                        return ((Integer) (this.findParam("Trigger Color").value)).intValue();
                    default:
                        Log.e("SCXEhlerFisherTransformIndicator", "aPlot index is out of range");
                        return 0;
                }
            case 16:
                switch (plotId) {
                    case 0:
                        return ((Integer) (this.findParam("High Color").value)).intValue();
                    case 1:
                        return ((Integer) (this.findParam("Low Color").value)).intValue();
                    default:
                        Log.e("SCXFractalChaosBandsIndicator", "aPlot index is out of range");
                        return 0;
                }
            case 19:
                switch (plotId) {
                    case 0:
                        return ((Integer) (this.findParam("Median Color").value)).intValue();
                    case 1:
                        return ((Integer) (this.findParam("Top Color").value)).intValue();
                    case 2:
                        return ((Integer) (this.findParam("Bottom Color").value)).intValue();
                    default:
                        Log.e("SCXHighLowBandsIndicator", "aPlot index is out of range");
                        return 0;
                }
            case 23:
                switch (plotId) {
                    case 0:
                        return ((Integer) (this.findParam("Top Color").value)).intValue();
                    case 1:
                        return ((Integer) (this.findParam("Bottom Color").value)).intValue();
                    default:
                        Log.e("SCXKeltnerChannelIndicator", "aPlot index is out of range");
                        return 0;
                }
            case 29:
                switch (plotId) {
                    case 0:
                        return ((Integer) (this.findParam("MACD Color").value)).intValue();
                    case 1:
                        return ((Integer) (this.findParam("Signal Color").value)).intValue();
                    default:
                        Log.e("SCXMACDIndicator", "aPlot index is out of range");
                        return 0;
                }
            default:
                // Single-plot studies and type 28 get their color from IndicatorBase.
                return super.getPlotColor(plotId);
        }
    }

    /**
     * Stores the study number only. It does not call init, so name and params are set by a later
     * init call, which compute depends on.
     */
    public IndicatorDefinition(final int type) {
        this.type = type;
    }
}
