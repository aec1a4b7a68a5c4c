/*
 * Describes one of many chart indicators, picked by an integer code, and turns that code into
 * three things: a named list of editable parameters with defaults, a computed result series, and
 * per-plot answers for name, colour and line width. init() builds the parameter list, taking the
 * master symbol, the master data series and the first chart panel from the owning chart. compute()
 * reads those parameters back by their labels, loads price data into a calculator object, then
 * hands it to computeResults and attach. The three per-plot getters also look values up by the
 * labels init() registered, so init() has to fill params before any of them runs.
 */
package app.chart;

import android.util.Log;

import java.util.ArrayList;

/**
 * One class serves codes 0 through 28, and each code has its own branch in init() and compute().
 * Every method switches on indicatorType, so adding an indicator means adding a matching branch in
 * each switch that needs one.
 */
public final class IndicatorSpec extends IndicatorBase
{
    /**
     * Fixed at construction, so an instance never changes which indicator it describes. Codes 0 to
     * 28 have explicit branches; any other value takes the VIDYA branch in compute() as well as in
     * init(), and falls to the IndexedBase-inherited getters for naming, colour and width.
     */
    public final int indicatorType;

    /**
     * Stores only the code; this constructor sets no name, params or seriesName, which init() and
     * compute() assign later.
     */
    public IndicatorSpec(final int indicatorType) {
        this.indicatorType = indicatorType;
    }

