package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lannevio.chart.library.MfChartView;

import indicator.IndicatorId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The chart library as the chart screen's controller drives it once its licence check has passed:
 * a bar series, indicators added as addIndicator builds them, updateIndicators, layout and draw.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartLibraryTest {
    static final double NaN = Double.NaN;

    /** Open, high, low and close of eight daily bars; the closes are 11 12 13 11 10 13 14 15. */
    static final float[][] BARS = {
            {10, 12, 9, 11}, {11, 13, 10, 12}, {12, 14, 11, 13}, {13, 13, 10, 11},
            {11, 12, 9, 10}, {10, 14, 10, 13}, {13, 15, 12, 14}, {14, 16, 13, 15}};

    StockChartView view;
    ChartPanel panel;
    Hashtable series = new Hashtable();

    /** A bar every step of the calendar field, from 28 Dec 2023 00:00. */
    static SortKeys.MarketTime time(int field, int steps) {
        Calendar calendar = new GregorianCalendar(2023, Calendar.DECEMBER, 28);
        calendar.add(field, steps);
        return new SortKeys.MarketTime(calendar.getTime());
    }

    /**
     * The controller's part: onProgress builds the five series, initialize points the crosshair at
     * panel 0, ScaleUpdateTask makes ".close" the master series, sets the interval, puts the
     * renderer in slot 0 of panel 0 and opens the window from the first bar to three bars past the
     * last.
     */
    void chart(float[][] bars, int field, int step, Periodicity unit, int count) {
        view = new MfChartView(RuntimeEnvironment.getApplication(), null);
        String[] names = {".open", ".high", ".low", ".close", ".volume"};
        for (int k = 0; k < 5; k++) {
            ArrayList points = new ArrayList();
            for (int i = 0; i < bars.length; i++)
                points.add(new WeightedKey(time(field, i * step), k < 4 ? bars[i][k] : 0L));
            DataPointSeries data = new DataPointSeries(points);
            data.label = "ABC" + names[k];
            series.put(names[k], data);
        }
        panel = (ChartPanel) view.getChartPanels().panels.get(0);
        view.getCrosshair().plot = panel;
        ArrayList master = new ArrayList();
        master.add(series.get(".close"));
        view.setMasterDataSeries(master);
        view.getDateScale().interval = new TimeUnitCounter(count, unit);
        panel.itemList.add(new CandlestickRenderer(series));
        view.getDateScale().firstDate = time(field, 0);
        view.getDateScale().lastDate = time(field, (bars.length + 2) * step);
        view.refreshLayout();
    }

    void dailyChart() {
        chart(BARS, Calendar.DAY_OF_MONTH, 1, Periodicity.TAPeriodicityDay, 1);
    }

    Bitmap draw() {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** As addIndicator: the id's name as uuid, init's defaults (here edited), then updateIndicators. */
    <T extends IndicatorBase> T add(T indicator, String id, Object... settings) {
        indicator.uuid = id;
        indicator.chart = view;
        indicator.init();
        for (int i = 0; i < settings.length; i += 2)
            indicator.findParam((String) settings[i]).value = settings[i + 1];
        view.getIndicators().add(indicator);
        view.updateIndicators();
        view.refreshLayout();
        return indicator;
    }

    /** Each line's values; NaN where the line shows nothing. */
    static void assertLine(IndicatorBase indicator, int line, String label, double... expected) {
        DataPointSeries values = indicator.resultSeries.get(line);
        assertTrue(values.label, values.label.endsWith(label));
        assertEquals(expected.length, values.size());
        for (int i = 0; i < expected.length; i++)
            assertEquals(values.label + " at " + i, expected[i], values.floatValueAt(i), 1e-4);
    }

    @Test
    public void movingAveragesOfTheCloses() {
        dailyChart();
        IndicatorBase sma = add(new SimpleMovingAverage(), "SIMPLE_MOVING_AVERAGE", "Period", 3);
        IndicatorBase ema = add(new ExponentialMovingAverage(), "EXPONENTIAL_MOVING_AVERAGE", "Period", 3);
        IndicatorBase wma = add(new WeightedMovingAverageSpec(), "WEIGHTED_MOVING_AVERAGE", "Period", 3);
        draw();

        assertLine(sma, 0, "SMA(3)", NaN, NaN, 12, 12, 34 / 3.0, 34 / 3.0, 37 / 3.0, 14);
        // smoothing 2 / (3 + 1), seeded with the first average, 12
        assertLine(ema, 0, "EMA(3)", NaN, NaN, NaN, 11.5, 10.75, 11.875, 12.9375, 13.96875);
        // weights 1, 2 and 3; shown from twice the period
        assertLine(wma, 0, "WMA(3)", NaN, NaN, NaN, NaN, NaN, NaN, (10 + 2 * 13 + 3 * 14) / 6.0, (13 + 2 * 14 + 3 * 15) / 6.0);
        assertEquals(4, panel.itemList.size());
        assertEquals(3, view.getIndicators().size());
    }

    @Test
    public void bandsLieAboveAndBelowTheirMiddleLine() {
        dailyChart();
        IndicatorDefinition bollinger = add(new IndicatorDefinition(3), "BOLLINGER_BANDS", "Period", 3);
        IndicatorSpec envelope = add(new IndicatorSpec(3), "MOVING_AVERAGE_ENVELOPE", "Period", 3, "Shift", 10.0f);
        IndicatorDefinition highLow = add(new IndicatorDefinition(19), "HIGH_LOW_BANDS", "Period", 3);
        draw();

        // two deviations of the last three closes around their average: 11 12 13, 13 11 10,
        // 11 10 13, 10 13 14 and 13 14 15
        double d3 = 2 * Math.sqrt(2 / 3.0), d4 = 2 * Math.sqrt(42 / 27.0), d6 = 2 * Math.sqrt(78 / 27.0);
        assertLine(bollinger, 0, ".Median", NaN, NaN, NaN, 12, 34 / 3.0, 34 / 3.0, 37 / 3.0, 14);
        assertLine(bollinger, 1, ".Top", NaN, NaN, NaN, 12 + d3, 34 / 3.0 + d4, 34 / 3.0 + d4, 37 / 3.0 + d6, 14 + d3);
        assertLine(bollinger, 2, ".Bottom", NaN, NaN, NaN, 12 - d3, 34 / 3.0 - d4, 34 / 3.0 - d4, 37 / 3.0 - d6, 14 - d3);
        assertEquals(255, Color.alpha(bollinger.getPlotColor(1)));

        // 10% either side of the average
        assertLine(envelope, 0, ".Top", NaN, NaN, NaN, 13.2, 34 / 3.0 * 1.1, 34 / 3.0 * 1.1, 37 / 3.0 * 1.1, 15.4);
        assertLine(envelope, 1, ".Bottom", NaN, NaN, NaN, 10.8, 34 / 3.0 * 0.9, 34 / 3.0 * 0.9, 37 / 3.0 * 0.9, 12.6);

        // highest high and lowest low of the last three bars, and their middle
        assertLine(highLow, 0, ".Median", NaN, NaN, NaN, 12, 11.5, 11.5, 12, 13);
        assertLine(highLow, 1, ".Top", NaN, NaN, NaN, 14, 14, 14, 15, 16);
        assertLine(highLow, 2, ".Bottom", NaN, NaN, NaN, 10, 9, 9, 9, 10);
    }

    @Test
    public void aTriangularMedianSpansAnEvenPeriod() {
        dailyChart();
        IndicatorDefinition bollinger = add(new IndicatorDefinition(3), "BOLLINGER_BANDS", "Period", 4, "MA Type", 5);
        draw();

        // over 4 bars: the average of 3 of the average of 2 (closes 11 12 13 11 10 13 14 15)
        double[] two = new double[8];
        for (int i = 1; i < 8; i++)
            two[i] = (BARS[i - 1][3] + BARS[i][3]) / 2.0;
        // Bollinger's lines show from bar period + 1
        double[] expected = {NaN, NaN, NaN, NaN, 0, 0, 0, 0};
        for (int i = 4; i < 8; i++)
            expected[i] = (two[i - 2] + two[i - 1] + two[i]) / 3;
        assertLine(bollinger, 0, ".Median", expected);
    }

    @Test
    public void oscillatorsLabelTheirOwnLines() {
        dailyChart();
        IndicatorSpec stochastic = add(new IndicatorSpec(21), "STOCHASTIC_OSCILLATOR",
                "PctKPeriod", 3, "PtcKSlowing", 1, "PtcDPeriod", 3);
        IndicatorDefinition macd = add(new IndicatorDefinition(29), "MACD", "LongCycle", 3, "ShortCycle", 2, "SignalPeriod", 2);
        IndicatorSpec qstick = add(new IndicatorSpec(12), "QSTICK", "Period", 3);
        draw();

        // where the close lies between the lowest low and the highest high of the last three bars
        assertLine(stochastic, 0, ".%K", NaN, NaN, NaN, 100 * 1 / 4.0, 100 * 1 / 5.0, 100 * 4 / 5.0, 100 * 5 / 6.0, 100 * 5 / 6.0);
        DataPointSeries d = stochastic.resultSeries.get(1);
        assertTrue(d.label.endsWith(".%D"));
        assertEquals((20 + 80 + 250 / 3.0) / 3, d.floatValueAt(6), 1e-4);
        assertEquals((80 + 500 / 3.0) / 3, d.floatValueAt(7), 1e-4);

        // average of the last two closes less that of the last three: 12.5 - 12, then 12 - 12, ...
        assertLine(macd, 0, ".MACD", NaN, NaN, NaN, 0, 10.5 - 34 / 3.0, 11.5 - 34 / 3.0, 13.5 - 37 / 3.0, 0.5);
        // the signal smooths that line by 2 / (2 + 1) from 0.5: 1/6, -1/2, -1/18, 41/54, 95/162
        assertLine(macd, 1, ".Signal", NaN, NaN, NaN, NaN, NaN, NaN, 41 / 54.0, 95 / 162.0);

        // average of close minus open, 1 1 1 -2 -1 3 1 1, over three bars
        assertLine(qstick, 0, "QStick(3, SMA)", NaN, NaN, NaN, 0, -2 / 3.0, 0, 1, 5 / 3.0);
    }

    @Test
    public void aFlatStochasticWindowRepeatsTheLastK() {
        float[][] bars = BARS.clone();
        bars[3] = bars[4] = bars[5] = new float[] {13, 13, 13, 13};
        chart(bars, Calendar.DAY_OF_MONTH, 1, Periodicity.TAPeriodicityDay, 1);
        IndicatorSpec stochastic = add(new IndicatorSpec(21), "STOCHASTIC_OSCILLATOR",
                "PctKPeriod", 3, "PtcKSlowing", 1, "PtcDPeriod", 3);
        draw();

        // bars 3 to 5 lie at 13 alone, so bar 5 keeps bar 4's %K
        assertLine(stochastic, 0, ".%K", NaN, NaN, NaN, 75, 200 / 3.0, 200 / 3.0, 200 / 3.0, 75);
        assertEquals((400 / 3.0 + 75) / 3, stochastic.resultSeries.get(1).floatValueAt(7), 1e-4);
    }

    @Test
    public void theOtherIndicatorsComputeAndAFailingOneSkipsNoOther() {
        dailyChart();
        IndicatorSpec broken = new IndicatorSpec(1);
        broken.uuid = "MEDIAN_PRICE";
        broken.chart = view;
        broken.init();
        broken.findParam("Symbol").value = "XYZ";
        view.getIndicators().add(broken);
        IndicatorSpec trueRange = add(new IndicatorSpec(26), "TRUE_RANGE");
        IndicatorSpec typical = add(new IndicatorSpec(27), "TYPICAL_PRICE");
        IndicatorSpec ultimate = add(new IndicatorSpec(28), "ULTIMATE_OSCILLATOR", "Cycle1", 1, "Cycle2", 2, "Cycle3", 3);
        IndicatorSpec sar = add(new IndicatorSpec(4), IndicatorId.PSAR.name());
        draw();

        assertFalse(view.getIndicators().contains(broken));
        assertEquals(4, view.getIndicators().size());
        assertEquals("True Range", trueRange.name);
        assertLine(trueRange, 0, "TR", 3, 3, 3, 3, 3, 4, 3, 3);
        assertEquals("Typical Price", typical.name);
        assertLine(typical, 0, "Typical Price", 32 / 3.0, 35 / 3.0, 38 / 3.0, 34 / 3.0, 31 / 3.0, 37 / 3.0, 41 / 3.0, 44 / 3.0);
        // 100 (4 A1 + 2 A2 + A3) / 7, each A the buying pressure (close less the lower of low and
        // previous close: 2 2 1 1 3 2 2) over the true range (3 3 3 3 4 3 3) of the last 1, 2, 3 bars
        assertLine(ultimate, 0, "Ultimate Osc (1, 2, 3)", NaN, NaN, NaN,
                100 * (4 / 3.0 + 2 * 3 / 6.0 + 5 / 9.0) / 7, 100 * (4 / 3.0 + 2 * 2 / 6.0 + 4 / 9.0) / 7,
                100 * (4 * 3 / 4.0 + 2 * 4 / 7.0 + 5 / 10.0) / 7, 100 * (4 * 2 / 3.0 + 2 * 5 / 7.0 + 6 / 10.0) / 7,
                100 * (4 * 2 / 3.0 + 2 * 4 / 6.0 + 7 / 10.0) / 7);

        // Parabolic SAR is drawn as dots (on the chart's canvas), one a value from its first value to the last bar
        assertTrue(sar.plotElements.get(0) instanceof CirclePainter);
        DataPointSeries values = sar.resultSeries.get(0);
        int first = 0;
        while (Float.isNaN(values.floatValueAt(first)))
            first++;
        PointF dot = panel.pointAt(first, values.floatValueAt(first));
        ShadowLegacyCanvas panels = Shadow.extract(view.drawingCache.frontCanvas);
        ShadowCanvas.CirclePaintHistoryEvent firstDot = panels.getDrawnCircle(0);
        assertEquals(dot.x, firstDot.centerX, 0.01);
        assertEquals(dot.y, firstDot.centerY, 0.01);
        assertEquals(Color.rgb(204, 204, 0), firstDot.paint.getColor());
        assertEquals(BARS.length - first, panels.getCirclePaintHistoryCount());
    }

    @Test
    public void theElderThermometerTakesTheGreaterMove() {
        float[][] bars = BARS.clone();
        bars[7] = new float[] {14, 18, 11, 15};
        chart(bars, Calendar.DAY_OF_MONTH, 1, Periodicity.TAPeriodicityDay, 1);
        IndicatorDefinition thermometer = add(new IndicatorDefinition(15), IndicatorId.ELDER_THERMOMETER.name());
        draw();

        // shown from bar 7: the high moved 3 and the low 1
        assertLine(thermometer, 0, "Elder Thermometer", NaN, NaN, NaN, NaN, NaN, NaN, NaN, 3);
    }

    @Test
    public void priceRangesSpanTheWicksOfTheVisibleBars() {
        dailyChart();
        draw();
        PriceScale scale = panel.options;
        // lowest low 9, highest high 16, and 8% of that span either side
        scale.computeRange();
        assertEquals(9 - 0.56, scale.minValue, 1e-4);
        assertEquals(16 + 0.56, scale.maxValue, 1e-4);

        panel.itemList.set(0, new OhlcRenderer(series));
        scale.computeRange();
        assertEquals(9 - 0.56, scale.minValue, 1e-4);
        assertEquals(16 + 0.56, scale.maxValue, 1e-4);

        // the line follows the closes, 10 to 15
        panel.itemList.set(0, new LinePainter(series));
        scale.computeRange();
        assertEquals(10 - 0.4, scale.minValue, 1e-4);
        assertEquals(15 + 0.4, scale.maxValue, 1e-4);

        // with no bars the window's ten days still spread over the width
        DateScale dates = view.getDateScale();
        dates.firstDate = time(Calendar.DAY_OF_MONTH, 0);
        dates.lastDate = time(Calendar.DAY_OF_MONTH, 10);
        dates.updateScale(new DataPointSeries(new ArrayList()));
        assertEquals(dates.bounds.width() / 10, dates.unitWidth, 1e-3);
    }

    @Test(timeout = 60000)
    public void dateAxisLabelsShowWhatChangedSinceTheLastTick() {
        dailyChart();
        draw();
        DateAxisRenderer axis = view.getDateScalePanel();
        SortKeys.MarketTime previous = new SortKeys.MarketTime(0L);
        for (SortKeys.MarketTime tick : (ArrayList<SortKeys.MarketTime>) axis.ticks) {
            assertTrue(tick.compareTo(previous) > 0);
            assertEquals(0, tick.calendar().get(Calendar.HOUR_OF_DAY));
            previous = tick;
        }
        assertTrue(axis.ticks.size() > 1);
        SortKeys.MarketTime dec31 = time(Calendar.DAY_OF_MONTH, 3), jan1 = time(Calendar.DAY_OF_MONTH, 4);
        SortKeys.MarketTime jan2 = time(Calendar.DAY_OF_MONTH, 5), feb1 = time(Calendar.DAY_OF_MONTH, 35);
        assertEquals("2023/12/28", axis.formatLabel((SortKeys.MarketTime) axis.ticks.get(0), new SortKeys.MarketTime(0L)));
        assertEquals("2024/01/01", axis.formatLabel(jan1, dec31));
        assertEquals("02", axis.formatLabel(jan2, jan1));
        assertEquals("02/01", axis.formatLabel(feb1, jan2));

        // hourly bars: the hour, after the date parts that changed
        view.getDateScale().interval = new TimeUnitCounter(1, Periodicity.TAPeriodicityHour);
        assertEquals("10:00", axis.formatLabel(time(Calendar.HOUR_OF_DAY, 10), time(Calendar.HOUR_OF_DAY, 9)));
        assertEquals("29 01:00", axis.formatLabel(time(Calendar.HOUR_OF_DAY, 25), time(Calendar.HOUR_OF_DAY, 23)));
        assertEquals("2024/01/01 00:00", axis.formatLabel(jan1, time(Calendar.HOUR_OF_DAY, 95)));

        // weekly ticks over 60 daily bars: each on a Monday, each once
        float[][] bars = new float[60][];
        for (int i = 0; i < bars.length; i++)
            bars[i] = BARS[i % 8];
        chart(bars, Calendar.DAY_OF_MONTH, 1, Periodicity.TAPeriodicityWeek, 1);
        draw();
        axis = view.getDateScalePanel();
        previous = new SortKeys.MarketTime(0L);
        for (SortKeys.MarketTime tick : (ArrayList<SortKeys.MarketTime>) axis.ticks) {
            assertEquals(Calendar.MONDAY, tick.calendar().get(Calendar.DAY_OF_WEEK));
            assertTrue(tick.compareTo(previous) > 0);
            previous = tick;
        }
        assertTrue(axis.ticks.size() > 2);
    }

    MotionEvent touch(int action, long downTime, long time, float x, float y) {
        return MotionEvent.obtain(downTime, time, action, x, y, 0);
    }

    @Test
    public void aHorizontalLineIsPlacedByATapAndFollowsTheFinger() {
        dailyChart();
        draw();
        HorizontalLineTool line = new HorizontalLineTool(panel);
        line.magnetMode = 2;
        view.setUserDrawing(line);
        float y = panel.options.valueToY(12);
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, t, t, 400, y));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, t, t + 50, 400, y));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(panel.drawList.contains(line));
        assertNull(view.getUserDrawing());
        assertEquals(12, ((DataPointMapper) line.dragPoint).value, 0.05);

        // a drag that starts on the line moves it by the finger's way down, 100 px
        t = SystemClock.uptimeMillis();
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, t, t, 400, y));
        for (int step = 1; step <= 5; step++)
            view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, t, t + 20 * step, 400, y + 20 * step));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, t, t + 120, 400, y + 100));
        draw();
        assertEquals(y + 100, line.dragPoint.toPoint(panel).y, 0.5);

        // a price line is drawn across the panel, and a double tap on it removes it
        ChartSeriesStyle alert = new ChartSeriesStyle(10);
        alert.baseline = 14;
        panel.options.extraLines.add(alert);
        draw();
        float alertY = panel.options.valueToY(14);
        t = SystemClock.uptimeMillis();
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, t, t, 300, alertY + 3));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, t, t + 30, 300, alertY + 3));
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, t + 100, t + 100, 300, alertY + 3));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, t + 100, t + 130, 300, alertY + 3));
        assertTrue(panel.options.extraLines.isEmpty());
    }


    @Test
    public void primeNumberLinesKeepTheirLastPrimeOverATickBelowOne() throws Exception {
        float[][] bars = BARS.clone();
        bars[3] = new float[] {0.5f, 0.5f, 0.5f, 0.5f};
        chart(bars, Calendar.DAY_OF_MONTH, 1, Periodicity.TAPeriodicityDay, 1);
        // added on a thread of its own, so a search for a prime that never ends fails the test
        FutureTask<IndicatorSpec> adding = new FutureTask<>(() -> {
            add(new IndicatorSpec(10), "PRIME_NUMBER_BANDS");
            return add(new IndicatorSpec(11), "PRIME_NUMBER_OSCILLATOR");
        });
        Thread thread = new Thread(adding);
        thread.setDaemon(true);
        thread.start();
        IndicatorSpec oscillator = adding.get(20, TimeUnit.SECONDS);
        IndicatorBase bands = (IndicatorBase) view.getIndicators().get(0);
        draw();

        // the primes nearest above the highs and below the lows, a value under 10 taken ten times;
        // the tick at 0.5 finds none and keeps the bar before's
        assertLine(bands, 0, ".Top", 13, 13, 17, 17, 13, 17, 17, 17);
        assertLine(bands, 1, ".Bottom", 89, 7, 11, 11, 89, 7, 11, 13);
        assertEquals(2, view.getIndicators().size());
        assertEquals(bars.length, oscillator.resultSeries.get(0).size());
    }

    @Test
    public void parabolicSarStepsNoFasterThanItsMostFactor() {
        // sixteen bars, each a new high one above the last
        float[][] bars = new float[16][];
        for (int i = 0; i < bars.length; i++)
            bars[i] = new float[] {9.5f + i, 10 + i, 9 + i, 10 + i};
        chart(bars, Calendar.DAY_OF_MONTH, 1, Periodicity.TAPeriodicityDay, 1);
        IndicatorSpec sar = add(new IndicatorSpec(4), IndicatorId.PSAR.name());
        draw();

        // each SAR moves toward the previous high (9 + i) by the factor, 0.02 more a new high up
        // to the most, 0.2
        DataPointSeries values = sar.resultSeries.get(0);
        for (int i = 3; i < bars.length; i++) {
            double before = values.floatValueAt(i - 1);
            assertEquals("factor at " + i, Math.min(0.02 * i, 0.2),
                    (values.floatValueAt(i) - before) / (9 + i - before), 1e-4);
        }
    }

    @Test
    public void aReadThatFillsTheSharedBufferIsKept() throws Exception {
        try (java.nio.channels.ServerSocketChannel server = java.nio.channels.ServerSocketChannel.open()) {
            server.bind(new java.net.InetSocketAddress("127.0.0.1", 0));
            try (java.nio.channels.SocketChannel client = java.nio.channels.SocketChannel.open(server.getLocalAddress());
                 java.nio.channels.SocketChannel peer = server.accept()) {
                app.net.buffer.NioSelector selector = new app.net.buffer.NioSelector();
                // a burst larger than the 64 KB buffer the connections share
                java.nio.ByteBuffer burst = java.nio.ByteBuffer.allocate(selector.buffer.capacity() + 1000);
                while (burst.hasRemaining())
                    peer.write(burst);
                while (client.socket().getInputStream().available() < selector.buffer.capacity())
                    Thread.sleep(10);

                ChannelReader reader = new ChannelReader(selector);
                assertEquals(selector.buffer.capacity(), reader.readFrom(client));
                assertEquals(selector.buffer.capacity(), reader.bytesRead);
                assertEquals(1000, reader.readFrom(client));
                selector.selector.close();
            }
        }
    }

    @Test
    public void eachDividerKeepsItsOwnCopyOfTheTemplatesDashPattern() {
        dailyChart();
        PanelManager panels = view.getChartPanels();
        panels.dividerTemplate.style.setDashPattern(new WeightedSeries(new float[] {4, 2}, 0));
        add(new IndicatorDefinition(29), "MACD", "LongCycle", 3, "ShortCycle", 2, "SignalPeriod", 2);
        ChartViewport divider = (ChartViewport) panels.dividers.get(0);
        panels.dividerTemplate.style.dashPattern.weight = 3;
        assertEquals(0, divider.style.dashPattern.weight, 0);
    }

    /** The plot view draws with a renderer set; the chart view is built on a chart widget of the screen. */
    @Test
    public void thePlotAndChartViewsBuildAndDraw() {
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PlotView plot = new PlotView(screen);
        plot.renderers.add(new DefaultPaintStyles());
        plot.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertTrue(((DefaultPaintStyles) plot.renderers.get(0)).paint.isAntiAlias());

        widget.ChartWidget chart = new widget.ChartWidget(screen, null);
        chart.setId(7);
        screen.setContentView(chart);
        assertTrue(new ChartView(screen, 7, "ABC", 1, 0, 100).widget.eventBus != null);
    }
}
