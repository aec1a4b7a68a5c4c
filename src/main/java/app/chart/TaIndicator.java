/*
 * Computes one of several technical indicators each time clearCache runs, with the branch chosen
 * by the fixed kind. Price series come from this.cache, and the bar counter in this.source sets
 * the bar count. On success a new SeriesCollection is stored in this.output. Kind 0 subtracts a
 * shifted moving average from price. Kinds 1 and 2 delegate to the same Elder Ray routine. Kind 3
 * averages close minus open. Kind 4 compares two cycle averages. Any other kind averages price
 * deviations over several lengths. The period and maType fields are read on every call, and a bad
 * value is logged instead of thrown, with output left unassigned.
 */
package app.chart;

import android.util.Log;

public final class TaIndicator extends Indicator
{
    /**
     * For most kinds this is a moving-average type code from 1 to 7, but kind 4 reads it as the
     * long cycle length.
     */
    public int maType;
    /**
     * This is the averaging length; kind 4 treats it as the short cycle and the default kind as
     * the number of rainbow levels.
     */
    public int period;
    /**
     * Chooses the branch in clearCache and the names returned by getTypeNames, and it is set only
     * in the constructor.
     */
    public final int kind;

    @Override
    public final void clearCache()
    {
        int kind = this.kind;
        // This is fixed and non-empty, so every series named from seriesName_2 below is called
        // "Indicator".
        String seriesName_ = "Indicator";
        // Default message for kind 3, which each of its failure branches overwrites before the
        // shared log call.
        String s = "Data series 'Close' not found.";

        switch (kind)
        {
            case 0:
            {
                super.clearCache();

                // A zero period and any period above `recordCount` are rejected.
                if (period != 0 && period <= recordCount)
                {
                    Indicator.isValidType(maType);

                    Series price_ = this.cache.find(this.cache.getSeriesName());
                    TimeUnitCounter counter_ = this.source;
                    SeriesCollection dpo_ = new SeriesCollection();
                    SeriesCollection ma_ = new SeriesCollection();
                    String seriesName_2 = seriesName_ == null || seriesName_.equals("") ? "DetrendedPriceOscillator" : seriesName_;
                    int maxListCount_ = counter_.count;
                    Series series = new Series(maxListCount_, seriesName_2);

                    // A maType outside 1 to 7 leaves ma_ as the empty collection created above,
                    // and type 4 is called without a period.
                    switch (maType)
                    {
                        case 1 :
                            ma_ = TechnicalIndicators.simpleMovingAverage(counter_, price_, period, "MA");
                            break;

                        case 2 :
                            ma_ = TechnicalIndicators.exponentialMovingAverage(counter_, price_, period, "MA");
                            break;

                        case 3 :
                            ma_ = TechnicalIndicators.timeSeriesMovingAverage(counter_, price_, period, "MA");
                            break;

                        case 5 :
                            ma_ = TechnicalIndicators.triangularMovingAverage(counter_, price_, period, "MA");
                            break;

                        case 4 :
                            ma_ = TechnicalIndicators.variableMovingAverage(counter_, price_, "MA");
                            break;

                        case 6 :
                            ma_ = TechnicalIndicators.weightedMovingAverage(counter_, price_, period, "MA");
                            break;

                        case 7 :
                            ma_ = TechnicalIndicators.variableIndexDynamicAverage(counter_, price_, period, 0.65, "MA");
                            break;
                    }

                    // Output starts at bar period+1 and runs to the last bar, reading the average
                    // from period/2+1 bars earlier. With period 20 and 100 bars, bars 21 to 100
                    // are filled, and bar 21 reads the average at bar 10.
                    int start_ = period;
                    int max_ = maxListCount_;

                    if (start_ + 1 > 0)
                    {
                        counter_.value = start_ + 1;
                    }

                    while (start_ + 1 < max_ + 1)
                    {
                        // The average index stays at or above 1, because the first bar is period+1
                        // and period+1-(period/2+1) equals period-period/2.
                        series.setValue(counter_.value, price_.valueAt(counter_.value) - ma_.getValue(counter_.value - ( period / 2 + 1), "MA"));
                        counter_.increment();
                        start_++;
                    }

                    // The counter in this.source is shared state, so it is put back to bar 1 after
                    // the loop left it at the last bar.
                    counter_.value = 1;
                    dpo_.add(series);
                    this.output = dpo_;
                }
                else
                {
                    ChartUtils.logError("Invalid period value ", period, "TADetrendedPriceOscillator");
                }

                break;
            }

            case 1:
            {
                super.clearCache();

                // The four price series are checked in the order Open, High, Low, Close, and only
                // the first missing one is logged.
                if (this.cache.find("Open") == null)
                {
                    Log.e("TAElderRayBearPower", "Data series 'Open' not found.");
                }
                else if (this.cache.find("High") == null)
                {
                    Log.e("TAElderRayBearPower", "Data series 'High' not found.");
                }
                else if (this.cache.find("Low") == null)
                {
                    Log.e("TAElderRayBearPower", "Data series 'Low' not found.");
                }
                else if (this.cache.find("Close") == null)
                {
                    Log.e("TAElderRayBearPower", "Data series 'Close' not found.");
                }
                else if ( (period != 0) && (period <= recordCount))
                {
                    Indicator.isValidType(maType);

                    // Kinds 1 and 2 make this same call with the same arguments; they differ only
                    // in log tag and in getTypeNames.
                    this.output = TechnicalIndicators.elderRay(this.source, this.cache, period, maType);
                }
                else
                {
                    ChartUtils.logError("Invalid period value ", period, "TAElderRayBearPower");
                }

                break;
            }

            case 2:
            {
                super.clearCache();

                if (this.cache.find("Open") == null)
                {
                    Log.e("TAElderRayBullPower", "Data series 'Open' not found.");
                }
                else if (this.cache.find("High") == null)
                {
                    Log.e("TAElderRayBullPower", "Data series 'High' not found.");
                }
                else if (this.cache.find("Low") == null)
                {
                    Log.e("TAElderRayBullPower", "Data series 'Low' not found.");
                }
                else if (this.cache.find("Close") == null)
                {
                    Log.e("TAElderRayBullPower", "Data series 'Close' not found.");
                }
                else if ( (period != 0) && (period <= recordCount))
                {
                    Indicator.isValidType(maType);

                    this.output = TechnicalIndicators.elderRay(this.source, this.cache, period, maType);
                }
                else
                {
                    ChartUtils.logError("Invalid period value ", period, "TAElderRayBullPower");
                }

                break;
            }

            case 3:
            {
                super.clearCache();

                // Failures only set s, and the single log call after the if chain reports it,
                // while the success path returns early to skip that log.
                if (this.cache.find("Open") == null)
                {
                    s = "Data series 'Open' not found.";
                }
                else if (this.cache.find("High") == null)
                {
                    s = "Data series 'High' not found.";
                }
                else if (this.cache.find("Low") == null)
                {
                    s = "Data series 'Low' not found.";
                }
                else if (this.cache.find("Close") == null)
                {
                    s = "Data series 'Close' not found.";
                }
                else if ( (period != 0) && (period <= recordCount))
                {
                    Indicator.isValidType(maType);

                    TimeUnitCounter counter_ = this.source;
                    SeriesCollection indicators_ = this.cache;
                    SeriesCollection qstick_ = new SeriesCollection();
                    String seriesName_2 = seriesName_ == null || seriesName_.equals("") ? "QStick" : seriesName_;
                    int maxListCount_ = counter_.count;
                    Series series = new Series(maxListCount_, seriesName_2);
                    Series series_close = indicators_.find("Close");
                    Series series_open = indicators_.find("Open");

                    int max_ = maxListCount_;
                    int start_ = (int) 1;

                    // Takes the per-bar body, close minus open, over bars 1..count.
                    while (start_ < max_ + 1)
                    {
                        // For example, a close of 105 and an open of 100 give a body of 5 at that
                        // bar.
                        series.setValue(start_, series_close.valueAt(start_) - series_open.valueAt(start_));
                        start_++;
                    }

                    // The body is smoothed with the `maType` average over `period`. It is then
                    // copied back into the same series, so the result holds the average, not the
                    // raw body.
                    SeriesCollection stick_ = TechnicalIndicators.movingAverageOfType(counter_, series, period, maType, "Indicator");
                    stick_.copySeriesTo(series, "Indicator");
                    qstick_.add(series);
                    this.output = qstick_;
                    return;
                }
                else
                {
                    s = "Invalid Period value " + period;
                }

                Log.e("TAQStick", s);
                break;
            }

            case 4:
            {
                super.clearCache();

                // In this kind, `maType` is the long cycle and `period` the short cycle. Both must
                // be in 1..recordCount, and short must not exceed long.
                if (maType == 0 || maType > recordCount)
                {
                    s = ChartUtils.newBuilderWithInt("Invalid long cycle value ", maType).toString();
                }
                else if (period == 0 || period > recordCount)
                {
                    s = ChartUtils.newBuilderWithInt("Invalid short cycle value ", period).toString();
                }
                else if (period <= maType)
                {
                    // Unlike kind 3, this path reads the series named by getSeriesName without
                    // checking that Close exists, and it returns early so the trailing log is
                    // skipped.
                    SeriesCollection indicators_ = this.cache;
                    Series close_ = indicators_.find(this.cache.getSeriesName());
                    TimeUnitCounter counter_ = this.source;
                    SeriesCollection result_ = new SeriesCollection();
                    String seriesName_2 = "Indicator";
                    int maxListCount_ = counter_.count;
                    Series series = new Series(maxListCount_, seriesName_2);
                    // Both cycles use the variable index dynamic average with factor 0.65, each
                    // stored under the temporary name x.
                    SeriesCollection ma_short_ = TechnicalIndicators.variableIndexDynamicAverage(counter_, close_, period, 0.65, "x");
                    Series short_ = ma_short_.find("x");
                    SeriesCollection ma_long_ = TechnicalIndicators.variableIndexDynamicAverage(counter_, close_, maType, 0.65, "x");
                    Series long_ = ma_long_.find("x");
                    int max_ = maxListCount_;
                    int start_ = 1;

                    while (start_ < max_ + 1)
                    {
                        // This is the distance between the averages as a percentage of the long
                        // one, so a short value of 102 and a long value of 100 give 2.0.
                        series.setValue(start_, Math.abs(short_.valueAt(start_) - long_.valueAt(start_)) / long_.valueAt(start_) * 100.0);
                        start_++;
                    }

                    // Bars 1 to maType are then overwritten with 0, so a long cycle of 65 zeroes
                    // the first 65 values.
                    start_ = 1;

                    while (start_ < maType + 1)
                    {
                        series.setValue(start_, 0);
                        start_++;
                    }

                    result_.add(series);
                    this.output = result_;
                    return;
                }
                else
                {
                    s = "Long Cycle cannot be smaller then Short Cycle";
                }

                Log.e("TARAVI", s);
                break;
            }

            default:
                super.clearCache();

                // Here `period` is the number of levels and must be in 2..recordCount.
                if (period < 2 || period > recordCount)
                {
                    Log.e("TARainbowOscillator", "Invalid levels value " + period + ". Minimum value should be 2.");
                }
                else
                {
                    Indicator.isValidType(maType);

                    SeriesCollection ma_ = this.cache;
                    Series price_ = ma_.find(this.cache.getSeriesName());
                    TimeUnitCounter counter_ = this.source;
                    SeriesCollection rainbow_ = new SeriesCollection();
                    String seriesName_2 = seriesName_ == null || seriesName_.equals("") ? "Rainbow Oscillator" : seriesName_;
                    int maxListCount_ = counter_.count;
                    Series series = new Series(maxListCount_, seriesName_2);
                    SeriesCollection sma_ = null;

                    // Levels run from 2 up to period, each averaging price over levels_ bars, so
                    // period 4 sums three deviations from lengths 2, 3 and 4.
                    int levels_ = (int) 2;

                    while (levels_ != period + 1)
                    {
                        // Type 4 is called with the same arguments at every level, because it
                        // takes no length.
                        switch (maType)
                        {
                            case 1 :
                                sma_ = TechnicalIndicators.simpleMovingAverage(counter_, price_, levels_, "MA");
                                break;

                            case 2 :
                                sma_ = TechnicalIndicators.exponentialMovingAverage(counter_, price_, levels_, "MA");
                                break;

                            case 3 :
                                sma_ = TechnicalIndicators.timeSeriesMovingAverage(counter_, price_, levels_, "MA");
                                break;

                            case 4 :
                                sma_ = TechnicalIndicators.variableMovingAverage(counter_, price_, "MA");
                                break;

                            case 5 :
                                sma_ = TechnicalIndicators.triangularMovingAverage(counter_, price_, levels_, "MA");
                                break;

                            case 6 :
                                sma_ = TechnicalIndicators.weightedMovingAverage(counter_, price_, levels_, "MA");
                                break;

                            case 7 :
                                sma_ = TechnicalIndicators.variableIndexDynamicAverage(counter_, price_, levels_, 0.65, "MA");
                                break;
                        }

                        // An unknown maType leaves sma_ null, so that level adds nothing.
                        // Resetting sma_ after use makes each level pass its own check.
                        if (sma_ != null)
                        {
                            int max_ = maxListCount_;
                            int start_ = 1;

                            while (max_ + 1 != start_)
                            {
                                double value_sma = sma_.getValue(start_, "MA");
                                double diff = price_.valueAt(start_) - value_sma;
                                // Adds price minus the average into the output series, bar by bar.
                                series.setValue(start_, series.valueAt(start_) + diff);
                                start_++;
                            }

                            sma_ = null;
                        }

                        levels_++;
                    }

                    int max_ = maxListCount_;
                    int start_ = 1;

                    while (max_ + 1 != start_)
                    {
                        // Period 3 sums the deviations of levels 2 and 3 and divides that sum by
                        // 3.
                        double value_ = series.valueAt(start_) / period;
                        series.setValue(start_, value_);
                        start_++;
                    }

                    rainbow_.add(series);
                    this.output = rainbow_;
                }

                break;
        }
    }

    @Override
    public final String[] getTypeNames()
    {
        // Kinds 1 and 2 return fixed single names, and every other kind uses the superclass names.
        switch (kind)
        {
            case 1:
                return new String[]{"Bear Power"};

            case 2:
                return new String[]{"Bull Power"};

            default:
                return super.getTypeNames();
        }
    }

    /**
     * The id goes to the superclass, and kind cannot change afterwards. Period and maType start at
     * 0 and must be set before clearCache, since 0 fails the period or cycle check of every kind.
     */
    public TaIndicator(int id, int kind)
    {
        super(id);
        this.kind = kind;
    }
}
