/*
 * Computes all output lines of one indicator in a single pass each time the cache is cleared. The
 * names from getTypeNames fix how many output series are built. The shared inputs (close, high,
 * low) are taken from the cache with fallbacks, and one branch of the type switch fills the
 * outputs. The result then replaces output. The period is read once into p at the start, so it
 * must be set before clearCache runs. Several types hand the work to TechnicalIndicators and copy
 * its series into the output.
 */
package app.chart;

/**
 * Indicators that take one period: the type picks the formula (0 Aroon, 1 Aroon oscillator,
 * 2 centre of gravity, 3 Chande forecast oscillator, 4 Chande momentum oscillator, 5 CCI,
 * 6 directional movement system, 7 Ehler Fisher transform, 8 EMA, 9 fractal chaos bands,
 * 10 fractal chaos oscillator, 11 Gopalakrishnan range index, 12 high/low bands, 13 linear
 * regression forecast, 14 intercept, 15 r-squared, 16 slope, 17 mass index, 18 momentum,
 * 19 pretty good oscillator, 20 price rate of change, 21 random walk index, 22 RSI, 23 SMA,
 * 24 TRIX, 25 time series MA, 26 triangular MA, 27 variable MA, 28 vertical horizontal filter,
 * 29 WMA). Input is the cache filled by IndicatorBase (Open/High/Low/Close or one named series);
 * bars before a full window stay 0.
 */
public final class PeriodCalc extends Indicator {
    /**
     * Window length in bars. clearCache builds nothing when it is zero or negative. The variable
     * moving average (27) and the fractal types (9, 10) do not read it.
     */
    public int period = 14;
    public final int type;

    public PeriodCalc(int size, int type) {
        super(size);
        this.type = type;
    }

    /**
     * Types with more than one output line name each line here. The number of names fixes how many
     * output series clearCache allocates, so a new multi-line type needs an entry here as well as
     * a branch.
     */
    @Override
    public final String[] getTypeNames() {
        switch (type) {
            case 0: return new String[] { "Aroon Up", "Aroon Down" };
            case 6: return new String[] { "ADX", "DI+", "DI-" };
            case 7: return new String[] { "Fisher", "Trigger" };
            case 9: return new String[] { "Fractal High", "Fractal Low" };
            case 12: return new String[] { "Median", "Top", "Bottom" };
            case 21: return new String[] { "RWI High", "RWI Low" };
            default: return super.getTypeNames();
        }
    }

    /**
     * Close when the cache has it, otherwise the series the cache names as its input, so the
     * indicators also run over a single named series.
     */
    private Series price() {
        Series close = cache.find("Close");
        return close != null ? close : cache.find(cache.getSeriesName());
    }

    /**
     * Falls back to the price series. With a single input series, high and low then read the same
     * values as close, and every bar's high-low range is zero.
     */
    private Series named(String name) {
        Series series = cache.find(name);
        return series != null ? series : price();
    }

