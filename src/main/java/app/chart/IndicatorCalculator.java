/*
 * Computes one of six price indicators, chosen by the constructor's type, and stores the result as
 * a SeriesCollection in output. Type 0 gives a percent rate of change of a moving average of high
 * minus low. Type 1 gives a scaled deviation of log price changes, type 2 a moving-average
 * convergence histogram, and type 3 the percent gap between a short and a long moving average.
 * Type 4 gives a standard deviation series built by a helper, and any other value a weighted mix
 * of buying-pressure ratios over three lookbacks. period, secondParam and maType mean something
 * different in each branch. Every branch first calls super.clearCache and validates against
 * recordCount; most bad inputs are logged and return without assigning output, and loops that move
 * the shared 1-based cursor source.value reset it to 1.
 */
package app.chart;

import android.util.Log;

/**
 * Calculates and stores the results of a technical indicator.
 */
public final class IndicatorCalculator extends Indicator
{
    /**
     * Read differently by each branch. For type 0, period is the averaging length, secondParam the
     * rate-of-change lag and maType the average kind. Types 2 and 3 both read maType as the long
     * cycle and secondParam as the short cycle; period is the signal length for type 2 and the
     * average kind for type 3.
     */
    public int period;
    public int secondParam;
    public int maType;
    /**
     * Selects the branch of clearCache; it is fixed at construction.
     */
    public final int type;

    public IndicatorCalculator(int size, int type)
    {
        super(size);

        this.type = type;
    }

