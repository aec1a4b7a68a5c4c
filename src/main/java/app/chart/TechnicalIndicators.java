package app.chart;

/**
 * Start-up fetches and lookups of the launcher's settings, and the indicator maths that the chart
 * uses.
 */
public final class TechnicalIndicators {

    /**
     * Asks the app launcher for the settings under key: an HTTP GET of url + key. Returns the
     * reply's body, or "" when the launcher can't be reached or refuses.
     */
    public static String fetchLicenseInfo(String key, String url) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url + key).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (java.io.InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** The value of an encoded setting; the values are taken as they are. */
    public static Object fetchSettingResult(String value) {
        return value;
    }

    public static String fetchValue(String value) {
        return value;
    }

    /**
     * The account's net value: its balance (bl1, kept in price) plus the floating result of its
     * open positions (fl1, kept in residual), e.g. 1000.00 + -12.50 gives 987.50.
     */
    public static java.math.BigDecimal netTotal(app.model.TradeOrder account) {
        return java.math.BigDecimal.valueOf(account.price).add(account.residual);
    }

    // ---- chart geometry and time helpers ----

    /** Touch tolerance in pixels for the hit tests below, scaled by the display density. */
    public static float touchTolerance() {
        return 10.0f * StockChartView.displayDensity;
    }

    public static boolean isNearPoint(android.graphics.PointF p, android.graphics.PointF q) {
        return Math.hypot(p.x - q.x, p.y - q.y) <= touchTolerance();
    }

    /** True when p lies within the touch tolerance of the segment a-b. */
    public static boolean isNearSegment(android.graphics.PointF p, android.graphics.PointF a, android.graphics.PointF b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(p.x - (a.x + t * dx), p.y - (a.y + t * dy)) <= touchTolerance();
    }

    public static android.graphics.PointF midpoint(android.graphics.PointF a, android.graphics.PointF b) {
        return new android.graphics.PointF((a.x + b.x) / 2.0f, (a.y + b.y) / 2.0f);
    }

    /** True when p lies in the rectangle spanned by the corners c1 and c2 (in any order). */
    public static boolean intersectsRectangle(android.graphics.PointF p, android.graphics.PointF c1, android.graphics.PointF c2) {
        return p.x >= Math.min(c1.x, c2.x) && p.x <= Math.max(c1.x, c2.x)
                && p.y >= Math.min(c1.y, c2.y) && p.y <= Math.max(c1.y, c2.y);
    }

    /** a minus b, in seconds. */
    public static float secondsBetween(SortKeys.MarketTime a, SortKeys.MarketTime b) {
        return (a.getValue() - b.getValue()) / 1000.0f;
    }

    /**
     * The start of the period that holds time: whole multiples of the counter's count of seconds,
     * minutes or hours of the day, or the start of the day, week (Monday), month or year.
     */
    public static SortKeys.MarketTime alignToPeriod(SortKeys.MarketTime time, TimeUnitCounter counter) {
        java.util.Calendar c = time.calendar();
        int count = Math.max(1, counter.count);
        Periodicity unit = counter.unit instanceof Periodicity ? (Periodicity) counter.unit : Periodicity.TAPeriodicitySecond;
        c.set(java.util.Calendar.MILLISECOND, 0);
        switch (unit) {
            case TAPeriodicitySecond:
                c.set(java.util.Calendar.SECOND, c.get(java.util.Calendar.SECOND) / count * count);
                break;
            case TAPeriodicityMinute:
                c.set(java.util.Calendar.SECOND, 0);
                c.set(java.util.Calendar.MINUTE, c.get(java.util.Calendar.MINUTE) / count * count);
                break;
            case TAPeriodicityHour:
                c.set(java.util.Calendar.SECOND, 0);
                c.set(java.util.Calendar.MINUTE, 0);
                c.set(java.util.Calendar.HOUR_OF_DAY, c.get(java.util.Calendar.HOUR_OF_DAY) / count * count);
                break;
            default:
                c.set(java.util.Calendar.SECOND, 0);
                c.set(java.util.Calendar.MINUTE, 0);
                c.set(java.util.Calendar.HOUR_OF_DAY, 0);
                if (unit == Periodicity.TAPeriodicityWeek) {
                    while (c.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.MONDAY)
                        c.add(java.util.Calendar.DAY_OF_MONTH, -1);
                } else if (unit == Periodicity.TAPeriodicityMonth) {
                    c.set(java.util.Calendar.DAY_OF_MONTH, 1);
                } else if (unit == Periodicity.TAPeriodicityYear) {
                    c.set(java.util.Calendar.DAY_OF_YEAR, 1);
                }
                break;
        }
        return new SortKeys.MarketTime(c.getTimeInMillis());
    }

    // ---- indicator maths: series are 1-based (slots 1..cursor.count); bars before a full
    // window stay 0. The cursor is left at 1. ----

    private static SeriesCollection single(Series series) {
        SeriesCollection output = new SeriesCollection();
        output.add(series);
        return output;
    }

    public static SeriesCollection simpleMovingAverage(TimeUnitCounter cursor, Series source, int period, String name) {
        int count = cursor.count;
        Series result = new Series(count, name);
        for (int i = period; i <= count; i++) {
            double sum = 0;
            for (int k = i - period + 1; k <= i; k++)
                sum += source.valueAt(k);
            result.setValue(i, sum / period);
        }
        cursor.value = 1;
        return single(result);
    }

    /** Seeded with the simple average of the first period bars, then smoothed by 2 / (period + 1). */
    public static SeriesCollection exponentialMovingAverage(TimeUnitCounter cursor, Series source, int period, String name) {
        int count = cursor.count;
        Series result = new Series(count, name);
        double k = 2.0 / (period + 1);
        double previous = 0;
        for (int i = 1; i <= count; i++) {
            if (i < period) {
                previous += source.valueAt(i);
                continue;
            }
            if (i == period)
                previous = (previous + source.valueAt(i)) / period;
            else
                previous = (source.valueAt(i) - previous) * k + previous;
            result.setValue(i, previous);
        }
        cursor.value = 1;
        return single(result);
    }

    /** Weights 1 (oldest) to period (newest). */
    public static SeriesCollection weightedMovingAverage(TimeUnitCounter cursor, Series source, int period, String name) {
        int count = cursor.count;
        Series result = new Series(count, name);
        double weights = period * (period + 1) / 2.0;
        for (int i = period; i <= count; i++) {
            double sum = 0;
            for (int w = 1; w <= period; w++)
                sum += source.valueAt(i - period + w) * w;
            result.setValue(i, sum / weights);
        }
        cursor.value = 1;
        return single(result);
    }

    /** End point of the least-squares line over the last period bars. */
    public static SeriesCollection timeSeriesMovingAverage(TimeUnitCounter cursor, Series source, int period, String name) {
        int count = cursor.count;
        Series result = new Series(count, name);
        for (int i = period; i <= count; i++) {
            double[] line = regression(source, i, period);
            result.setValue(i, line[0] + line[1] * period);
        }
        cursor.value = 1;
        return single(result);
    }

    /**
     * Simple average of the simple average, spanning the period: the first over half the period
     * (rounded up), the second over the rest plus one.
     */
    public static SeriesCollection triangularMovingAverage(TimeUnitCounter cursor, Series source, int period, String name) {
        int half = (period + 1) / 2;
        Series first = simpleMovingAverage(cursor, source, half, "x").find("x");
        Series result = simpleMovingAverage(cursor, first, period - half + 1, name).find(name);
        for (int i = 1; i < Math.min(period, cursor.count + 1); i++)
            result.setValue(i, 0);
        return single(result);
    }

    /** Chande's variable moving average: the 9-bar smoothing is scaled by |CMO(9)| / 100. */
    public static SeriesCollection variableMovingAverage(TimeUnitCounter cursor, Series source, String name) {
        int count = cursor.count;
        int period = 9;
        Series result = new Series(count, name);
        double k = 2.0 / (period + 1);
        double previous = 0;
        for (int i = 1; i <= count; i++) {
            if (i <= period) {
                previous = source.valueAt(i);
                continue;
            }
            double up = 0, down = 0;
            for (int j = i - period + 1; j <= i; j++) {
                double change = source.valueAt(j) - source.valueAt(j - 1);
                if (change > 0) up += change; else down -= change;
            }
            double cmo = up + down == 0 ? 0 : Math.abs((up - down) / (up + down));
            previous = k * cmo * source.valueAt(i) + (1 - k * cmo) * previous;
            result.setValue(i, previous);
        }
        cursor.value = 1;
        return single(result);
    }

    /** VIDYA: the smoothing 2 / (period + 1) is scaled by the r-squared of the last period bars times r2Scale. */
    public static SeriesCollection variableIndexDynamicAverage(TimeUnitCounter cursor, Series source, int period, double r2Scale, String name) {
        int count = cursor.count;
        Series result = new Series(count, name);
        double k = 2.0 / (period + 1);
        double previous = 0;
        for (int i = 1; i <= count; i++) {
            if (i < period) {
                previous = source.valueAt(i);
                continue;
            }
            double[] line = regression(source, i, period);
            double factor = k * line[2] * r2Scale;
            previous = factor * source.valueAt(i) + (1 - factor) * previous;
            result.setValue(i, previous);
        }
        cursor.value = 1;
        return single(result);
    }

    /** Least-squares line over bars end-period+1..end: {intercept, slope, r-squared}, x running 1..period. */
    private static double[] regression(Series source, int end, int period) {
        double sx = 0, sy = 0, sxy = 0, sxx = 0, syy = 0;
        for (int x = 1; x <= period; x++) {
            double y = source.valueAt(end - period + x);
            sx += x; sy += y; sxy += x * y; sxx += (double) x * x; syy += y * y;
        }
        double n = period;
        double denominator = n * sxx - sx * sx;
        double slope = denominator == 0 ? 0 : (n * sxy - sx * sy) / denominator;
        double intercept = (sy - slope * sx) / n;
        double r = Math.sqrt(denominator * (n * syy - sy * sy));
        double r2 = r == 0 ? 0 : Math.pow((n * sxy - sx * sy) / r, 2);
        return new double[] { intercept, slope, r2 };
    }

    /** Types 1 simple, 2 exponential, 3 time series, 4 variable, 5 triangular, 6 weighted, 7 VIDYA (0.65). */
    public static SeriesCollection movingAverageOfType(TimeUnitCounter cursor, Series source, int period, int type, String name) {
        switch (type) {
            case 2: return exponentialMovingAverage(cursor, source, period, name);
            case 3: return timeSeriesMovingAverage(cursor, source, period, name);
            case 4: return variableMovingAverage(cursor, source, name);
            case 5: return triangularMovingAverage(cursor, source, period, name);
            case 6: return weightedMovingAverage(cursor, source, period, name);
            case 7: return variableIndexDynamicAverage(cursor, source, period, 0.65, name);
            default: return simpleMovingAverage(cursor, source, period, name);
        }
    }

    /**
     * High or previous close, whichever is higher, minus low or previous close, whichever is lower;
     * the first bar, with no previous close, gives high minus low.
     */
    public static SeriesCollection trueRange(TimeUnitCounter cursor, SeriesCollection ohlc, String name) {
        int count = cursor.count;
        Series high = ohlc.find("High"), low = ohlc.find("Low"), close = ohlc.find("Close");
        Series result = new Series(count, name);
        for (int i = 1; i <= count; i++) {
            double previous = close.valueAt(i == 1 ? 1 : i - 1);
            result.setValue(i, Math.max(high.valueAt(i), previous) - Math.min(low.valueAt(i), previous));
        }
        cursor.value = 1;
        return single(result);
    }

    /**
     * MACD line (short average minus long average of the given type) named name, and its signal
     * line (exponential average over signalPeriod) named name + "Signal".
     */
    public static SeriesCollection macd(TimeUnitCounter cursor, Series source, int signalPeriod, int longPeriod, int shortPeriod, int type, String name) {
        int count = cursor.count;
        Series longAverage = movingAverageOfType(cursor, source, longPeriod, type, "x").find("x");
        Series shortAverage = movingAverageOfType(cursor, source, shortPeriod, type, "x").find("x");
        int start = Math.max(longPeriod, shortPeriod);
        Series line = new Series(count, name);
        for (int i = start; i <= count; i++)
            line.setValue(i, shortAverage.valueAt(i) - longAverage.valueAt(i));
        Series signal = new Series(count, name + "Signal");
        double k = 2.0 / (signalPeriod + 1);
        double previous = 0;
        for (int i = start; i <= count; i++) {
            previous = i == start ? line.valueAt(i) : (line.valueAt(i) - previous) * k + previous;
            if (i >= start + signalPeriod - 1)
                signal.setValue(i, previous);
        }
        SeriesCollection output = single(line);
        output.add(signal);
        cursor.value = 1;
        return output;
    }

    /** Elder ray: "Bull Power" = high minus the close's average, "Bear Power" = low minus it. */
    public static SeriesCollection elderRay(TimeUnitCounter cursor, SeriesCollection ohlc, int period, int type) {
        int count = cursor.count;
        Series average = movingAverageOfType(cursor, ohlc.find("Close"), period, type, "x").find("x");
        Series bull = new Series(count, "Bull Power"), bear = new Series(count, "Bear Power");
        for (int i = period; i <= count; i++) {
            bull.setValue(i, ohlc.find("High").valueAt(i) - average.valueAt(i));
            bear.setValue(i, ohlc.find("Low").valueAt(i) - average.valueAt(i));
        }
        SeriesCollection output = single(bull);
        output.add(bear);
        return output;
    }

    /** Wilder's swing index with the given limit move. */
    public static SeriesCollection swingIndex(TimeUnitCounter cursor, SeriesCollection ohlc, double limitMove, String name) {
        int count = cursor.count;
        Series open = ohlc.find("Open"), high = ohlc.find("High"), low = ohlc.find("Low"), close = ohlc.find("Close");
        Series result = new Series(count, name);
        for (int i = 2; i <= count; i++) {
            double c = close.valueAt(i), c1 = close.valueAt(i - 1), o = open.valueAt(i), o1 = open.valueAt(i - 1);
            double h = high.valueAt(i), l = low.valueAt(i);
            double hc = Math.abs(h - c1), lc = Math.abs(l - c1), hl = h - l, co = Math.abs(c1 - o1);
            double r;
            if (hc >= lc && hc >= hl)
                r = hc - lc / 2 + co / 4;
            else if (lc >= hc && lc >= hl)
                r = lc - hc / 2 + co / 4;
            else
                r = hl + co / 4;
            double k = Math.max(hc, lc);
            double value = r == 0 || limitMove == 0 ? 0
                    : 50 * ((c - c1) + (c - o) / 2 + (c1 - o1) / 4) / r * (k / limitMove);
            result.setValue(i, value);
        }
        cursor.value = 1;
        return single(result);
    }

    /** Welles Wilder smoothing: seeded with the simple average, then previous + (value - previous) / period. */
    public static SeriesCollection smoothedAverage(Series source, int period, String name) {
        int count = source.count;
        Series result = new Series(count, name);
        double previous = 0;
        for (int i = 1; i <= count; i++) {
            if (i < period) {
                previous += source.valueAt(i);
                continue;
            }
            previous = i == period ? (previous + source.valueAt(i)) / period
                    : previous + (source.valueAt(i) - previous) / period;
            result.setValue(i, previous);
        }
        return single(result);
    }
}