    /**
     * Assigns this.params a fresh list on every call, so an earlier list, and any values changed
     * in it, is replaced. Each branch adds entries in the same order: the input first (a "Symbol"
     * entry holding the chart's master symbol, or a series entry holding the master data series),
     * then the numeric settings with their defaults, then the panel, then a colour and a line
     * width for each plot. Branches that pass the chart's first panel put the indicator over the
     * prices; branches that pass null leave it without that panel.
     */
    @Override
    public final void init() {
        // These three locals are shared by the branches for codes 23, 24, 25 and the default;
        // every other branch declares its own final locals inside its braces.
        ChartPanel chartPanel;
        String s;
        IndexedSeries masterDataSerie;
        // The labels added here are the keys that compute() and the per-plot getters pass to
        // findParam, so a label renamed on one side and not the other breaks the lookup on the
        // other.
        switch (this.indicatorType) {
            // Ultimate Oscillator reads bars by symbol and takes three cycle lengths, 7, 14 and
            // 28; compute() uses the largest of the three as its lookback, 28 with these defaults.
            case 28: {
                final String masterSymbol = this.chart.getMasterSymbol();
                this.name = "Ultimate Oscillator";
                this.params = new ArrayList<IndicatorParameter>();
                // Every symbol-based branch registers its input the same way, with the same 7 and
                // the master symbol as the default, and compute() reads the value back with
                // toString().
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol, this.params);
                ChartUtils.addIntSeries("Cycle1", 7, this.params);
                ChartUtils.addIntSeries("Cycle2", 14, this.params);
                ChartUtils.addIntSeries("Cycle3", 28, this.params);
                // A null panel here, as in every non-overlay branch, where the overlay branches
                // pass the chart's first panel instead.
                this.params.add(IndicatorParameter.ofPanel(null));
                // With only one colour and one width, this code is not in the per-plot switches
                // further down, so the IndicatorBase versions of getPlotColor and getLineWidth
                // answer for it.
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            case 26:
            case 27: {
                // True Range gets a panel of its own; Typical Price is drawn over the prices, as
                // Median Price is.
                final String masterSymbol = this.chart.getMasterSymbol();
                // Codes 26 and 27 build identical lists and differ only in the name and the panel
                // chosen on the line after this one.
                this.name = this.indicatorType == 26 ? "True Range" : "Typical Price";
                this.params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries("Symbol", 7, masterSymbol, this.params);
                // The ternary decides before the list is touched, so the chart's panel list is
                // read only for Typical Price; True Range passes null without fetching any panel.
                this.params.add(IndicatorParameter.ofPanel(this.indicatorType == 26 ? null : (ChartPanel)this.chart.getChartPanels().panels.get(0)));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // Triangular Moving Average draws over the first panel with a 14-bar default period,
            // which compute() doubles to a lookback of 28.
            case 25: {
                this.name = "Triangular Moving Average";
                s = "Period";
                masterDataSerie = this.chart.getMasterDataSerie();
                // The panel is fetched before params is created, and it is the first entry of the
                // chart's panel list, the same one every overlay branch uses.
                chartPanel = (ChartPanel)this.chart.getChartPanels().panels.get(0);
                (this.params = new ArrayList<IndicatorParameter>()).add(IndicatorParameter.ofSeries(masterDataSerie));
                // The period is added right after the series entry; compute() finds it by the
                // label "Period", not by its position.
                ChartUtils.addIntSeries(s, 14, this.params);
                this.params.add(IndicatorParameter.ofPanel(chartPanel));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // Time Series Moving Average builds the same list as code 25; the two differ in name
            // and in the number compute() passes to PeriodCalc (25 here, 26 there).
            case 24: {
                this.name = "Time Series Moving Average";
                s = "Period";
                masterDataSerie = this.chart.getMasterDataSerie();
                chartPanel = (ChartPanel)this.chart.getChartPanels().panels.get(0);
                (this.params = new ArrayList<IndicatorParameter>()).add(IndicatorParameter.ofSeries(masterDataSerie));
                ChartUtils.addIntSeries(s, 14, this.params);
                this.params.add(IndicatorParameter.ofPanel(chartPanel));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // TRIX sits outside the price panel and defaults to period 8, which compute()
            // multiplies by four for a lookback of 32.
            case 23: {
                this.name = "TRIX";
                s = "Period";
                masterDataSerie = this.chart.getMasterDataSerie();
                (this.params = new ArrayList<IndicatorParameter>()).add(IndicatorParameter.ofSeries(masterDataSerie));
                ChartUtils.addIntSeries(s, 8, this.params);
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // Swing Index has a single float setting, LimitMoveValue, default 12.0.
            case 22: {
                final String masterSymbol = this.chart.getMasterSymbol();
                final String s2 = "Symbol";
                this.name = "Swing Index";
                this.params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries(s2, 7, masterSymbol, this.params);
                // compute() casts this value to Float, so the kind of entry made here and that
                // cast have to agree.
                ChartUtils.addFloatSeries("LimitMoveValue", 12.0f, this.params);
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // Stochastic Oscillator draws two lines, %K and %D, each with its own colour and width
            // entries.
            case 21: {
                final String masterSymbol2 = this.chart.getMasterSymbol();
                final String s3 = "Symbol";
                this.name = "Stochastic Oscillator";
                this.params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries(s3, 7, masterSymbol2, this.params);
                // The labels "PtcKSlowing" and "PtcDPeriod" are looked up verbatim in compute(),
                // so their spelling has to stay in step with it.
                ChartUtils.addIntSeries("PctKPeriod", 9, this.params);
                ChartUtils.addIntSeries("PtcKSlowing", 3, this.params);
                ChartUtils.addIntSeries("PtcDPeriod", 9, this.params);
                // A named int with value 1; compute() reads it as an Integer and passes it both to
                // the calculator and to getTypeName for the series name.
                this.params.add(IndicatorParameter.ofNamedInt(1, "MA Type"));
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "%K Color"));
                ChartUtils.addFloatSeries("%K Line Width", 2.0f, this.params);
                // The second plot gets its own colour default, distinct from the first, so the two
                // lines can be told apart before the user changes them.
                this.params.add(IndicatorParameter.ofIndexed(-16711936, "%D Color"));
                ChartUtils.addFloatSeries("%D Line Width", 2.0f, this.params);
                break;
            }
            // Stochastic Momentum Index takes four periods (13, 25, 2, 9) and two MA types, both
            // defaulting to 2, one for %K and one for %D.
            case 20: {
                final String masterSymbol3 = this.chart.getMasterSymbol();
                final String s4 = "Symbol";
                this.name = "Stochastic Momentum Index";
                this.params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries(s4, 7, masterSymbol3, this.params);
                ChartUtils.addIntSeries("PctKPeriod", 13, this.params);
                ChartUtils.addIntSeries("PtcKSmooth", 25, this.params);
                ChartUtils.addIntSeries("PtcKDblSmooth", 2, this.params);
                ChartUtils.addIntSeries("PtcDPeriod", 9, this.params);
                // Two separate MA-type entries; compute() reads "MA Type" into kMaType and
                // "PtcDMAType" into dMaType.
                this.params.add(IndicatorParameter.ofNamedInt(2, "MA Type"));
                this.params.add(IndicatorParameter.ofNamedInt(2, "PtcDMAType"));
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "%K Color"));
                ChartUtils.addFloatSeries("%K Line Width", 2.0f, this.params);
                this.params.add(IndicatorParameter.ofIndexed(-16711936, "%D Color"));
                ChartUtils.addFloatSeries("%D Line Width", 2.0f, this.params);
                break;
            }
            // Standard Deviation works on a data series instead of a symbol and stores its
            // deviation count as an int, default 2, which compute() casts to Integer.
            case 19: {
                final IndexedSeries masterDataSerie2 = this.chart.getMasterDataSerie();
                this.name = "Standard Deviation";
                this.params = new ArrayList<IndicatorParameter>();
                this.params.add(IndicatorParameter.ofSeries(masterDataSerie2));
                ChartUtils.addIntSeries("Period", 14, this.params);
                ChartUtils.addIntSeries("StandardDev", 2, this.params);
                this.params.add(IndicatorParameter.ofNamedInt(1, "MA Type"));
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // Schaff Trend Cycle takes a period plus long and short cycles (14, 16, 8) and an MA
            // type; compute() uses only the period as its lookback.
            case 18: {
                final String masterSymbol4 = this.chart.getMasterSymbol();
                final String s5 = "Symbol";
                this.name = "Schaff Trend Cycle";
                this.params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries(s5, 7, masterSymbol4, this.params);
                ChartUtils.addIntSeries("Period", 14, this.params);
                ChartUtils.addIntSeries("LongCycle", 16, this.params);
                ChartUtils.addIntSeries("ShortCycle", 8, this.params);
                this.params.add(IndicatorParameter.ofNamedInt(1, "MA Type"));
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // STARC draws a top and a bottom band; its Shift is a float, default 1.1, which
            // compute() stores as the band calculator's deviations.
            case 17: {
                final String masterSymbol5 = this.chart.getMasterSymbol();
                final String s6 = "Symbol";
                this.name = "STARC";
                this.params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries(s6, 7, masterSymbol5, this.params);
                ChartUtils.addIntSeries("Period", 14, this.params);
                ChartUtils.addFloatSeries("Shift", 1.1f, this.params);
                this.params.add(IndicatorParameter.ofNamedInt(1, "MA Type"));
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Top Color"));
                ChartUtils.addFloatSeries("Top Line Width", 2.0f, this.params);
                this.params.add(IndicatorParameter.ofIndexed(-16711936, "Bottom Color"));
                ChartUtils.addFloatSeries("Bottom Line Width", 2.0f, this.params);
                break;
            }
            // Relative Strength Index uses a series input and a 14-bar period, which compute()
            // turns into a lookback of 15.
            case 16: {
                final IndexedSeries masterDataSerie3 = this.chart.getMasterDataSerie();
                this.name = "Relative Strength Index";
                this.params = new ArrayList<IndicatorParameter>();
                this.params.add(IndicatorParameter.ofSeries(masterDataSerie3));
                ChartUtils.addIntSeries("Period", 14, this.params);
                this.params.add(IndicatorParameter.ofPanel(null));
                // The colour is built from three components through addColorSeries instead of the
                // ofIndexed form most branches use; compute() never reads it, only the getters do.
                ChartUtils.addColorSeries(180, 0, 0, "Color", this.params);
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // Random Walk Index draws High and Low lines, each with its own colour and width, from
            // bars read by symbol.
            case 15: {
                final String masterSymbol6 = this.chart.getMasterSymbol();
                final String s7 = "Symbol";
                this.name = "Random Walk Index";
                this.params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries(s7, 7, masterSymbol6, this.params);
                ChartUtils.addIntSeries("Period", 14, this.params);
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "High Color"));
                ChartUtils.addFloatSeries("High Line Width", 2.0f, this.params);
                this.params.add(IndicatorParameter.ofIndexed(-16711936, "Low Color"));
                ChartUtils.addFloatSeries("Low Line Width", 2.0f, this.params);
                break;
            }
            // Rainbow Oscillator takes a count of levels, default 8, which compute() also uses
            // directly as the lookback.
            case 14: {
                final IndexedSeries masterDataSerie4 = this.chart.getMasterDataSerie();
                this.name = "Rainbow Oscillator";
                this.params = new ArrayList<IndicatorParameter>();
                this.params.add(IndicatorParameter.ofSeries(masterDataSerie4));
                ChartUtils.addIntSeries("Levels", 8, this.params);
                this.params.add(IndicatorParameter.ofNamedInt(1, "MA Type"));
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // RAVI takes a long and a short cycle, 14 and 8; compute() lists them in the opposite
            // order in the series name.
            case 13: {
                final IndexedSeries masterDataSerie5 = this.chart.getMasterDataSerie();
                this.name = "RAVI";
                this.params = new ArrayList<IndicatorParameter>();
                this.params.add(IndicatorParameter.ofSeries(masterDataSerie5));
                ChartUtils.addIntSeries("LongCycle", 14, this.params);
                ChartUtils.addIntSeries("ShortCycle", 8, this.params);
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // QStick reads bars by symbol, with a 14-bar period and an MA type.
            case 12: {
                final String masterSymbol7 = this.chart.getMasterSymbol();
                final String s8 = "Symbol";
                this.name = "QStick";
                this.params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries(s8, 7, masterSymbol7, this.params);
                ChartUtils.addIntSeries("Period", 14, this.params);
                this.params.add(IndicatorParameter.ofNamedInt(1, "MA Type"));
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // Prime Number Oscillator has no numeric settings at all, only the input series,
            // panel, colour and width, and compute() runs it with a lookback of 0.
            case 11: {
                final IndexedSeries masterDataSerie6 = this.chart.getMasterDataSerie();
                this.name = "Prime Number Oscillator";
                this.params = new ArrayList<IndicatorParameter>();
                this.params.add(IndicatorParameter.ofSeries(masterDataSerie6));
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // Prime Number Bands draws a top and a bottom line over the first panel, with no
            // numeric settings.
            case 10: {
                final String masterSymbol8 = this.chart.getMasterSymbol();
                final String s9 = "Symbol";
                final ChartPanel chartPanel2 = (ChartPanel)this.chart.getChartPanels().panels.get(0);
                this.name = "Prime Number Bands";
                this.params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries(s9, 7, masterSymbol8, this.params);
                this.params.add(IndicatorParameter.ofPanel(chartPanel2));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Top Color"));
                ChartUtils.addFloatSeries("Top Line Width", 2.0f, this.params);
                this.params.add(IndicatorParameter.ofIndexed(-16711936, "Bottom Color"));
                ChartUtils.addFloatSeries("Bottom Line Width", 2.0f, this.params);
                break;
            }
            // Price ROC defaults to a 12-bar period, used unchanged as the lookback.
            case 9: {
                final IndexedSeries masterDataSerie7 = this.chart.getMasterDataSerie();
                this.name = "Price ROC";
                this.params = new ArrayList<IndicatorParameter>();
                this.params.add(IndicatorParameter.ofSeries(masterDataSerie7));
                ChartUtils.addIntSeries("Period", 12, this.params);
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // Price Oscillator takes a long and a short cycle (22, 14) and an MA type; the
            // lookback is the larger cycle.
            case 8: {
                final IndexedSeries masterDataSerie8 = this.chart.getMasterDataSerie();
                this.name = "Price Oscillator";
                this.params = new ArrayList<IndicatorParameter>();
                this.params.add(IndicatorParameter.ofSeries(masterDataSerie8));
                ChartUtils.addIntSeries("LongCycle", 22, this.params);
                ChartUtils.addIntSeries("ShortCycle", 14, this.params);
                this.params.add(IndicatorParameter.ofNamedInt(1, "MA Type"));
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // Pretty Good Oscillator reads bars by symbol with a 14-bar period, looked back over
            // period plus one bars.
            case 7: {
                final String masterSymbol9 = this.chart.getMasterSymbol();
                final String s10 = "Symbol";
                this.name = "Pretty Good Oscillator";
                this.params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries(s10, 7, masterSymbol9, this.params);
                ChartUtils.addIntSeries("Period", 14, this.params);
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // Pivot Points overlays the first panel and has no numeric settings; its levels come
            // from the chart's plotted data at compute time, not from parameters.
            case 6: {
                final IndexedSeries masterDataSerie9 = this.chart.getMasterDataSerie();
                final ChartPanel chartPanel3 = (ChartPanel)this.chart.getChartPanels().panels.get(0);
                this.name = "Pivot Points";
                (this.params = new ArrayList<IndicatorParameter>()).add(IndicatorParameter.ofSeries(masterDataSerie9));
                this.params.add(IndicatorParameter.ofPanel(chartPanel3));
                // The colour again comes from addColorSeries, and the width default is 1.0 instead
                // of 2.0; getPlotColor and getLineWidth read these two labels for any plot index.
                ChartUtils.addColorSeries(204, 102, 0, "Color", this.params);
                ChartUtils.addFloatSeries("Line Width", 1.0f, this.params);
                break;
            }
            // Performance Index needs only a series input and is computed with a lookback of 0.
            case 5: {
                final IndexedSeries masterDataSerie10 = this.chart.getMasterDataSerie();
                this.name = "Performance Index";
                this.params = new ArrayList<IndicatorParameter>();
                this.params.add(IndicatorParameter.ofSeries(masterDataSerie10));
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // Parabolic SAR overlays the first panel with two float acceleration factors, 0.02 and
            // 0.2, and the widest default line width in this class, 5.0.
            case 4: {
                final String masterSymbol10 = this.chart.getMasterSymbol();
                final String s11 = "Symbol";
                final ChartPanel chartPanel4 = (ChartPanel)this.chart.getChartPanels().panels.get(0);
                this.name = "Parabolic SAR";
                this.params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries(s11, 7, masterSymbol10, this.params);
                ChartUtils.addFloatSeries("MinAF", 0.02f, this.params);
                ChartUtils.addFloatSeries("MaxAF", 0.2f, this.params);
                this.params.add(IndicatorParameter.ofPanel(chartPanel4));
                ChartUtils.addColorSeries(204, 204, 0, "Color", this.params);
                ChartUtils.addFloatSeries("Line Width", 5.0f, this.params);
                break;
            }
            // Moving Average Envelope overlays the first panel with a period, an MA type and a
            // float Shift of 5.0, and draws a top and a bottom line.
            case 3: {
                final IndexedSeries masterDataSerie11 = this.chart.getMasterDataSerie();
                final ChartPanel chartPanel5 = (ChartPanel)this.chart.getChartPanels().panels.get(0);
                this.name = "Moving Average Envelope";
                (this.params = new ArrayList<IndicatorParameter>()).add(IndicatorParameter.ofSeries(masterDataSerie11));
                ChartUtils.addIntSeries("Period", 14, this.params);
                this.params.add(IndicatorParameter.ofNamedInt(1, "MA Type"));
                ChartUtils.addFloatSeries("Shift", 5.0f, this.params);
                this.params.add(IndicatorParameter.ofPanel(chartPanel5));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Top Color"));
                ChartUtils.addFloatSeries("Top Line Width", 2.0f, this.params);
                this.params.add(IndicatorParameter.ofIndexed(-16711936, "Bottom Color"));
                ChartUtils.addFloatSeries("Bottom Line Width", 2.0f, this.params);
                break;
            }
            // Momentum Oscillator takes a series and a 14-bar period, giving a lookback of 15 in
            // compute().
            case 2: {
                final IndexedSeries masterDataSerie12 = this.chart.getMasterDataSerie();
                this.name = "Momentum Oscillator";
                (this.params = new ArrayList<IndicatorParameter>()).add(IndicatorParameter.ofSeries(masterDataSerie12));
                ChartUtils.addIntSeries("Period", 14, this.params);
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // Median Price reads bars by symbol and draws one line over the first panel, with no
            // numeric settings.
            case 1: {
                final String masterSymbol11 = this.chart.getMasterSymbol();
                final String s12 = "Symbol";
                final ChartPanel chartPanel6 = (ChartPanel)this.chart.getChartPanels().panels.get(0);
                this.name = "Median Price";
                this.params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries(s12, 7, masterSymbol11, this.params);
                this.params.add(IndicatorParameter.ofPanel(chartPanel6));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // Mass Index reads bars by symbol with a period of 8, which compute() triples to a
            // lookback of 24.
            case 0: {
                final String masterSymbol12 = this.chart.getMasterSymbol();
                final String s13 = "Symbol";
                this.name = "Mass Index";
                this.params = new ArrayList<IndicatorParameter>();
                ChartUtils.addNamedSeries(s13, 7, masterSymbol12, this.params);
                ChartUtils.addIntSeries("Period", 8, this.params);
                this.params.add(IndicatorParameter.ofPanel(null));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
            // Any type without its own case here, whether negative or above 28, is set up as VIDYA
            // with Period and R2Scale.
            default: {
                // Besides the period, the fallback adds R2Scale as a float, default 0.65, which
                // compute() casts back to Float.
                this.name = "VIDYA Moving Average";
                s = "Period";
                masterDataSerie = this.chart.getMasterDataSerie();
                chartPanel = (ChartPanel)this.chart.getChartPanels().panels.get(0);
                (this.params = new ArrayList<IndicatorParameter>()).add(IndicatorParameter.ofSeries(masterDataSerie));
                ChartUtils.addIntSeries(s, 14, this.params);
                ChartUtils.addFloatSeries("R2Scale", 0.65f, this.params);
                this.params.add(IndicatorParameter.ofPanel(chartPanel));
                this.params.add(IndicatorParameter.ofIndexed(-65536, "Color"));
                ChartUtils.addFloatSeries("Line Width", 2.0f, this.params);
                break;
            }
        }
    }

    /**
     * Each branch reads its settings back by the labels init() registered, casting each value to
     * the kind stored there: Integer, Float, IndexedSeries, or toString() for the symbol. It then
     * sets seriesName, builds a calculator sized to the input, copies the input in, sets the
     * calculator's fields, calls clearCache(), and only after that computeResults() and attach().
     * Symbol branches size the calculator from chart.getOhlcSeries(4, symbol) and fill it with
     * fillOhlc; series branches fill it with fillSeries under the name "Source". Every branch
     * passes one lookback value twice to computeResults.
     */
    @Override
    public final void compute() {
        switch (this.indicatorType) {
            case 0: {
                // With the default period 8 the series name becomes "Mass Idx(8)" and the lookback
                // below is 8 * 3 = 24.
                final int period = (Integer)this.findParam("Period").value;
                this.seriesName = String.format("Mass Idx(%d)", period);
                final String symbol = this.findParam("Symbol").value.toString();
                // The size of this series becomes the calculator's capacity, and fillOhlc is given
                // the same symbol, so capacity and data come from one instrument.
                final DataPointSeries series = this.chart.getOhlcSeries(4, symbol);
                final int size = series.size();
                // PeriodCalc is shared by nine indicators, told apart only by this second
                // argument: 17 here, 18 Momentum, 19 Pretty Good, 20 Price ROC, 21 Random Walk, 22
                // RSI, 24 TRIX, 25 TSMA, 26 TMA.
                final PeriodCalc calc = new PeriodCalc(size, 17);
                this.fillOhlc(symbol, calc);
                // The period is set after the data is copied in, and clearCache() follows all the
                // settings, so computeResults works from the current values.
                calc.period = period;
                calc.clearCache();
                final int lookback = period * 3;
                // The same lookback goes in as both the second and the third argument, here 24 for
                // the default period.
                this.computeResults(calc, lookback, lookback, series);
                this.attach();
                return;
            }
            case 1: {
                // Median Price has a fixed name with no settings in it, and both lookback
                // arguments are 0.
                this.seriesName = "Median Price";
                final String symbol = this.findParam("Symbol").value.toString();
                final DataPointSeries series = this.chart.getOhlcSeries(4, symbol);
                final int size = series.size();
                // IndicatorCalculator2 is shared in the same way, keyed 4 here, 5 Performance, 6
                // Prime Bands, 7 Prime Osc, 8 True Range, 9 Typical Price.
                final IndicatorCalculator2 calc = new IndicatorCalculator2(size, 4);
                this.fillOhlc(symbol, calc);
                calc.clearCache();
                this.computeResults(calc, 0, 0, series);
                this.attach();
                return;
            }
            case 2: {
                // Momentum's lookback is one bar more than the period: 14 gives "Momentum Osc(14)"
                // and a lookback of 15.
                final int period = (Integer)this.findParam("Period").value;
                this.seriesName = String.format("Momentum Osc(%d)", period);
                final IndexedSeries source = (IndexedSeries)this.findParam("Series").value;
                final int size = source.size();
                final PeriodCalc calc = new PeriodCalc(size, 18);
                // fillSeries is static and takes the chosen source series itself, so any series
                // the user picked in the Series parameter is used, not only the master one.
                IndicatorBase.fillSeries(source, calc, "Source");
                calc.period = period;
                calc.clearCache();
                final int lookback = period + 1;
                this.computeResults(calc, lookback, lookback, source);
                this.attach();
                return;
            }
            case 3: {
                // Shift is read as a Float and the period and MA type as Integers, matching the
                // entries made in init().
                final int period = (Integer)this.findParam("Period").value;
                final float shift = (Float)this.findParam("Shift").value;
                final int maType = (Integer)this.findParam("MA Type").value;
                // %f prints six decimals in the default locale, so a shift of 5.0 shows as
                // "5.000000", or with a comma as the separator on devices whose locale uses one.
                this.seriesName = String.format("Envelope(%d, %s, %f)", period, IndicatorBase.getTypeName(maType), shift);
                final IndexedSeries source = (IndexedSeries)this.findParam("Series").value;
                final int size = source.size();
                // A band calculator with key 2; the Shift value is stored in its deviations field
                // below.
                final BandsIndicator envelope = new BandsIndicator(size, 2);
                IndicatorBase.fillSeries(source, envelope, "Source");
                envelope.period = period;
                envelope.deviations = shift;
                envelope.movingAverageType = maType;
                envelope.clearCache();
                // The lookback equals the period, 14 by default.
                this.computeResults(envelope, period, period, source);
                this.attach();
                return;
            }
            case 4: {
                // Both acceleration factors are Floats; %.2f prints the defaults as "Parabolic
                // SAR(0.02, 0.20)".
                final float minAf = (Float)this.findParam("MinAF").value;
                final float maxAf = (Float)this.findParam("MaxAF").value;
                this.seriesName = String.format("Parabolic SAR(%.2f, %.2f)", minAf, maxAf);
                final String symbol = this.findParam("Symbol").value.toString();
                final DataPointSeries series = this.chart.getOhlcSeries(4, symbol);
                final int size = series.size();
                final ParabolicSarIndicator parabolicSarIndicator = new ParabolicSarIndicator(size);
                this.fillOhlc(symbol, parabolicSarIndicator);
                // Both factors are set before clearCache(), and the lookback passed below is a
                // fixed 2 whatever the factors are.
                parabolicSarIndicator.maxAccelerationFactor = maxAf;
                parabolicSarIndicator.minAccelerationFactor = minAf;
                parabolicSarIndicator.clearCache();
                this.computeResults(parabolicSarIndicator, 2, 2, series);
                this.attach();
                return;
            }
            case 5: {
                // A fixed name and a series input with no settings; the lookback is 0.
                this.seriesName = "Performance Idx";
                final IndexedSeries source = (IndexedSeries)this.findParam("Series").value;
                final int size = source.size();
                final IndicatorCalculator2 calc = new IndicatorCalculator2(size, 5);
                IndicatorBase.fillSeries(source, calc, "Source");
                calc.clearCache();
                this.computeResults(calc, 0, 0, source);
                this.attach();
                return;
            }
            case 6: {
                // Pivot levels are taken from the second-to-last bar of the main panel's first plot
                final int rows = ((IndexedSeries)((AbstractChartPlot)((ChartPanel)this.chart.getChartPanels().panels.get(0)).itemList.get(0)).getMarkers().get(0)).size();
                // Needs at least two rows, since it reads the second-to-last one; with fewer the
                // branch skips everything, leaving seriesName and the attached results as they
                // were. With 100 rows the index is 98.
                if (rows >= 2) {
                    // The first panel's first plot must be an AbstractChartPlot whose markers list
                    // is read at positions 0 to 3; all four values come from the same row index.
                    final IndexedSeries firstSeries = (IndexedSeries)((AbstractChartPlot)((ChartPanel)this.chart.getChartPanels().panels.get(0)).itemList.get(0)).getMarkers().get(0);
                    final int index = rows - 2;
                    final float value0 = firstSeries.floatValueAt(index);
                    final float value1 = ((IndexedSeries)((AbstractChartPlot)((ChartPanel)this.chart.getChartPanels().panels.get(0)).itemList.get(0)).getMarkers().get(1)).floatValueAt(index);
                    final float value2 = ((IndexedSeries)((AbstractChartPlot)((ChartPanel)this.chart.getChartPanels().panels.get(0)).itemList.get(0)).getMarkers().get(2)).floatValueAt(index);
                    final float value3 = ((IndexedSeries)((AbstractChartPlot)((ChartPanel)this.chart.getChartPanels().panels.get(0)).itemList.get(0)).getMarkers().get(3)).floatValueAt(index);
                    this.seriesName = "Pivot Points";
                    final IndexedSeries source = (IndexedSeries)this.findParam("Series").value;
                    final int size = source.size();
                    // The four floats are widened to doubles in marker order 0, 1, 2, 3, and that
                    // order is the one PivotPoints receives.
                    final PivotPoints pivotPoints = new PivotPoints(new double[]{value0, value1, value2, value3}, size);
                    IndicatorBase.fillSeries(source, pivotPoints, "Source");
                    pivotPoints.clearCache();
                    // The pivot calculator is filled from the Series parameter, while its levels
                    // come from the plot read above, so the two can come from different data.
                    this.computeResults(pivotPoints, 0, 0, source);
                    this.attach();
                }
                // Reached both after a computed result and when there were too few rows.
                return;
            }
            case 7: {
                // Lookback is period plus one, 15 for the default 14.
                final int period = (Integer)this.findParam("Period").value;
                this.seriesName = String.format("Pretty Good Osc(%d)", period);
                final String symbol = this.findParam("Symbol").value.toString();
                final DataPointSeries series = this.chart.getOhlcSeries(4, symbol);
                final int size = series.size();
                final PeriodCalc calc = new PeriodCalc(size, 19);
                this.fillOhlc(symbol, calc);
                calc.period = period;
                calc.clearCache();
                final int lookback = period + 1;
                this.computeResults(calc, lookback, lookback, series);
                this.attach();
                return;
            }
            case 8: {
                // Price Oscillator's lookback below is the larger cycle: max(22, 14) = 22 with the
                // defaults.
                final int longCycle = (Integer)this.findParam("LongCycle").value;
                final int shortCycle = (Integer)this.findParam("ShortCycle").value;
                final int maType = (Integer)this.findParam("MA Type").value;
                this.seriesName = String.format("Price Osc(%d, %d, %s)", longCycle, shortCycle, IndicatorBase.getTypeName(maType));
                final IndexedSeries source = (IndexedSeries)this.findParam("Series").value;
                final int size = source.size();
                final IndicatorCalculator calc = new IndicatorCalculator(size, 3);
                IndicatorBase.fillSeries(source, calc, "Source");
                // The long cycle is stored in maType, the short cycle in secondParam and the MA
                // type in period; the calculator with key 3 receives them through these fields.
                calc.maType = longCycle;
                calc.secondParam = shortCycle;
                calc.period = maType;
                calc.clearCache();
                final int lookback = Math.max(longCycle, shortCycle);
                this.computeResults(calc, lookback, lookback, source);
                this.attach();
                return;
            }
            case 9: {
                // The lookback is the period itself, 12 by default, with no extra bar added.
                final int period = (Integer)this.findParam("Period").value;
                this.seriesName = String.format("Price ROC(%d)", period);
                final IndexedSeries source = (IndexedSeries)this.findParam("Series").value;
                final int size = source.size();
                final PeriodCalc calc = new PeriodCalc(size, 20);
                IndicatorBase.fillSeries(source, calc, "Source");
                calc.period = period;
                calc.clearCache();
                this.computeResults(calc, period, period, source);
                this.attach();
                return;
            }
            case 10: {
                // No settings go into this name, and the band calculator has nothing to set beyond
                // its data.
                this.seriesName = "Prime Num Bands";
                final String symbol = this.findParam("Symbol").value.toString();
                final DataPointSeries series = this.chart.getOhlcSeries(4, symbol);
                final int size = series.size();
                final IndicatorCalculator2 calc = new IndicatorCalculator2(size, 6);
                this.fillOhlc(symbol, calc);
                calc.clearCache();
                this.computeResults(calc, 0, 0, series);
                this.attach();
                return;
            }
            case 11: {
                // Like Performance Index, this branch has no settings and a lookback of 0.
                this.seriesName = "Prime Num Osc";
                final IndexedSeries source = (IndexedSeries)this.findParam("Series").value;
                final int size = source.size();
                final IndicatorCalculator2 calc = new IndicatorCalculator2(size, 7);
                IndicatorBase.fillSeries(source, calc, "Source");
                calc.clearCache();
                this.computeResults(calc, 0, 0, source);
                this.attach();
                return;
            }
            case 12: {
                // QStick uses TaIndicator with key 3; RAVI uses key 4 and Rainbow key 5.
                final int period = (Integer)this.findParam("Period").value;
                final int maType = (Integer)this.findParam("MA Type").value;
                this.seriesName = String.format("QStick(%d, %s)", period, IndicatorBase.getTypeName(maType));
                final String symbol = this.findParam("Symbol").value.toString();
                final DataPointSeries series = this.chart.getOhlcSeries(4, symbol);
                final int size = series.size();
                // The symbol's bars go in through fillOhlc, while RAVI and Rainbow fill the same
                // class through fillSeries instead.
                final TaIndicator calc = new TaIndicator(size, 3);
                this.fillOhlc(symbol, calc);
                calc.period = period;
                calc.maType = maType;
                calc.clearCache();
                this.computeResults(calc, period, period, series);
                this.attach();
                return;
            }
            case 13: {
                // The name lists the short cycle first: defaults give "RAVI(8, 14)".
                final int longCycle = (Integer)this.findParam("LongCycle").value;
                final int shortCycle = (Integer)this.findParam("ShortCycle").value;
                this.seriesName = String.format("RAVI(%d, %d)", shortCycle, longCycle);
                final IndexedSeries source = (IndexedSeries)this.findParam("Series").value;
                final int size = source.size();
                final TaIndicator calc = new TaIndicator(size, 4);
                IndicatorBase.fillSeries(source, calc, "Source");
                // The long cycle goes into maType and the short cycle into period, the fields the
                // key-4 calculator is given.
                calc.maType = longCycle;
                calc.period = shortCycle;
                calc.clearCache();
                // Twice the larger cycle: max(14, 8) * 2 = 28.
                final int lookback = Math.max(longCycle, shortCycle) * 2;
                this.computeResults(calc, lookback, lookback, source);
                this.attach();
                return;
            }
            case 14: {
                // The level count doubles as both the calculator's period and the lookback, 8 by
                // default.
                final int levels = (Integer)this.findParam("Levels").value;
                final int maType = (Integer)this.findParam("MA Type").value;
                this.seriesName = String.format("Rainbow Osc(%d, %s)", levels, IndicatorBase.getTypeName(maType));
                final IndexedSeries source = (IndexedSeries)this.findParam("Series").value;
                final int size = source.size();
                final TaIndicator calc = new TaIndicator(size, 5);
                IndicatorBase.fillSeries(source, calc, "Source");
                calc.period = levels;
                calc.maType = maType;
                calc.clearCache();
                this.computeResults(calc, levels, levels, source);
                this.attach();
                return;
            }
            case 15: {
                // The base name already says "High"; getSeriesName then adds ".High" or ".Low" per
                // plot.
                final int period = (Integer)this.findParam("Period").value;
                this.seriesName = String.format("Random Walk Idx High(%d)", period);
                final String symbol = this.findParam("Symbol").value.toString();
                final DataPointSeries series = this.chart.getOhlcSeries(4, symbol);
                final int size = series.size();
                final PeriodCalc calc = new PeriodCalc(size, 21);
                this.fillOhlc(symbol, calc);
                calc.period = period;
                calc.clearCache();
                // Twice the period, 28 for the default 14.
                final int lookback = period * 2;
                this.computeResults(calc, lookback, lookback, series);
                this.attach();
                return;
            }
            case 16: {
                // "RSI(14)" with a lookback of 15 by default.
                final int period = (Integer)this.findParam("Period").value;
                this.seriesName = String.format("RSI(%d)", period);
                final IndexedSeries source = (IndexedSeries)this.findParam("Series").value;
                final int size = source.size();
                final PeriodCalc calc = new PeriodCalc(size, 22);
                IndicatorBase.fillSeries(source, calc, "Source");
                calc.period = period;
                calc.clearCache();
                final int lookback = period + 1;
                this.computeResults(calc, lookback, lookback, source);
                this.attach();
                return;
            }
            case 17: {
                // Defaults give "STARC(14, 1.100000, …)", with the MA type's name from getTypeName
                // at the end.
                final int period = (Integer)this.findParam("Period").value;
                final float shift = (Float)this.findParam("Shift").value;
                final int maType = (Integer)this.findParam("MA Type").value;
                this.seriesName = String.format("STARC(%d, %f, %s)", period, shift, IndicatorBase.getTypeName(maType));
                final String symbol = this.findParam("Symbol").value.toString();
                final DataPointSeries series = this.chart.getOhlcSeries(4, symbol);
                final int size = series.size();
                // OnePeriodWindow is used through the BandsIndicator type, so it gets the same
                // period, deviations and movingAverageType fields as the envelope in code 3.
                final BandsIndicator starc = new OnePeriodWindow(size);
                this.fillOhlc(symbol, starc);
                starc.period = period;
                starc.deviations = shift;
                starc.movingAverageType = maType;
                starc.clearCache();
                // Period plus one, 15 by default.
                final int lookback = period + 1;
                this.computeResults(starc, lookback, lookback, series);
                this.attach();
                return;
            }
            case 18: {
                // Four settings are read, but only the period sets the lookback, 14 by default,
                // whatever the cycles are.
                final int period = (Integer)this.findParam("Period").value;
                final int longCycle = (Integer)this.findParam("LongCycle").value;
                final int shortCycle = (Integer)this.findParam("ShortCycle").value;
                final int maType = (Integer)this.findParam("MA Type").value;
                this.seriesName = String.format("Schaff Trend Cycle(%d, %d, %d, %s)", period, longCycle, shortCycle, IndicatorBase.getTypeName(maType));
                final String symbol = this.findParam("Symbol").value.toString();
                final DataPointSeries series = this.chart.getOhlcSeries(4, symbol);
                final int size = series.size();
                // TechnicalIndicator with key 1; the Stochastic Oscillator uses the same class
                // with key 2.
                final TechnicalIndicator technicalIndicator = new TechnicalIndicator(size, 1);
                this.fillOhlc(symbol, technicalIndicator);
                technicalIndicator.period = period;
                technicalIndicator.longPeriod = longCycle;
                technicalIndicator.shortPeriod = shortCycle;
                // The MA type goes into the field named smoothing.
                technicalIndicator.smoothing = maType;
                technicalIndicator.clearCache();
                this.computeResults(technicalIndicator, period, period, series);
                this.attach();
                return;
            }
            case 19: {
                // The name is spelled "Std Div", so defaults give "Std Div(14, 2, …)".
                final int period = (Integer)this.findParam("Period").value;
                final int standardDev = (Integer)this.findParam("StandardDev").value;
                final int maType = (Integer)this.findParam("MA Type").value;
                this.seriesName = String.format("Std Div(%d, %d, %s)", period, standardDev, IndicatorBase.getTypeName(maType));
                final IndexedSeries source = (IndexedSeries)this.findParam("Series").value;
                final int size = source.size();
                final IndicatorCalculator calc = new IndicatorCalculator(size, 4);
                IndicatorBase.fillSeries(source, calc, "Source");
                calc.period = period;
                calc.maType = maType;
                // The deviation count goes into secondParam, alongside period and maType.
                calc.secondParam = standardDev;
                calc.clearCache();
                this.computeResults(calc, period, period, source);
                this.attach();
                return;
            }
            case 20: {
                // Six settings are read by label, two of them MA types converted to names for the
                // series label.
                final int kPeriod = (Integer)this.findParam("PctKPeriod").value;
                final int kSmooth = (Integer)this.findParam("PtcKSmooth").value;
                final int kDoubleSmooth = (Integer)this.findParam("PtcKDblSmooth").value;
                final int dPeriod = (Integer)this.findParam("PtcDPeriod").value;
                final int kMaType = (Integer)this.findParam("MA Type").value;
                final int dMaType = (Integer)this.findParam("PtcDMAType").value;
                this.seriesName = String.format("Stochastic Momentum Idx(%d, %d, %d, %d, %s, %s)", kPeriod, kSmooth, kDoubleSmooth, dPeriod, IndicatorBase.getTypeName(kMaType), IndicatorBase.getTypeName(dMaType));
                final String symbol = this.findParam("Symbol").value.toString();
                final DataPointSeries series = this.chart.getOhlcSeries(4, symbol);
                final int size = series.size();
                final StochasticMomentumIndex stochasticMomentumIndex = new StochasticMomentumIndex(size);
                this.fillOhlc(symbol, stochasticMomentumIndex);
                stochasticMomentumIndex.kPeriod = kPeriod;
                stochasticMomentumIndex.kSmoothPeriod = kSmooth;
                stochasticMomentumIndex.doubleSmoothPeriod = kDoubleSmooth;
                stochasticMomentumIndex.dPeriod = dPeriod;
                stochasticMomentumIndex.kMaType = kMaType;
                stochasticMomentumIndex.dMaType = dMaType;
                stochasticMomentumIndex.clearCache();
                // Twice the %K period: 13 * 2 = 26 with the defaults.
                final int lookback = kPeriod * 2;
                this.computeResults(stochasticMomentumIndex, lookback, lookback, series);
                this.attach();
                return;
            }
            case 21: {
                // Stochastic Oscillator reads three periods and one MA type; defaults name it
                // "Stochastic Osc(9, 3, 9, …)".
                final int kPeriod = (Integer)this.findParam("PctKPeriod").value;
                final int kSlowing = (Integer)this.findParam("PtcKSlowing").value;
                final int dPeriod = (Integer)this.findParam("PtcDPeriod").value;
                final int maType = (Integer)this.findParam("MA Type").value;
                this.seriesName = String.format("Stochastic Osc(%d, %d, %d, %s)", kPeriod, kSlowing, dPeriod, IndicatorBase.getTypeName(maType));
                final String symbol = this.findParam("Symbol").value.toString();
                final DataPointSeries series = this.chart.getOhlcSeries(4, symbol);
                final int size = series.size();
                final TechnicalIndicator technicalIndicator = new TechnicalIndicator(size, 2);
                this.fillOhlc(symbol, technicalIndicator);
                // The slowing period goes into shortPeriod and the %D period into longPeriod,
                // while the %K period alone sets the lookback, 9 by default.
                technicalIndicator.period = kPeriod;
                technicalIndicator.shortPeriod = kSlowing;
                technicalIndicator.longPeriod = dPeriod;
                technicalIndicator.smoothing = maType;
                technicalIndicator.clearCache();
                this.computeResults(technicalIndicator, kPeriod, kPeriod, series);
                this.attach();
                return;
            }
            case 22: {
                // The limit move is printed with %f, so the default name is "Swing
                // Idx(12.000000)".
                final float limitMoveValue = (Float)this.findParam("LimitMoveValue").value;
                this.seriesName = String.format("Swing Idx(%f)", limitMoveValue);
                final String symbol = this.findParam("Symbol").value.toString();
                final DataPointSeries series = this.chart.getOhlcSeries(4, symbol);
                final int size = series.size();
                final SwingIndexIndicator swingIndexIndicator = new SwingIndexIndicator(size, 1);
                this.fillOhlc(symbol, swingIndexIndicator);
                swingIndexIndicator.limitMoveValue = limitMoveValue;
                swingIndexIndicator.clearCache();
                // Swing Index is run with a lookback of 0.
                this.computeResults(swingIndexIndicator, 0, 0, series);
                this.attach();
                return;
            }
            case 23: {
                // Four times the period, 32 for the default 8, the largest default lookback here.
                final int period = (Integer)this.findParam("Period").value;
                this.seriesName = String.format("TRIX(%d)", period);
                final IndexedSeries source = (IndexedSeries)this.findParam("Series").value;
                final int size = source.size();
                final PeriodCalc calc = new PeriodCalc(size, 24);
                IndicatorBase.fillSeries(source, calc, "Source");
                calc.period = period;
                calc.clearCache();
                final int lookback = period * 4;
                this.computeResults(calc, lookback, lookback, source);
                this.attach();
                return;
            }
            case 24: {
                // TSMA and TMA share this shape, differing only in key (25, 26) and name; both use
                // twice the period, 28 by default.
                final int period = (Integer)this.findParam("Period").value;
                this.seriesName = String.format("TSMA(%d)", period);
                final IndexedSeries source = (IndexedSeries)this.findParam("Series").value;
                final int size = source.size();
                final PeriodCalc calc = new PeriodCalc(size, 25);
                IndicatorBase.fillSeries(source, calc, "Source");
                calc.period = period;
                calc.clearCache();
                final int lookback = period * 2;
                this.computeResults(calc, lookback, lookback, source);
                this.attach();
                return;
            }
            case 25: {
                final int period = (Integer)this.findParam("Period").value;
                this.seriesName = String.format("TMA(%d)", period);
                final IndexedSeries source = (IndexedSeries)this.findParam("Series").value;
                final int size = source.size();
                final PeriodCalc calc = new PeriodCalc(size, 26);
                IndicatorBase.fillSeries(source, calc, "Source");
                calc.period = period;
                calc.clearCache();
                final int lookback = period * 2;
                this.computeResults(calc, lookback, lookback, source);
                this.attach();
                return;
            }
            case 26: {
                // True Range and Typical Price have fixed names and a lookback of 0, and differ
                // only in key, 8 versus 9.
                this.seriesName = "TR";
                final String symbol = this.findParam("Symbol").value.toString();
                final DataPointSeries series = this.chart.getOhlcSeries(4, symbol);
                final int size = series.size();
                final IndicatorCalculator2 calc = new IndicatorCalculator2(size, 8);
                this.fillOhlc(symbol, calc);
                calc.clearCache();
                this.computeResults(calc, 0, 0, series);
                this.attach();
                return;
            }
            case 27: {
                this.seriesName = "Typical Price";
                final String symbol = this.findParam("Symbol").value.toString();
                final DataPointSeries series = this.chart.getOhlcSeries(4, symbol);
                final int size = series.size();
                final IndicatorCalculator2 calc = new IndicatorCalculator2(size, 9);
                this.fillOhlc(symbol, calc);
                calc.clearCache();
                this.computeResults(calc, 0, 0, series);
                this.attach();
                return;
            }
            case 28: {
                // The lookback is the largest of the three cycles, so 7, 14, 28 gives 28 and an
                // edited 7, 30, 14 gives 30.
                final int cycle1 = (Integer)this.findParam("Cycle1").value;
                final int cycle2 = (Integer)this.findParam("Cycle2").value;
                final int cycle3 = (Integer)this.findParam("Cycle3").value;
                this.seriesName = String.format("Ultimate Osc (%d, %d, %d)", cycle1, cycle2, cycle3);
                final String symbol = this.findParam("Symbol").value.toString();
                final DataPointSeries series = this.chart.getOhlcSeries(4, symbol);
                final int size = series.size();
                final IndicatorCalculator calc = new IndicatorCalculator(size, 5);
                this.fillOhlc(symbol, calc);
                calc.period = cycle1;
                calc.secondParam = cycle2;
                // The cycles go into period, secondParam and maType in that order for the key-5
                // calculator.
                calc.maType = cycle3;
                calc.clearCache();
                final int lookback = Math.max(Math.max(cycle1, cycle2), cycle3);
                this.computeResults(calc, lookback, lookback, series);
                this.attach();
                return;
            }
            default: {
                // Period and R2Scale are read as Integer and Float; defaults give "VIDYA(14,
                // 0.650000)" and a lookback of 28.
                final int period = (Integer)this.findParam("Period").value;
                final float r2Scale = (Float)this.findParam("R2Scale").value;
                this.seriesName = String.format("VIDYA(%d, %f)", period, r2Scale);
                final IndexedSeries source = (IndexedSeries)this.findParam("Series").value;
                final int size = source.size();
                final VidyaMovingAverage vidya = new VidyaMovingAverage(size);
                IndicatorBase.fillSeries(source, vidya, "Source");
                vidya.period = period;
                vidya.r2Scale = r2Scale;
                vidya.clearCache();
                final int lookback = period * 2;
                this.computeResults(vidya, lookback, lookback, source);
                this.attach();
                return;
            }
        }
    }

    /**
     * Only the six two-plot codes (3, 10, 15, 17, 20, 21) and Pivot Points answer here; every
     * other code goes to IndicatorBase. For the two-plot codes, plot 0 gets the first suffix and
     * plot 1 the second, and any other index logs an error and returns an empty string. Random
     * Walk Index with period 14 gives "Random Walk Idx High(14).High" for plot 0 and "Random Walk
     * Idx High(14).Low" for plot 1.
     */
    @Override
    public final String getSeriesName(final int n) {
        final int indicatorType = this.indicatorType;
        String s2;
        String s3;
        switch (indicatorType) {
            case 21: {
                // Stochastic Oscillator: %K for plot 0, %D for plot 1.
                if (n == 0) {
                    s2 = ".%K";
                }
                else if (n == 1) {
                    s2 = ".%D";
                }
                else {
                    // Each code logs under its own tag, so an out-of-range index can be traced to
                    // the indicator.
                    Log.e("SCXStochasticOscillatorIndicator", "aPlot index is out of range");
                    s3 = "";
                    return s3;
                }
                // The suffix is joined to seriesName, so the result depends on compute() having
                // set seriesName first.
                s3 = ChartUtils.appendTwoStrings(new StringBuilder(), this.seriesName, s2);
                return s3;
            }
            // Stochastic Momentum Index uses the same %K and %D suffixes as code 21, only with its
            // own log tag.
            case 20: {
                if (n == 0) {
                    s2 = ".%K";
                }
                else if (n == 1) {
                    s2 = ".%D";
                }
                else {
                    Log.e("SCXStochasticMomentumIndexIndicator", "aPlot index is out of range");
                    s3 = "";
                    return s3;
                }
                s3 = ChartUtils.appendTwoStrings(new StringBuilder(), this.seriesName, s2);
                return s3;
            }
            // STARC's bands are named Top and Bottom, matching the colour and width labels
            // registered for it.
            case 17: {
                if (n == 0) {
                    s2 = ".Top";
                }
                else if (n == 1) {
                    s2 = ".Bottom";
                }
                else {
                    Log.e("SCXSTARCIndicator", "aPlot index is out of range");
                    s3 = "";
                    return s3;
                }
                s3 = ChartUtils.appendTwoStrings(new StringBuilder(), this.seriesName, s2);
                return s3;
            }
            // Random Walk Index names its plots High and Low.
            case 15: {
                if (n == 0) {
                    s2 = ".High";
                }
                else if (n == 1) {
                    s2 = ".Low";
                }
                else {
                    Log.e("SCXRandomWalkIndexIndicator", "aPlot index is out of range");
                    s3 = "";
                    return s3;
                }
                s3 = ChartUtils.appendTwoStrings(new StringBuilder(), this.seriesName, s2);
                return s3;
            }
            // Prime Number Bands follows the same Top and Bottom pattern as STARC and the
            // envelope.
            case 10: {
                if (n == 0) {
                    s2 = ".Top";
                }
                else if (n == 1) {
                    s2 = ".Bottom";
                }
                else {
                    Log.e("SCXPrimeNumberBandsIndicator", "aPlot index is out of range");
                    s3 = "";
                    return s3;
                }
                s3 = ChartUtils.appendTwoStrings(new StringBuilder(), this.seriesName, s2);
                return s3;
            }
            // Pivot Points returns seriesName for any n without a range check; compute() does not
            // update it when it returns early for fewer than two rows.
            case 6: {
                s3 = this.seriesName;
                return s3;
            }
            // Moving Average Envelope: Top for plot 0, Bottom for plot 1.
            case 3: {
                if (n == 0) {
                    s2 = ".Top";
                }
                else if (n == 1) {
                    s2 = ".Bottom";
                }
                else {
                    Log.e("SCXMovingAverageEnvelopeIndicator", "aPlot index is out of range");
                    s3 = "";
                    return s3;
                }
                s3 = ChartUtils.appendTwoStrings(new StringBuilder(), this.seriesName, s2);
                return s3;
            }
            default: {
                return super.getSeriesName(n);
            }
        }
    }

    /**
     * Covers the same seven codes as getSeriesName. For two-plot codes, the plot index picks a
     * colour label from init() and its value is cast to Integer. An index other than 0 or 1 logs
     * an error and returns 0, the value intValue starts with. STARC with n = 1, for example,
     * returns the "Bottom Color" entry.
     */
    @Override
    public final int getPlotColor(final int n) {
        final int indicatorType = this.indicatorType;
        int intValue = 0;
        String s2;
        switch (indicatorType) {
            case 21: {
                if (n == 0) {
                    s2 = "%K Color";
                }
                else if (n == 1) {
                    s2 = "%D Color";
                }
                else {
                    Log.e("SCXStochasticOscillatorIndicator", "aPlot index is out of range");
                    return intValue;
                }
                // The cast needs the entry to hold an Integer, which the ofIndexed entries made in
                // init() have to supply.
                intValue = (Integer)this.findParam(s2).value;
                return intValue;
            }
            case 20: {
                if (n == 0) {
                    s2 = "%K Color";
                }
                else if (n == 1) {
                    s2 = "%D Color";
                }
                else {
                    Log.e("SCXStochasticMomentumIndexIndicator", "aPlot index is out of range");
                    return intValue;
                }
                // Same lookup as the Stochastic Oscillator, with its own log tag.
                intValue = (Integer)this.findParam(s2).value;
                return intValue;
            }
            case 17: {
                if (n == 0) {
                    s2 = "Top Color";
                }
                else if (n == 1) {
                    s2 = "Bottom Color";
                }
                else {
                    Log.e("SCXSTARCIndicator", "aPlot index is out of range");
                    return intValue;
                }
                // STARC's colours are read by the same Top and Bottom labels that init()
                // registered.
                intValue = (Integer)this.findParam(s2).value;
                return intValue;
            }
            case 15: {
                if (n == 0) {
                    s2 = "High Color";
                }
                else if (n == 1) {
                    s2 = "Low Color";
                }
                else {
                    Log.e("SCXRandomWalkIndexIndicator", "aPlot index is out of range");
                    return intValue;
                }
                // High and Low colours for Random Walk Index.
                intValue = (Integer)this.findParam(s2).value;
                return intValue;
            }
            case 10: {
                if (n == 0) {
                    s2 = "Top Color";
                }
                else if (n == 1) {
                    s2 = "Bottom Color";
                }
                else {
                    Log.e("SCXPrimeNumberBandsIndicator", "aPlot index is out of range");
                    return intValue;
                }
                // Top and Bottom colours for Prime Number Bands.
                intValue = (Integer)this.findParam(s2).value;
                return intValue;
            }
            // Pivot Points has only one colour, so it reads "Color" for any n, including indexes
            // the two-plot codes reject.
            case 6: {
                s2 = "Color";
                // The entry addColorSeries made in init() is cast to Integer here, so the two have
                // to agree.
                intValue = (Integer)this.findParam(s2).value;
                return intValue;
            }
            case 3: {
                if (n == 0) {
                    s2 = "Top Color";
                }
                else if (n == 1) {
                    s2 = "Bottom Color";
                }
                else {
                    Log.e("SCXMovingAverageEnvelopeIndicator", "aPlot index is out of range");
                    return intValue;
                }
                // Top and Bottom colours for the envelope, matching the labels in init() for code
                // 3.
                intValue = (Integer)this.findParam(s2).value;
                return intValue;
            }
            default: {
                return super.getPlotColor(n);
            }
        }
    }

    /**
     * Mirrors getPlotColor but reads the width labels and casts to Float. An out-of-range index
     * logs an error and returns 0.0f. For the envelope, n = 0 returns "Top Line Width", 2.0 unless
     * the user changed it.
     */
    @Override
    public final float getLineWidth(final int n) {
        final int indicatorType = this.indicatorType;
        float f = 0.0f;
        String s2;
        switch (indicatorType) {
            case 21: {
                if (n == 0) {
                    s2 = "%K Line Width";
                }
                else if (n == 1) {
                    s2 = "%D Line Width";
                }
                else {
                    Log.e("SCXStochasticOscillatorIndicator", "aPlot index is out of range");
                    return f;
                }
                // The cast needs a Float, which the addFloatSeries entries made in init() have to
                // supply.
                f = (Float)this.findParam(s2).value;
                return f;
            }
            case 20: {
                if (n == 0) {
                    s2 = "%K Line Width";
                }
                else if (n == 1) {
                    s2 = "%D Line Width";
                }
                else {
                    Log.e("SCXStochasticMomentumIndexIndicator", "aPlot index is out of range");
                    return f;
                }
                // Same width labels as the Stochastic Oscillator.
                f = (Float)this.findParam(s2).value;
                return f;
            }
            case 17: {
                if (n == 0) {
                    s2 = "Top Line Width";
                }
                else if (n == 1) {
                    s2 = "Bottom Line Width";
                }
                else {
                    Log.e("SCXSTARCIndicator", "aPlot index is out of range");
                    return f;
                }
                // Top and Bottom widths for STARC.
                f = (Float)this.findParam(s2).value;
                return f;
            }
            case 15: {
                if (n == 0) {
                    s2 = "High Line Width";
                }
                else if (n == 1) {
                    s2 = "Low Line Width";
                }
                else {
                    Log.e("SCXRandomWalkIndexIndicator", "aPlot index is out of range");
                    return f;
                }
                // High and Low widths for Random Walk Index.
                f = (Float)this.findParam(s2).value;
                return f;
            }
            case 10: {
                if (n == 0) {
                    s2 = "Top Line Width";
                }
                else if (n == 1) {
                    s2 = "Bottom Line Width";
                }
                else {
                    Log.e("SCXPrimeNumberBandsIndicator", "aPlot index is out of range");
                    return f;
                }
                // Top and Bottom widths for Prime Number Bands.
                f = (Float)this.findParam(s2).value;
                return f;
            }
            // Pivot Points returns its single width, 1.0 by default, for every index.
            case 6: {
                s2 = "Line Width";
                f = (Float)this.findParam(s2).value;
                return f;
            }
            case 3: {
                if (n == 0) {
                    s2 = "Top Line Width";
                }
                else if (n == 1) {
                    s2 = "Bottom Line Width";
                }
                else {
                    Log.e("SCXMovingAverageEnvelopeIndicator", "aPlot index is out of range");
                    return f;
                }
                // Top and Bottom widths for the envelope.
                f = (Float)this.findParam(s2).value;
                return f;
            }
            // Codes without two plots, apart from Pivot Points, take the IndicatorBase version.
            default: {
                return super.getLineWidth(n);
            }
        }
    }
}