    /**
     * Recomputes output for the selected type. The three strings declared first are defaults.
     * myString is the message logged when the Open series is missing for types 0 and 2.
     * closeMissing is logged when only Close is missing in the last branch. indName is the series
     * name the output uses.
     */
    @Override
    public final void clearCache()
    {
        String myString = "Data series 'Open' not found.";
        String closeMissing = "Data series 'Close' not found.";
        String indName = "Indicator";
        StringBuilder sb;

        switch (this.type)
        {
            case 0:
            {
                // Open, High, Low and Close are checked in that order, and the first missing one
                // is named in the log; Open is required to exist but is not read.
                super.clearCache();

                if (this.cache.find("Open") != null)
                {
                    if (this.cache.find("High") == null)
                    {
                        myString = "Data series 'High' not found.";
                    }
                    else if (this.cache.find("Low") == null)
                    {
                        myString = "Data series 'Low' not found.";
                    }
                    else if (this.cache.find("Close") == null)
                    {
                        myString = "Data series 'Close' not found.";
                    }
                    else
                    {
                        // period must be nonzero and no larger than recordCount. Every branch uses
                        // recordCount as the upper limit for lengths.
                        int validLen = this.period;

                        if (validLen != 0 && validLen <= this.recordCount)
                        {
                            int rocPer = this.secondParam;

                            // The lag must be at least 1, so each change compares bars at least
                            // one apart.
                            if (rocPer > 0)
                            {
                                int maTypeCho = this.maType;

                                Indicator.isValidType(maTypeCho);

                                TimeUnitCounter range = this.source;
                                SeriesCollection input = this.cache;
                                SeriesCollection sc = new SeriesCollection();
                                SeriesCollection data = new SeriesCollection();

                                // indName holds "Indicator", not "", so the output series keeps
                                // that name.
                                String seriesName = indName;

                                if (indName == "")
                                {
                                    seriesName = "ChaikinVolatility";
                                }

                                int count = range.count;
                                Series mySeries = new Series(count, seriesName);
                                Series hlSeries = new Series(count, "HL");
                                // The shared cursor starts at bar 1, and the loop steps it once
                                // per bar, so bars 1 through count each get high minus low; for
                                // example, high 12 and low 10 give 2.
                                range.value = 1;

                                for (int i = 1; i < count + 1; ++i)
                                {
                                    hlSeries.setValue(range.value, input.find("High").valueAt(range.value) - input.find("Low").valueAt(range.value));
                                    range.increment();
                                }

                                // maType picks the average of the range series: 1 simple, 2
                                // exponential, 3 time-series, 4 variable (which takes no length),
                                // 5 triangular, 6 weighted, 7 variable index dynamic with factor
                                // 0.65. Any other value leaves data as an empty collection.
                                switch (maTypeCho)
                                {
                                    case 1:
                                        data = TechnicalIndicators.simpleMovingAverage(range, hlSeries, validLen, "HLMA");

                                        break;
                                    case 2:
                                        data = TechnicalIndicators.exponentialMovingAverage(range, hlSeries, validLen, "HLMA");

                                        break;
                                    case 3:
                                        data = TechnicalIndicators.timeSeriesMovingAverage(range, hlSeries, validLen, "HLMA");

                                        break;
                                    case 4:
                                        data = TechnicalIndicators.variableMovingAverage(range, hlSeries, "HLMA");

                                        break;
                                    case 5:
                                        data = TechnicalIndicators.triangularMovingAverage(range, hlSeries, validLen, "HLMA");

                                        break;
                                    case 6:
                                        data = TechnicalIndicators.weightedMovingAverage(range, hlSeries, validLen, "HLMA");

                                        break;
                                    case 7:
                                        data = TechnicalIndicators.variableIndexDynamicAverage(range, hlSeries, validLen, 0.65D, "HLMA");

                                        break;
                                    default:
                                        break;
                                }

                                // The first value is written at bar rocPer + 1, the first bar that
                                // has an average rocPer bars back; with rocPer 10, bar 11 is
                                // compared with bar 1. Earlier output bars are not set.
                                int s = rocPer + 1;

                                if (s > 0)
                                {
                                    range.value = s;
                                }

                                // The last change is carried over when either average is zero
                                double diff1 = 0.0D;

                                for (int j = s; j < count + 1; ++j)
                                {
                                    // Both averages are read at the cursor, which starts at bar
                                    // rocPer + 1 and steps with j.
                                    double maPrev = data.find("HLMA").valueAt(range.value - rocPer);
                                    double maCurr = data.find("HLMA").valueAt(range.value);

                                    if (maPrev != 0.0D && maCurr != 0.0D)
                                    {
                                        // Percent change from rocPer bars back to now: averages of
                                        // 2.0 and then 2.5 give (2.0 - 2.5) / 2.0 * -100 = 25.
                                        diff1 = (maPrev - maCurr) / maPrev * -100.0D;
                                    }

                                    mySeries.setValue(j, diff1);
                                    range.increment();
                                }

                                // Cursor back at bar 1 for the next user of source.
                                range.value = 1;

                                sc.add(mySeries);

                                // Only the rate-of-change series is kept; the range series and its
                                // average are not part of output.
                                this.output = sc;

                                return;
                            }

                            sb = new StringBuilder();
                            sb.append("Invalid rate of change value ");
                            sb.append(rocPer);
                            myString = sb.toString();
                        }
                        else
                        {
                            sb = new StringBuilder();
                            sb.append("Invalid period value ");
                            sb.append(validLen);
                            myString = sb.toString();
                        }
                    }
                }

                Log.e("TAChaikinVolatility", myString);

                return;
            }

            case 1:
            {
                // Type 1: period is the deviation length, secondParam the scaling bar count, and
                // maType is passed on to stdDeviation. The price series is the one named by
                // input.getSeriesName().
                super.clearCache();

                int validLen = this.period;

                if (validLen != 0 && validLen <= this.recordCount)
                {
                    int samplePer = this.secondParam;

                    // Only zero is rejected; a negative value passes this check, and Math.sqrt
                    // then yields NaN for every bar from 2.
                    if (samplePer != 0)
                    {
                        int avgTypeChoice = this.maType;

                        SeriesCollection input = this.cache;
                        Series closeP = input.find(input.getSeriesName());

                        TimeUnitCounter range = this.source;
                        SeriesCollection sc = new SeriesCollection();

                        int count = range.count;
                        Series tmpSeries = new Series(count, "TEMP");

                        // Log of consecutive price ratios, starting at bar 2 because bar 1 has no
                        // earlier bar: a move from 100 to 110 gives about 0.0953.
                        for (int p = 2; p < count + 1; ++p)
                        {
                            double tempVal = Math.log(closeP.valueAt(p) / closeP.valueAt(p - 1));
                            tmpSeries.setValue(p, tempVal);
                        }

                        // Deviation of the log changes over period bars around their simple average,
                        // times the StandardDev count that maType holds here.
                        SeriesCollection stdDevCol = TechnicalIndicators2.stdDeviation(range, tmpSeries, validLen, avgTypeChoice, 1, "STDV");

                        // The TEMP series is overwritten in place: each bar from 2 becomes
                        // sqrt(secondParam) times its deviation, so a deviation of 0.01 with
                        // secondParam 100 gives 0.1. Bar 1 is never written.
                        for (int z = 2; z < count + 1; ++z)
                        {
                            double vol = stdDevCol.getValue(z, "STDV");
                            tmpSeries.setValue(z, Math.sqrt(samplePer) * vol);
                        }

                        // Renamed after the deviation was computed from it, so the output series
                        // is named "Indicator".
                        tmpSeries.name = "Indicator";

                        sc.add(tmpSeries);
                        this.output = sc;

                        return;
                    }

                    sb = new StringBuilder();
                    sb.append("Invalid Bar History value ");
                    sb.append(samplePer);
                }
                else
                {
                    sb = new StringBuilder();
                    sb.append("Invalid period value ");
                    sb.append(validLen);
                }

                Log.e("TAHistoricalVolatility", sb.toString());

                return;
            }

            case 2:
            {
                super.clearCache();

                if (this.cache.find("Open") != null)
                {
                    if (this.cache.find("High") == null)
                    {
                        myString = "Data series 'High' not found.";
                    }
                    else if (this.cache.find("Low") == null)
                    {
                        myString = "Data series 'Low' not found.";
                    }
                    else if (this.cache.find("Close") == null)
                    {
                        myString = "Data series 'Close' not found.";
                    }
                    else
                    {
                        // maType is the long cycle, secondParam the short cycle and period the
                        // signal length. Each must be nonzero and no larger than recordCount,
                        // checked as long, short, then signal; equal cycles are rejected after
                        // these range checks pass.
                        int longCycle = this.maType;

                        if (longCycle != 0)
                        {
                            int maxLen = this.recordCount;

                            if (longCycle <= maxLen)
                            {
                                int shortCycle = this.secondParam;

                                if (shortCycle != 0 && shortCycle <= maxLen)
                                {
                                    int signalPer = this.period;

                                    if (signalPer != 0 && signalPer <= maxLen)
                                    {
                                        if (shortCycle == longCycle)
                                        {
                                            myString = "Long Cycle cannot be the same as Short Cycle";

                                            Log.e("TAMACDHistogram", myString);

                                            return;
                                        }

                                        TimeUnitCounter range = this.source;
                                        SeriesCollection input = this.cache;
                                        SeriesCollection sc = new SeriesCollection();

                                        // indName is "Indicator", so this test fails and the
                                        // histogram and signal names start from "Indicator".
                                        if (indName == "")
                                        {
                                            indName = "MACD";
                                        }

                                        int count = range.count;
                                        Series macdSeries = new Series(count, indName);

                                        SeriesCollection longEma = TechnicalIndicators.exponentialMovingAverage(range, input.find("Close"), longCycle, "EMA");
                                        SeriesCollection shortEma = TechnicalIndicators.exponentialMovingAverage(range, input.find("Close"), shortCycle, "EMA");

                                        // MACD for each bar is the short EMA minus the long EMA of
                                        // Close; for example, 105 - 100 = 5.
                                        for (int i = 1; i < count + 1; ++i)
                                        {
                                            macdSeries.setValue(i, shortEma.getValue(i, "EMA") - longEma.getValue(i, "EMA"));
                                        }

                                        // The signal line is an EMA of the MACD values over
                                        // signalPer bars.
                                        SeriesCollection signalCol = TechnicalIndicators.exponentialMovingAverage(range, macdSeries, signalPer, "EMA");
                                        Series signalSeries = signalCol.find("EMA");

                                        signalSeries.name = indName + "Signal";
                                        Series histogram = new Series(count, indName);

                                        for (int i = 1; i < count + 1; ++i)
                                        {
                                            double macd = macdSeries.valueAt(i);
                                            double signal = signalSeries.valueAt(i);
                                            // Histogram equals MACD minus signal: MACD 5 with
                                            // signal 3 gives 2.
                                            histogram.setValue(i, macd - signal);
                                        }

                                        // Cursor reset to bar 1, as in the other branches.
                                        range.value = 1;
                                        sc.add(histogram);

                                        // Only the histogram goes into output; the signal series
                                        // is removed from its own collection by the name it was
                                        // just given.
                                        signalCol.remove(indName + "Signal");
                                        this.output = sc;

                                        return;
                                    }

                                    sb = new StringBuilder();
                                    sb.append("Invalid period value ");
                                    sb.append(signalPer);
                                }
                                else
                                {
                                    sb = new StringBuilder();
                                    sb.append("Invalid short cycle value ");
                                    sb.append(shortCycle);
                                }

                                myString = sb.toString();

                                Log.e("TAMACDHistogram", myString);

                                return;
                            }
                        }

                        // Reached when the long cycle is zero or above recordCount.
                        sb = new StringBuilder();
                        sb.append("Invalid long cycle value ");
                        sb.append(longCycle);
                        myString = sb.toString();
                    }
                }

                // Reached with myString naming the missing series, or holding the long-cycle
                // message built above.
                Log.e("TAMACDHistogram", myString);

                return;
            }

            case 3:
            {
                super.clearCache();

                // maType is the long cycle, secondParam the short cycle, and period the kind of
                // average, numbered 1 to 7 as in type 0.
                int avgTypeCho = this.maType;
                int maTypeChoice = this.secondParam;
                int maKind = this.period;

                // Checks run in this order: long must be strictly greater than short, then long
                // must lie in 3 to recordCount and short in 2 to recordCount. Long 26 and short 12
                // pass when recordCount is at least 26.
                if (avgTypeCho <= maTypeChoice)
                {
                    sb = new StringBuilder();
                    sb.append("Short Cycle should be less then Long Cycle ");
                    sb.append(avgTypeCho);
                }
                else if (avgTypeCho >= 3 && avgTypeCho <= this.recordCount)
                {
                    if (maTypeChoice >= 2 && maTypeChoice <= this.recordCount)
                    {
                        Indicator.isValidType(maKind);

                        SeriesCollection input = this.cache;
                        Series closeP = input.find(input.getSeriesName());

                        TimeUnitCounter range = this.source;

                        SeriesCollection longMa = new SeriesCollection();
                        SeriesCollection shortMa = new SeriesCollection();
                        SeriesCollection poCollection;

                        if (avgTypeCho <= maTypeChoice)
                        {
                            System.out.println("ShortCycle must be less than LongCycle");

                            poCollection = null;
                        }
                        else
                        {
                            String seriesName = indName;

                            if (indName == "")
                            {
                                seriesName = "PriceOscillator";
                            }

                            int count = range.count;
                            Series poResults = new Series(count, seriesName);

                            // Both averages use the same kind. Kind 4 takes no length, so both
                            // calls get identical arguments, and any kind outside 1 to 7 leaves
                            // both collections empty.
                            switch (maKind)
                            {
                                case 1:
                                    longMa = TechnicalIndicators.simpleMovingAverage(range, closeP, avgTypeCho, "MA");
                                    shortMa = TechnicalIndicators.simpleMovingAverage(range, closeP, maTypeChoice, "MA");

                                    break;
                                case 2:
                                    longMa = TechnicalIndicators.exponentialMovingAverage(range, closeP, avgTypeCho, "MA");
                                    shortMa = TechnicalIndicators.exponentialMovingAverage(range, closeP, maTypeChoice, "MA");

                                    break;
                                case 3:
                                    longMa = TechnicalIndicators.timeSeriesMovingAverage(range, closeP, avgTypeCho, "MA");
                                    shortMa = TechnicalIndicators.timeSeriesMovingAverage(range, closeP, maTypeChoice, "MA");

                                    break;
                                case 4:
                                    longMa = TechnicalIndicators.variableMovingAverage(range, closeP, "MA");
                                    shortMa = TechnicalIndicators.variableMovingAverage(range, closeP, "MA");

                                    break;
                                case 5:
                                    longMa = TechnicalIndicators.triangularMovingAverage(range, closeP, avgTypeCho, "MA");
                                    shortMa = TechnicalIndicators.triangularMovingAverage(range, closeP, maTypeChoice, "MA");

                                    break;
                                case 6:
                                    longMa = TechnicalIndicators.weightedMovingAverage(range, closeP, avgTypeCho, "MA");
                                    shortMa = TechnicalIndicators.weightedMovingAverage(range, closeP, maTypeChoice, "MA");

                                    break;
                                case 7:
                                    longMa = TechnicalIndicators.variableIndexDynamicAverage(range, closeP, avgTypeCho, 0.65D, "MA");
                                    shortMa = TechnicalIndicators.variableIndexDynamicAverage(range, closeP, maTypeChoice, 0.65D, "MA");

                                    break;
                                default:
                                    break;
                            }

                            if (avgTypeCho <= maTypeChoice)
                            {
                                if (maTypeChoice > avgTypeCho)
                                {
                                    avgTypeCho = maTypeChoice;
                                }
                                else
                                {
                                    avgTypeCho = 0;
                                }
                            }

                            // Output starts at bar long + 1 and runs to count; earlier bars stay
                            // unset.
                            int linePos = avgTypeCho + 1;

                            if (linePos > 0)
                            {
                                range.value = linePos;
                            }

                            for (int o = linePos; o < count + 1; ++o)
                            {
                                // Percent gap between the averages, relative to the long one:
                                // short 102 and long 100 give (102 - 100) / 100 * 100 = 2.
                                double osc = (shortMa.getValue(range.value, "MA") - longMa.getValue(range.value, "MA")) / longMa.getValue(range.value, "MA") * 100.0D;
                                poResults.setValue(range.value, osc);
                                range.increment();
                            }

                            // Cursor reset to bar 1 after the loop.
                            range.value = 1;

                            poCollection = new SeriesCollection();
                            poCollection.add(poResults);
                        }

                        this.output = poCollection;

                        return;
                    }

                    sb = new StringBuilder();
                    sb.append("Invalid long cycle value ");
                    sb.append(maTypeChoice);
                    sb.append(". Minimum value should be 2.");
                }
                else
                {
                    sb = new StringBuilder();
                    sb.append("Invalid long cycle value ");
                    sb.append(avgTypeCho);
                    sb.append(". Minimum value should be 3.");
                }

                Log.e("TAPriceOscillator", sb.toString());

                return;
            }

            case 4:
            {
                super.clearCache();

                int validLen = this.period;

                // period must be nonzero and within recordCount. secondParam is the deviation
                // multiple, and maType is passed as the kind of average.
                if (validLen != 0 && validLen <= this.recordCount)
                {
                    int deviations = this.secondParam;

                    // A value above 10 only logs a warning; the computation below still runs with
                    // that value.
                    if (deviations > 10)
                    {
                        sb = new StringBuilder();
                        sb.append("Invalid Standard Deviations value ");
                        sb.append(deviations);
                        sb.append(". Maximum value should be 10");

                        Log.e("TAStandardDeviation", sb.toString());
                    }

                    int maKind = this.maType;

                    Indicator.isValidType(maKind);

                    SeriesCollection input = this.cache;
                    Series closeP = input.find(input.getSeriesName());

                    // stdDeviation builds the whole output, with its series named "Indicator".
                    this.output = TechnicalIndicators2.stdDeviation(this.source, closeP, validLen, deviations, maKind, "Indicator");
                }
                else
                {
                    sb = new StringBuilder();
                    sb.append("Invalid Period value ");
                    sb.append(validLen);

                    Log.e("TAStandardDeviation", sb.toString());
                }

                return;
            }

            default:
            {
                super.clearCache();

                // High, Low and Close are checked in that order; closeMissing keeps its Close
                // message when only Close is absent.
                if (this.cache.find("High") == null)
                {
                    closeMissing = "Data series 'High' not found.";
                }
                else if (this.cache.find("Low") == null)
                {
                    closeMissing = "Data series 'Low' not found.";
                }
                else if (this.cache.find("Close") != null)
                {
                    // period, secondParam and maType are the three lookbacks, and each is only
                    // checked for zero. The formula below weights the first ratio 4, the second 2
                    // and the third 1.
                    int firstCycle = this.period;
                    int secondCycle = this.secondParam;
                    int thirdCycle = this.maType;

                    if (firstCycle == 0)
                    {
                        sb = new StringBuilder();
                        sb.append("Invalid cycle1 value ");
                        sb.append(firstCycle);
                        closeMissing = sb.toString();
                    }
                    else if (secondCycle == 0)
                    {
                        sb = new StringBuilder();
                        sb.append("Invalid cycle1 value ");
                        sb.append(secondCycle);
                        closeMissing = sb.toString();
                    }
                    else if (thirdCycle == 0)
                    {
                        sb = new StringBuilder();
                        sb.append("Invalid cycle1 value ");
                        sb.append(thirdCycle);
                        closeMissing = sb.toString();
                    }
                    else
                    {
                        TimeUnitCounter range = this.source;
                        SeriesCollection input = this.cache;
                        SeriesCollection sc = new SeriesCollection();

                        String seriesName = indName;

                        if (indName == "")
                        {
                            seriesName = "UltimateOscillator";
                        }

                        int count = range.count;
                        Series ultSeries = new Series(count, seriesName);

                        int maxOne;

                        if (secondCycle > firstCycle)
                        {
                            maxOne = secondCycle;
                        }
                        else
                        {
                            maxOne = firstCycle;
                        }

                        // Start is the longest cycle plus 2. With cycles 7, 14 and 28, start is
                        // 30, so the first value lands at bar 29, and its 28-bar window reads back
                        // to bar 2, whose previous close is bar 1.
                        int start = (thirdCycle > maxOne ? thirdCycle : maxOne) + 2;

                        if (start > 0)
                        {
                            range.value = start;
                        }

                        // Each pass computes the value for bar j - 1; j runs to count + 1 so the
                        // last value lands on bar count.
                        for (int j = start; j < count + 2; ++j)
                        {
                            // The cursor moves back firstCycle bars, so the inner loop sums bars j
                            // - firstCycle through j - 1 and leaves the cursor at j.
                            int pos = j - firstCycle;

                            if (pos > 0)
                            {
                                range.value = pos;
                            }

                            double firstHighEdge = 0.0D;
                            double firstLowEdge = 0.0D;

                            for (int m = 1; m < firstCycle + 1; ++m)
                            {
                                double minLowClose;

                                // Buying pressure is close minus the lower of this bar's low and
                                // the previous close. True range is the largest of high minus low,
                                // high minus previous close, and previous close minus low. For
                                // high 12, low 10, close 11 and previous close 9, pressure is 11 -
                                // 9 = 2 and true range is 12 - 9 = 3.
                                if (input.find("Low").valueAt(range.value) < input.find("Close").valueAt(range.value - 1))
                                {
                                    minLowClose = input.find("Low").valueAt(range.value);
                                }
                                else
                                {
                                    minLowClose = input.find("Close").valueAt(range.value - 1);
                                }

                                double closeMinLow = input.find("Close").valueAt(range.value) - minLowClose;
                                double trueRange = input.find("High").valueAt(range.value) - input.find("Low").valueAt(range.value);

                                if (trueRange < input.find("High").valueAt(range.value) - input.find("Close").valueAt(range.value - 1))
                                {
                                    trueRange = input.find("High").valueAt(range.value) - input.find("Close").valueAt(range.value - 1);
                                }

                                if (trueRange < input.find("Close").valueAt(range.value - 1) - input.find("Low").valueAt(range.value))
                                {
                                    trueRange = input.find("Close").valueAt(range.value - 1) - input.find("Low").valueAt(range.value);
                                }

                                firstHighEdge += closeMinLow;
                                firstLowEdge += trueRange;
                                range.increment();
                            }

                            // The same sums over the secondCycle bars ending at bar j - 1,
                            // starting from the cursor that the first loop left at j.
                            pos = range.value - secondCycle;

                            if (pos > 0)
                            {
                                range.value = pos;
                            }

                            double secondLowEdge = 0.0D;
                            double secondHighEdge = 0.0D;

                            for (int numBars = 1; numBars < secondCycle + 1; ++numBars)
                            {
                                double minLowClose;

                                if (input.find("Low").valueAt(range.value) < input.find("Close").valueAt(range.value - 1))
                                {
                                    minLowClose = input.find("Low").valueAt(range.value);
                                }
                                else
                                {
                                    minLowClose = input.find("Close").valueAt(range.value - 1);
                                }

                                double closeMinLow = input.find("Close").valueAt(range.value) - minLowClose;
                                double trueRange = input.find("High").valueAt(range.value) - input.find("Low").valueAt(range.value);

                                if (trueRange < input.find("High").valueAt(range.value) - input.find("Close").valueAt(range.value - 1))
                                {
                                    trueRange = input.find("High").valueAt(range.value) - input.find("Close").valueAt(range.value - 1);
                                }

                                if (trueRange < input.find("Close").valueAt(range.value - 1) - input.find("Low").valueAt(range.value))
                                {
                                    trueRange = input.find("Close").valueAt(range.value - 1) - input.find("Low").valueAt(range.value);
                                }

                                secondHighEdge += closeMinLow;
                                secondLowEdge += trueRange;
                                range.increment();
                            }

                            // The same sums again, over the thirdCycle bars ending at bar j - 1.
                            pos = range.value - thirdCycle;

                            if (pos > 0)
                            {
                                range.value = pos;
                            }

                            double thirdHighEdge = 0.0D;
                            double thirdLowEdge = 0.0D;

                            for (int counter = 1; counter < thirdCycle + 1; ++counter)
                            {
                                double minLowClose;

                                if (input.find("Low").valueAt(range.value) < input.find("Close").valueAt(range.value - 1))
                                {
                                    minLowClose = input.find("Low").valueAt(range.value);
                                }
                                else
                                {
                                    minLowClose = input.find("Close").valueAt(range.value - 1);
                                }

                                double closeMinLow = input.find("Close").valueAt(range.value) - minLowClose;
                                double trueRange = input.find("High").valueAt(range.value) - input.find("Low").valueAt(range.value);

                                if (trueRange < input.find("High").valueAt(range.value) - input.find("Close").valueAt(range.value - 1))
                                {
                                    trueRange = input.find("High").valueAt(range.value) - input.find("Close").valueAt(range.value - 1);
                                }

                                if (trueRange < input.find("Close").valueAt(range.value - 1) - input.find("Low").valueAt(range.value))
                                {
                                    trueRange = input.find("Close").valueAt(range.value - 1) - input.find("Low").valueAt(range.value);
                                }

                                thirdHighEdge += closeMinLow;
                                thirdLowEdge += trueRange;
                                range.increment();
                            }

                            // The cursor steps back to bar j - 1 to store the value, then forward
                            // to j for the next pass.
                            range.decrement();

                            // Pressure never exceeds true range, so each ratio lies between 0 and
                            // 1 and the weighted result between 0 and 100. Ratios 0.6, 0.5 and 0.4
                            // give 100 * (0.4 + 1.0 + 2.4) / 7 = 54.29. A window whose true-range
                            // sum is zero divides by zero in double arithmetic.
                            ultSeries.setValue(range.value, 100.0D * ((thirdHighEdge / thirdLowEdge + (secondHighEdge / secondLowEdge * 2.0D + firstHighEdge / firstLowEdge * 4.0D)) / 7.0D));
                            range.increment();
                        }

                        // Cursor reset to bar 1 for later users.
                        range.value = 1;

                        sc.add(ultSeries);

                        this.output = sc;

                        return;
                    }
                }

                // Reached when a series is missing or a cycle is zero; the message says which.
                Log.e("TAUltimateOscillator", closeMissing);

                return;
            }
        }
    }
}