    /**
     * The base class clears first. The early return then leaves output as the base left it when
     * there is no cache, no source or no positive period.
     */
    @Override
    public final void clearCache() {
        super.clearCache();
        if (cache == null || source == null || period <= 0)
            return;
        int n = source.count;
        int p = period;
        String[] names = getTypeNames();
        // Each output series has slots 1..n, one per source bar, so every index the branches write
        // stays in range.
        Series[] out = new Series[names.length];
        for (int k = 0; k < out.length; k++)
            out[k] = new Series(n, names[k]);
        Series close = price(), high = named("High"), low = named("Low");
        switch (type) {
            case 0: case 1:
                // The window runs from i-p to i, which is p+1 bars, so i starts at p+1 to keep j
                // at 1 or above. The >= and <= tests move hi and lo to the latest of several equal
                // extremes. Example: p = 14 with the highest high three bars ago gives up = 100 *
                // 11 / 14 ≈ 78.6.
                for (int i = p + 1; i <= n; i++) {
                    int hi = i, lo = i;
                    for (int j = i - p; j <= i; j++) {
                        if (high.valueAt(j) >= high.valueAt(hi)) hi = j;
                        if (low.valueAt(j) <= low.valueAt(lo)) lo = j;
                    }
                    double up = 100.0 * (p - (i - hi)) / p, down = 100.0 * (p - (i - lo)) / p;
                    if (type == 0) { out[0].setValue(i, up); out[1].setValue(i, down); }
                    else out[0].setValue(i, up - down);
                }
                break;
            case 2:
                for (int i = p; i <= n; i++) {
                    double num = 0, den = 0;
                    // The weight k+1 grows with age, with the newest bar weighted 1, and the ratio
                    // is negated. Example: p = 2 with closes 10 then 12 gives num = 12 + 20 = 32,
                    // den = 22, value ≈ -1.45.
                    for (int k = 0; k < p; k++) { num += close.valueAt(i - k) * (k + 1); den += close.valueAt(i - k); }
                    out[0].setValue(i, den == 0 ? 0 : -num / den);
                }
                break;
            case 3: case 13: case 14: case 15: case 16: case 25:
                for (int i = p; i <= n; i++) {
                    double[] line = regression(close, i, p);
                    double value;
                    // x runs from 1 at the oldest bar to p at the newest. So intercept + slope * p
                    // is the line at bar i (types 13 and 25 both take it), and intercept + slope
                    // is the line at the window's oldest bar (14). Type 3 is the close's percent
                    // distance from that end value.
                    switch (type) {
                        case 3: value = close.valueAt(i) == 0 ? 0 : (close.valueAt(i) - (line[0] + line[1] * p)) / close.valueAt(i) * 100; break;
                        case 14: value = line[0] + line[1]; break;
                        case 15: value = line[2]; break;
                        case 16: value = line[1]; break;
                        default: value = line[0] + line[1] * p; break;
                    }
                    out[0].setValue(i, value);
                }
                break;
            case 4:
                // j - 1 must be at least 1, so the first full window ends at p + 1. down collects
                // falls as positive amounts. Example: rises totalling 6 and falls totalling 2 give
                // 100 * 4 / 8 = 50.
                for (int i = p + 1; i <= n; i++) {
                    double up = 0, down = 0;
                    for (int j = i - p + 1; j <= i; j++) {
                        double change = close.valueAt(j) - close.valueAt(j - 1);
                        if (change > 0) up += change; else down -= change;
                    }
                    out[0].setValue(i, up + down == 0 ? 0 : 100 * (up - down) / (up + down));
                }
                break;
            case 5: {
                // typical holds (high + low + close) / 3 per bar, indexed like the series. The
                // score divides the distance of the latest typical price from the window mean by
                // 0.015 times the mean absolute deviation.
                double[] typical = new double[n + 1];
                for (int i = 1; i <= n; i++) typical[i] = (high.valueAt(i) + low.valueAt(i) + close.valueAt(i)) / 3;
                for (int i = p; i <= n; i++) {
                    double mean = 0, deviation = 0;
                    for (int j = i - p + 1; j <= i; j++) mean += typical[j];
                    mean /= p;
                    for (int j = i - p + 1; j <= i; j++) deviation += Math.abs(typical[j] - mean);
                    deviation /= p;
                    out[0].setValue(i, deviation == 0 ? 0 : (typical[i] - mean) / (0.015 * deviation));
                }
                break;
            }
            case 6: {
                double tr = 0, plus = 0, minus = 0, adx = 0;
                for (int i = 2; i <= n; i++) {
                    double upMove = high.valueAt(i) - high.valueAt(i - 1), downMove = low.valueAt(i - 1) - low.valueAt(i);
                    double pdm = upMove > downMove && upMove > 0 ? upMove : 0, mdm = downMove > upMove && downMove > 0 ? downMove : 0;
                    double range = Math.max(high.valueAt(i), close.valueAt(i - 1)) - Math.min(low.valueAt(i), close.valueAt(i - 1));
                    // Each running value keeps (p-1)/p of itself and adds the new bar. The DI
                    // values divide two such sums, so their common scale cancels. Bars up to p
                    // only build up the sums.
                    tr = tr - tr / p + range; plus = plus - plus / p + pdm; minus = minus - minus / p + mdm;
                    if (i <= p) continue;
                    double diPlus = tr == 0 ? 0 : 100 * plus / tr, diMinus = tr == 0 ? 0 : 100 * minus / tr;
                    double dx = diPlus + diMinus == 0 ? 0 : 100 * Math.abs(diPlus - diMinus) / (diPlus + diMinus);
                    // ADX starts as the first DX at bar p + 1. After that, each new DX enters with
                    // weight 1/p.
                    adx = i == p + 1 ? dx : (adx * (p - 1) + dx) / p;
                    out[0].setValue(i, adx); out[1].setValue(i, diPlus); out[2].setValue(i, diMinus);
                }
                break;
            }
            case 7: {
                double value = 0, fisher = 0;
                for (int i = p; i <= n; i++) {
                    double max = Double.NEGATIVE_INFINITY, min = Double.POSITIVE_INFINITY;
                    for (int j = i - p + 1; j <= i; j++) {
                        double mid = (high.valueAt(j) + low.valueAt(j)) / 2;
                        max = Math.max(max, mid); min = Math.min(min, mid);
                    }
                    double mid = (high.valueAt(i) + low.valueAt(i)) / 2;
                    // The mid price is scaled to -1..1 within the window's range, then blended
                    // with the previous value. The clamp at ±0.999 keeps the log argument finite
                    // and positive.
                    value = 0.33 * 2 * (max == min ? 0 : (mid - min) / (max - min) - 0.5) + 0.67 * value;
                    value = Math.max(-0.999, Math.min(0.999, value));
                    double previous = fisher;
                    fisher = 0.5 * Math.log((1 + value) / (1 - value)) + 0.5 * fisher;
                    // The trigger line is the Fisher value of the previous bar.
                    out[0].setValue(i, fisher); out[1].setValue(i, previous);
                }
                break;
            }
            case 8: copy(TechnicalIndicators.exponentialMovingAverage(source, close, p, "x").find("x"), out[0]); break;
            case 9: case 10: {
                double fractalHigh = 0, fractalLow = 0;
                // A bar is a fractal when its high (or low) is strictly beyond the two bars on
                // each side. The centre is therefore two bars behind i, and i starts at 5. The
                // last levels found carry forward, with 0 meaning none yet. The oscillator gives 0
                // until both exist, then 1 once close reaches the fractal high and -1 at or below
                // the fractal low.
                for (int i = 5; i <= n; i++) {
                    int c = i - 2;
                    double h = high.valueAt(c), l = low.valueAt(c);
                    if (h > high.valueAt(c - 1) && h > high.valueAt(c - 2) && h > high.valueAt(c + 1) && h > high.valueAt(c + 2)) fractalHigh = h;
                    if (l < low.valueAt(c - 1) && l < low.valueAt(c - 2) && l < low.valueAt(c + 1) && l < low.valueAt(c + 2)) fractalLow = l;
                    if (type == 9) { out[0].setValue(i, fractalHigh); out[1].setValue(i, fractalLow); }
                    else out[0].setValue(i, fractalHigh == 0 || fractalLow == 0 ? 0 : close.valueAt(i) >= fractalHigh ? 1 : close.valueAt(i) <= fractalLow ? -1 : 0);
                }
                break;
            }
            case 11:
                for (int i = p; i <= n; i++) {
                    double max = Double.NEGATIVE_INFINITY, min = Double.POSITIVE_INFINITY;
                    for (int j = i - p + 1; j <= i; j++) { max = Math.max(max, high.valueAt(j)); min = Math.min(min, low.valueAt(j)); }
                    // The range's log in base p. Example: p = 10 with a range of 100 gives 2.
                    out[0].setValue(i, max - min <= 0 ? 0 : Math.log(max - min) / Math.log(p));
                }
                break;
            case 12:
                for (int i = p; i <= n; i++) {
                    double max = Double.NEGATIVE_INFINITY, min = Double.POSITIVE_INFINITY;
                    for (int j = i - p + 1; j <= i; j++) { max = Math.max(max, high.valueAt(j)); min = Math.min(min, low.valueAt(j)); }
                    out[0].setValue(i, (max + min) / 2); out[1].setValue(i, max); out[2].setValue(i, min);
                }
                break;
            case 17: {
                Series range = new Series(n, "x");
                for (int i = 1; i <= n; i++) range.setValue(i, high.valueAt(i) - low.valueAt(i));
                // A 9-bar EMA of the range and a 9-bar EMA of that. The sum starts at bar 17 + p -
                // 1, so its first window begins at bar 17. Bars where the outer average is 0 add
                // nothing.
                Series ema1 = TechnicalIndicators.exponentialMovingAverage(source, range, 9, "x").find("x");
                Series ema2 = TechnicalIndicators.exponentialMovingAverage(source, ema1, 9, "x").find("x");
                for (int i = 17 + p - 1; i <= n; i++) {
                    double sum = 0;
                    for (int j = i - p + 1; j <= i; j++) sum += ema2.valueAt(j) == 0 ? 0 : ema1.valueAt(j) / ema2.valueAt(j);
                    out[0].setValue(i, sum);
                }
                break;
            }
            case 18: case 20:
                for (int i = p + 1; i <= n; i++) {
                    double previous = close.valueAt(i - p);
                    // Momentum is the ratio times 100, so 100 means unchanged. Rate of change is
                    // the percent change. Example: a close of 110 against 100 p bars back gives
                    // 110 and 10.
                    out[0].setValue(i, type == 18 ? (previous == 0 ? 0 : close.valueAt(i) / previous * 100)
                            : (previous == 0 ? 0 : (close.valueAt(i) - previous) / previous * 100));
                }
                break;
            case 19: {
                // The distance of close from its p-bar SMA, measured in units of the p-bar EMA of
                // the true range.
                Series average = TechnicalIndicators.simpleMovingAverage(source, close, p, "x").find("x");
                Series range = new Series(n, "x");
                for (int i = 2; i <= n; i++)
                    range.setValue(i, Math.max(high.valueAt(i), close.valueAt(i - 1)) - Math.min(low.valueAt(i), close.valueAt(i - 1)));
                Series atr = TechnicalIndicators.exponentialMovingAverage(source, range, p, "x").find("x");
                for (int i = p + 1; i <= n; i++)
                    out[0].setValue(i, atr.valueAt(i) == 0 ? 0 : (close.valueAt(i) - average.valueAt(i)) / atr.valueAt(i));
                break;
            }
            case 21:
                // RWI High is the rise from the low p bars back, and RWI Low the fall from the
                // high p bars back, each divided by the average true range times sqrt(p).
                for (int i = p + 1; i <= n; i++) {
                    double atr = 0;
                    for (int j = i - p + 1; j <= i; j++)
                        atr += Math.max(high.valueAt(j), close.valueAt(j - 1)) - Math.min(low.valueAt(j), close.valueAt(j - 1));
                    atr /= p;
                    double scale = atr * Math.sqrt(p);
                    out[0].setValue(i, scale == 0 ? 0 : (high.valueAt(i) - low.valueAt(i - p)) / scale);
                    out[1].setValue(i, scale == 0 ? 0 : (high.valueAt(i - p) - low.valueAt(i)) / scale);
                }
                break;
            case 22: {
                double gain = 0, loss = 0;
                for (int i = 2; i <= n; i++) {
                    double change = close.valueAt(i) - close.valueAt(i - 1);
                    double up = Math.max(change, 0), down = Math.max(-change, 0);
                    // The first p changes (bars 2..p+1) build simple averages of gains and losses.
                    // Later bars keep (p-1)/p of the average and add 1/p of the new change. With
                    // no losses RSI is 100.
                    if (i <= p + 1) { gain += up / p; loss += down / p; }
                    else { gain = (gain * (p - 1) + up) / p; loss = (loss * (p - 1) + down) / p; }
                    if (i >= p + 1) out[0].setValue(i, loss == 0 ? 100 : 100 - 100 / (1 + gain / loss));
                }
                break;
            }
            case 23: copy(TechnicalIndicators.simpleMovingAverage(source, close, p, "x").find("x"), out[0]); break;
            case 24: {
                Series e1 = TechnicalIndicators.exponentialMovingAverage(source, close, p, "x").find("x");
                Series e2 = TechnicalIndicators.exponentialMovingAverage(source, e1, p, "x").find("x");
                Series e3 = TechnicalIndicators.exponentialMovingAverage(source, e2, p, "x").find("x");
                // Starts at bar 3p, after three chained EMAs. The value is the one-bar percent
                // change of the triple EMA.
                for (int i = 3 * p; i <= n; i++)
                    out[0].setValue(i, e3.valueAt(i - 1) == 0 ? 0 : (e3.valueAt(i) - e3.valueAt(i - 1)) / e3.valueAt(i - 1) * 100);
                break;
            }
            case 26: copy(TechnicalIndicators.triangularMovingAverage(source, close, p, "x").find("x"), out[0]); break;
            case 27: copy(TechnicalIndicators.variableMovingAverage(source, close, "x").find("x"), out[0]); break;
            case 28:
                for (int i = p + 1; i <= n; i++) {
                    double max = Double.NEGATIVE_INFINITY, min = Double.POSITIVE_INFINITY, sum = 0;
                    for (int j = i - p + 1; j <= i; j++) {
                        max = Math.max(max, close.valueAt(j)); min = Math.min(min, close.valueAt(j));
                        sum += Math.abs(close.valueAt(j) - close.valueAt(j - 1));
                    }
                    // The close range divided by the summed absolute bar-to-bar changes. It is 1
                    // for a window that only rises or only falls, and it nears 0 as prices swing
                    // back and forth.
                    out[0].setValue(i, sum == 0 ? 0 : (max - min) / sum);
                }
                break;
            default: copy(TechnicalIndicators.weightedMovingAverage(source, close, p, "x").find("x"), out[0]); break;
        }
        // The output series keep the order of getTypeNames.
        SeriesCollection result = new SeriesCollection();
        for (Series series : out)
            result.add(series);
        output = result;
        source.value = 1;
    }

