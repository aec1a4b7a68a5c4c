/*
 * Computes the Stochastic Momentum Index. clearCache checks that the High, Low and Close cache
 * series exist and that the four periods are valid, then sets output to %K and, optionally, %D.
 * For each bar it takes the highest high and lowest low over kPeriod and forms two series: the
 * close minus the range midpoint, and the range itself. It smooths both with kMaType, first over
 * kSmoothPeriod + 1 and then over doubleSmoothPeriod. %K is 100 times the smoothed distance over
 * half the smoothed range, and %D smooths %K over dPeriod with dMaType. All series are indexed
 * from 1, and any failed check logs an error and returns before output is set.
 */
package app.chart;

import android.util.Log;

public final class StochasticMomentumIndex extends Indicator
{
    // Members
    public int kPeriod;
    public int kSmoothPeriod;
    public int doubleSmoothPeriod;
    public int dPeriod;
    /**
     * These are moving-average codes as in IndicatorBase.getTypeName. kMaType smooths both %K
     * inputs and dMaType smooths the %D line.
     */
    public int kMaType;
    public int dMaType;

    public StochasticMomentumIndex(int size)
    {
        super(size);
    }

    @Override
    public final void clearCache()
    {
        super.clearCache();

        if (cache.find("High") == null)
        {
            Log.e("TAStochasticMomentumIndex",
                    "Data series 'High' not found.");
            return;
        }

        if (cache.find("Low") == null)
        {
            Log.e("TAStochasticMomentumIndex",
                    "Data series 'Low' not found.");
            return;
        }

        if (cache.find("Close") == null)
        {
            Log.e("TAStochasticMomentumIndex",
                    "Data series 'Close' not found.");
            return;
        }

        int fastK = kPeriod;

        // Each period must be nonzero and no larger than recordCount; otherwise the error is
        // logged and nothing is computed.
        if (fastK == 0 || fastK > recordCount)
        {
            ChartUtils.logError("Invalid %K Period value ",
                fastK, "TAStochasticMomentumIndex");
            return;
        }

        int slowK = kSmoothPeriod;

        if (slowK == 0 || slowK > recordCount)
        {
            ChartUtils.logError("Invalid %K Smoothing Period value ",
                slowK, "TAStochasticMomentumIndex");
            return;
        }

        // doubleSmoothPeriod must pass the same range check, even though a value of 1 later skips
        // the second smoothing pass.
        int doubleK = doubleSmoothPeriod;

        if (doubleK == 0 || doubleK > recordCount)
        {
            ChartUtils.logError("Invalid %D Double Smoothing Periods value ",
                doubleK, "TAStochasticMomentumIndex");
            return;
        }

        int slowD = dPeriod;

        if (slowD == 0 || slowD > recordCount)
        {
            ChartUtils.logError("Invalid %D Period value ",
                slowD, "TAStochasticMomentumIndex");
            return;
        }

        Indicator.isValidType(kMaType);
        Indicator.isValidType(dMaType);
        // count is the bar count held by source, the TimeUnitCounter that fillSeries set up over
        // the cache.
        int count = source.count;
        SeriesCollection indicator = new SeriesCollection();
        // slowK is raised by one before use, so kSmoothPeriod 1 still smooths over 2 bars and
        // kSmoothPeriod 3 smooths over 4.
        slowK += 1;
        String token = "%K";
        int len = count;
        double valD;
        Series k = new Series(len, token);
        // This call returns a collection that holds the "HHV" series, which the arithmetic below
        // uses as the highest high over fastK bars.
        SeriesCollection hhvSeries = TechnicalIndicators2.highestHigh(
            source, cache.find("High"), fastK, "HHV");
        // The arrays have len + 1 slots so they can be indexed from 1 like Series. Slot 0 is never
        // read.
        double[] valuesHHV = new double[len + 1];
        String[] highTime = new String[len + 1];
        Series tempSeries = null;

        if (hhvSeries.indexOf("HHV") < 0)
            tempSeries = null;
        else
        {
            try
            {
                // The HHV series is taken from the collection's items array at the position of its
                // name. If the read fails, tempSeries stays null and valuesHHV stays all zeros.
                tempSeries = ((Series[]) hhvSeries.items)[hhvSeries.indexOf("HHV")];
            }
            catch (Exception e)
            {
            }
        }

        // Copying stops at the series' own count, and any position past it stays 0.
        if (!(tempSeries == null))
            for (int k2 = 1; k2 != tempSeries.count + 1; k2++)
            {
                valD = tempSeries.valueAt(k2);

                try
                {
                    valuesHHV[k2] = valD;
                }
                catch (Exception e)
                {
                }
            }

        SeriesCollection llvSeries = TechnicalIndicators2.lowestLow(
            source, cache.find("Low"), fastK, "LLV");
        double[] valuesLLV = new double[len + 1];
        String[] lowTime = new String[len + 1];
        Series tempSeries2;

        // A missing or unreadable LLV series leaves valuesLLV all zeros, just as for HHV.
        if (llvSeries.indexOf("LLV") < 0)
            tempSeries2 = null;
        else
        {
            try
            {
                tempSeries2 = ((Series[]) llvSeries.items)[llvSeries.indexOf("LLV")];
            }
            catch (Exception e)
            {
                tempSeries2 = null;
            }
        }

        if (!(tempSeries2 == null))
            for (int k3 = 1; k3 != tempSeries2.count + 1; k3++)
            {
                valD = tempSeries2.valueAt(k3);
                try
                {
                    valuesLLV[k3] = valD;
                }
                catch (Exception e)
                {
                }
            }

        // HHLL holds the range, highest high minus lowest low, for each bar; with HHV 110 and LLV
        // 90 it is 20.
        Series CloseLowHighPeriod = new Series(len, "HHLL");
        double val_value = 0;
        int j = 1;

        // j runs from 1 to len inclusive, to match Series indexing.
        while (j != len + 1)
        {
            // The -1 defaults only matter if a read fails, and with len + 1 slots the reads from 1
            // to len succeed.
            double low = -1;
            double high = -1;

            try
            {
                high = valuesHHV[j];
            }
            catch (Exception e)
            {
            }
            try
            {
                low = valuesLLV[j];
            }
            catch (Exception e)
            {
            }
            val_value = high - low;
            CloseLowHighPeriod.setValue(j, val_value);
            j++;
        }

        // "close - (highest high + lowest low) / 2"
        Series Close_2LowHighPeriods = new Series(len, "CHHLL");

        for (int k4 = 1; k4 != len + 1; k4++)
        {
            double tmp_close_1 = 0;
            double tmp_close_2 = cache.getValue(k4, "Close");
            double high = -1;

            try
            {
                high = valuesHHV[k4];
            }
            catch (Exception e)
            {
            }
            double low = -1;

            try
            {
                low = valuesLLV[k4];
            }
            catch (Exception e)
            {
            }
            // With HHV 110, LLV 90 and close 104, the midpoint is 100 and CHHLL is 4.
            tmp_close_1 = (high + low) / 2;
            tmp_close_1 = tmp_close_2 - tmp_close_1;
            // %K starts from 0 until a bar has a usable denominator
            val_value = 0;
            Close_2LowHighPeriods.setValue(k4, tmp_close_1);
        }

        SeriesCollection averaged;

        // smoothing averages
        if (slowK > 1)
        {
            switch (kMaType)
            {
                case 1:
                    averaged = TechnicalIndicators.simpleMovingAverage(
                        source, Close_2LowHighPeriods, slowK, "CHHLL");
                    break;

                case 5:
                    averaged = TechnicalIndicators.triangularMovingAverage(
                        source, Close_2LowHighPeriods, slowK, "CHHLL");
                    break;

                case 3:
                    averaged = TechnicalIndicators.timeSeriesMovingAverage(
                        source, Close_2LowHighPeriods, slowK, "CHHLL");
                    break;

                case 2:
                    averaged = TechnicalIndicators.exponentialMovingAverage(
                        source, Close_2LowHighPeriods, slowK, "CHHLL");
                    break;

                case 4:
                    averaged = TechnicalIndicators.variableMovingAverage(
                        source, Close_2LowHighPeriods, "CHHLL");
                    break;

                case 6:
                    averaged = TechnicalIndicators.weightedMovingAverage(
                        source, Close_2LowHighPeriods, slowK, "CHHLL");
                    break;

                case 7:
                    averaged = TechnicalIndicators.variableIndexDynamicAverage(
                        source, Close_2LowHighPeriods, slowK, 0.65, "CHHLL");
                    break;

                default:
                    averaged = null;
            }

            averaged.copySeriesTo(Close_2LowHighPeriods, "CHHLL");
        }

        // average #2
        if (doubleK > 1)
        {
            switch (kMaType)
            {
                case 1:
                    averaged = TechnicalIndicators.simpleMovingAverage(
                        source, Close_2LowHighPeriods, doubleK, "CHHLL");
                    break;

                case 5:
                    averaged = TechnicalIndicators.triangularMovingAverage(
                        source, Close_2LowHighPeriods, doubleK, "CHHLL");
                    break;

                case 3:
                    averaged = TechnicalIndicators.timeSeriesMovingAverage(
                        source, Close_2LowHighPeriods, doubleK, "CHHLL");
                    break;

                case 2:
                    averaged = TechnicalIndicators.exponentialMovingAverage(
                        source, Close_2LowHighPeriods, doubleK, "CHHLL");
                    break;

                case 4:
                    averaged = TechnicalIndicators.variableMovingAverage(
                        source, Close_2LowHighPeriods, "CHHLL");
                    break;

                case 6:
                    averaged = TechnicalIndicators.weightedMovingAverage(
                        source, Close_2LowHighPeriods, doubleK, "CHHLL");
                    break;

                case 7:
                    averaged = TechnicalIndicators.variableIndexDynamicAverage(
                        source, Close_2LowHighPeriods, doubleK, 0.65, "CHHLL");
                    break;

                default:
                    averaged = null;
            }

            averaged.copySeriesTo(Close_2LowHighPeriods, "CHHLL");
        }

        // HH_LL Denominators
        if (slowK > 1)
        {
            switch (kMaType)
            {
                case 1:
                    averaged = TechnicalIndicators.simpleMovingAverage(
                        source, CloseLowHighPeriod, slowK, "HHLL");
                    break;

                case 5:
                    averaged = TechnicalIndicators.triangularMovingAverage(
                        source, CloseLowHighPeriod, slowK, "HHLL");
                    break;

                case 3:
                    averaged = TechnicalIndicators.timeSeriesMovingAverage(
                        source, CloseLowHighPeriod, slowK, "HHLL");
                    break;

                case 2:
                    averaged = TechnicalIndicators.exponentialMovingAverage(
                        source, CloseLowHighPeriod, slowK, "HHLL");
                    break;

                case 4:
                    averaged = TechnicalIndicators.variableMovingAverage(
                        source, CloseLowHighPeriod, "HHLL");
                    break;

                case 6:
                    averaged = TechnicalIndicators.weightedMovingAverage(
                        source, CloseLowHighPeriod, slowK, "HHLL");
                    break;

                case 7:
                    averaged = TechnicalIndicators.variableIndexDynamicAverage(
                        source, CloseLowHighPeriod, slowK, 0.65, "HHLL");
                    break;

                default:
                    averaged = null;
            }

            averaged.copySeriesTo(CloseLowHighPeriod, "HHLL");
        }

        // average #2
        if (doubleK > 1)
        {
            switch (kMaType)
            {
                case 1:
                    averaged = TechnicalIndicators.simpleMovingAverage(
                        source, CloseLowHighPeriod, doubleK, "HHLL");
                    break;

                case 5:
                    averaged = TechnicalIndicators.triangularMovingAverage(
                        source, CloseLowHighPeriod, doubleK, "HHLL");
                    break;

                case 3:
                    averaged = TechnicalIndicators.timeSeriesMovingAverage(
                        source, CloseLowHighPeriod, doubleK, "HHLL");
                    break;

                case 2:
                    averaged = TechnicalIndicators.exponentialMovingAverage(
                        source, CloseLowHighPeriod, doubleK, "HHLL");
                    break;

                case 4:
                    averaged = TechnicalIndicators.variableMovingAverage(
                        source, CloseLowHighPeriod, "HHLL");
                    break;

                case 6:
                    averaged = TechnicalIndicators.weightedMovingAverage(
                        source, CloseLowHighPeriod, doubleK, "HHLL");
                    break;

                case 7:
                    averaged = TechnicalIndicators.variableIndexDynamicAverage(
                        source, CloseLowHighPeriod, doubleK, 0.65, "HHLL");
                    break;

                default:
                    averaged = null;
            }

            averaged.copySeriesTo(CloseLowHighPeriod, "HHLL");
        }

        // %K is set only from position fastK + 1 through len; this loop never writes the earlier
        // positions of k.
        for (int i = fastK + 1; i != len + 1; i++)
        {
            double val_numerator = Close_2LowHighPeriods.valueAt(i);
            double val_denominator = 0;
            val_denominator = CloseLowHighPeriod.valueAt(i);
            // Dividing by half the range puts an unsmoothed close at the highest high at +100 and
            // one at the lowest low at -100. For example, a distance of 4 over a range of 20 gives
            // 4 / 10 * 100 = 40.
            val_denominator *= 0.5;

            // Otherwise the previous value is kept
            if (val_denominator != 0)
            {
                val_value = (val_numerator / val_denominator) * 100;
            }
            k.setValue(i, val_value);
        }

        // %D is added only when dPeriod exceeds 1, and it is added before %K. With dPeriod 1 the
        // output holds only %K, and computeResults finds no "%D" series, so that line stays NaN.
        if (dPeriod > 1)
        {
            switch (dMaType)
            {
                case 1:
                    averaged = TechnicalIndicators.simpleMovingAverage(
                        source, k, dPeriod, "%D");
                    break;

                case 5:
                    averaged = TechnicalIndicators.triangularMovingAverage(
                        source, k, dPeriod, "%D");
                    break;

                case 3:
                    averaged = TechnicalIndicators.timeSeriesMovingAverage(
                        source, k, dPeriod, "%D");
                    break;

                case 2:
                    averaged = TechnicalIndicators.exponentialMovingAverage(
                        source, k, dPeriod, "%D");
                    break;

                case 4:
                    averaged = TechnicalIndicators.variableMovingAverage(
                        source, k, "%D");
                    break;

                case 6:
                    averaged = TechnicalIndicators.weightedMovingAverage(
                        source, k, dPeriod, "%D");
                    break;

                case 7:
                    averaged = TechnicalIndicators.variableIndexDynamicAverage(
                        source, k, dPeriod, 0.65, "%D");
                    break;

                default:
                    averaged = null;
            }

            // The averaged values go into a new len-sized series named "%D", so %D and %K have the
            // same length.
            Series kSeries = new Series(len, "%D");
            averaged.copySeriesTo(kSeries, "%D");
            indicator.add(kSeries);
        }

        indicator.add(k);
        output = indicator;
    }

    /**
     * This order sets the result series: computeResults treats index 0, %D, as the lead series,
     * and the base getSeriesName labels only that series.
     */
    @Override
    public final String[] getTypeNames()
    {
        return new String[] {"%D", "%K"};
    }
}