    private static void copy(Series from, Series to) {
        // Copies slots 0 through the smaller count. Each series is built with count + 1 slots, so
        // the top index is valid while count is unchanged.
        for (int i = 0; i <= Math.min(from.count, to.count); i++)
            to.setValue(i, from.valueAt(i));
    }

    /** Least-squares line over bars end-period+1..end: {intercept, slope, r-squared}, x running 1..period. */
    private static double[] regression(Series source, int end, int period) {
        double sx = 0, sy = 0, sxy = 0, sxx = 0, syy = 0;
        for (int x = 1; x <= period; x++) {
            double y = source.valueAt(end - period + x);
            sx += x; sy += y; sxy += x * y; sxx += (double) x * x; syy += y * y;
        }
        // d is n·Σx² − (Σx)², which is zero only for a one-bar window. r-squared is (nΣxy − ΣxΣy)²
        // over d(nΣy² − (Σy)²), and it is 0 for a flat window. Example: p = 3 with y = 1, 2, 3
        // gives d = 6, slope = 1 and intercept = 0, so the line at x = 3 is 3.
        double n = period, d = n * sxx - sx * sx;
        double slope = d == 0 ? 0 : (n * sxy - sx * sy) / d;
        double r = Math.sqrt(d * (n * syy - sy * sy));
        return new double[] { (sy - slope * sx) / n, slope, r == 0 ? 0 : Math.pow((n * sxy - sx * sy) / r, 2) };
    }
}
