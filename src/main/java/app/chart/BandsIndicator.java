/*
 * Computes one of three price band overlays from the base class's cached series, chosen by mode.
 * Mode 0 builds Bollinger bands, mode 1 builds a Keltner channel from the close average and an
 * average true range, and any other mode builds a percentage envelope around a moving average.
 * Callers set period, deviations and movingAverageType before clearCache runs. clearCache
 * validates them, walks the shared source cursor over the records, and stores the resulting
 * SeriesCollection in output; getTypeNames lists the series each mode is meant to produce.
 */
package app.chart;

import android.util.Log;

public class BandsIndicator 
  extends Indicator
{
  /**
   * Number of records each average and deviation window spans. It must be non-zero and no larger
   * than recordCount.
   */
  public int period;
  /**
   * Read per mode: the standard-deviation multiple for mode 0 (0..10), the true-range multiplier
   * for mode 1, and the shift percentage for the envelope (0..100).
   */
  public float deviations;
  /**
   * Selects the average: 1 simple, 2 exponential, 3 time series, 4 variable (which ignores
   * period), 5 triangular, 6 weighted, 7 variable index dynamic. Only 1..7 produce bands.
   */
  public int movingAverageType;
  /**
   * Fixed at construction, so one instance always computes the same kind of band.
   */
  public final int mode;
  
  public BandsIndicator(int indicatorType, int mode)
  {
    super(indicatorType);
    this.mode = mode;
  }
  
  /**
   * Each mode calls the base clearCache first and then rebuilds output. On an invalid period or
   * range, it logs under a mode-specific tag and returns without assigning output.
   */
  @Override
  public final void clearCache()
  {
    switch (mode)
    {
    case 0: 
    {
      super.clearCache();
      int periods = period;
      String message;
      if ((periods != 0) && (periods <= recordCount))
      {
        float stdDevs = deviations;
        // Written as negated comparisons so that a NaN value passes neither bound check and falls
        // through to the error message.
        if ((!(stdDevs < 0.0F)) && (!(stdDevs > 10.0F)))
        {
          int type = movingAverageType;
          // If the type is rejected here, the method returns without logging and without touching
          // output.
          if (Indicator.isValidType(type))
          {
            SeriesCollection data = cache;
            Series values = data.find(data.getSeriesName());
            TimeUnitCounter cursor = source;
            // The multiple is truncated to an int, so a deviations value of 2.7 gives bands 2
            // standard deviations wide.
            int width = (int)stdDevs;
            SeriesCollection empty = new SeriesCollection();
            int count = cursor.count;
            SeriesCollection bands = null;
            if ((type > 0) && (type <= 7))
            {
              if ((periods > 0) && (periods <= count))
              {
                if ((width >= 0) && (width <= 100))
                {
                  Series top = new Series(count, "Bollinger Band Top");
                  Series bottom = new Series(count, "Bollinger Band Bottom");
                  switch (type)
                  {
                  case 1: 
                    bands = TechnicalIndicators.simpleMovingAverage(cursor, values, periods, "Bollinger Band Median");
                    break;
                  case 2: 
                    bands = TechnicalIndicators.exponentialMovingAverage(cursor, values, periods, "Bollinger Band Median");
                    break;
                  case 3: 
                    bands = TechnicalIndicators.timeSeriesMovingAverage(cursor, values, periods, "Bollinger Band Median");
                    break;
                  case 4: 
                    bands = TechnicalIndicators.variableMovingAverage(cursor, values, "Bollinger Band Median");
                    break;
                  case 5: 
                    bands = TechnicalIndicators.triangularMovingAverage(cursor, values, periods, "Bollinger Band Median");
                    break;
                  case 6: 
                    bands = TechnicalIndicators.weightedMovingAverage(cursor, values, periods, "Bollinger Band Median");
                    break;
                  case 7: 
                    bands = TechnicalIndicators.variableIndexDynamicAverage(cursor, values, periods, 0.65D, "Bollinger Band Median");
                    break;
                  default: 
                    bands = empty;
                    break;
                  }
                  // The first complete window ends at period + 1. With period 3, the first band
                  // point is record 4 and the outer loop fills records 4 through count.
                  int first = periods + 1;
                  if (first > 0) {
                    cursor.value = first;
                  }
                  int step = 1;
                  for (int record = first; record < count + 1; record++)
                  {
                    /**
                     * The median is read at the window's newest record before the cursor starts
                     * walking back, so every squared difference in the window uses that one
                     * median.
                     */
                    double median = bands.getValue(cursor.value, "Bollinger Band Median");
                    double sum = 0.0D;
                    int index;
                    // walk back over the period, summing squared deviations from the median
                    for (;;)
                    {
                      index = cursor.value;
                      // step counts from 1 to period, so the inner loop takes exactly period
                      // values before breaking.
                      if (step >= first) {
                        break;
                      }
                      double diff = values.valueAt(index) - median;
                      sum = (values.valueAt(cursor.value) - median) * diff + sum;
                      cursor.decrement();
                      step++;
                    }
                    /**
                     * The inner loop moved the cursor back period times, so adding period returns
                     * it to the record the median came from. The top and bottom values are written
                     * there.
                     */
                    int forward = index + periods;
                    if (forward > 0) {
                      cursor.value = forward;
                    }
                    double multiplier = width;
                    /**
                     * This is the population standard deviation, because it divides by period
                     * rather than period − 1. For squared deviations summing to 12 over 3 records
                     * with width 2, the offset is sqrt(4)·2 = 4.
                     */
                    double offset = Math.sqrt(sum / periods) * multiplier;
                    int topIndex = cursor.value;
                    top.setValue(topIndex, bands.getValue(topIndex, "Bollinger Band Median") + offset);
                    int bottomIndex = cursor.value;
                    bottom.setValue(bottomIndex, bands.getValue(bottomIndex, "Bollinger Band Median") - offset);
                    cursor.increment();
                    step = 1;
                  }
                  // The median series stays in the collection, so output holds median, top and
                  // bottom, which matches the names for mode 0.
                  bands.add(top);
                  bands.add(bottom);
                  // This leaves the shared source cursor back at record 1 for whichever
                  // computation walks it next.
                  cursor.value = 1;
                }
                else
                {
                  System.out.println("Bands.BollingerBands: Invalid Standard Deviations");
                }
              }
              else
              {
                System.out.println("Bands.BollingerBands: Invalid Periods");
              }
            }
            else
            {
              System.out.println("Bands.BollingerBands: Invalid Moving Average Type");
            }
            // When a type, period or width check inside this block fails, only a console line is
            // printed, and output receives bands while it is still null.
            output = bands;
          }
          return;
        }
        message = "Invalid Standard Deviations value " + stdDevs + ". Value should be in [0..10] range";
      }
      else
      {
        message = "Invalid period value " + periods;
      }
      Log.e("TABollingerBands", message);
      return;
    }
    case 1: 
    {
      super.clearCache();
      String message;
      // All four OHLC series must be present. The first one missing is named in the logged
      // message.
      if (cache.find("Open") == null)
      {
        message = "Data series 'Open' not found.";
      }
      else if (cache.find("High") == null)
      {
        message = "Data series 'High' not found.";
      }
      else if (cache.find("Low") == null)
      {
        message = "Data series 'Low' not found.";
      }
      else if (cache.find("Close") == null)
      {
        message = "Data series 'Close' not found.";
      }
      else
      {
        int periods = period;
        float multiplierValue = deviations;
        int type = movingAverageType;
        if ((periods != 0) && (periods <= recordCount))
        {
          Indicator.isValidType(type);
          TimeUnitCounter cursor = source;
          SeriesCollection data = cache;
          double multiplier = multiplierValue;
          SeriesCollection channel = new SeriesCollection();
          int count = cursor.count;
          Series top = new Series(count, "Indicator Top");
          Series bottom = new Series(count, "Indicator Bottom");
          // The average true range is a simple moving average of the true range series over period
          // records. Its intermediate collection is used only to pull out the atr series.
          Series atr = TechnicalIndicators.simpleMovingAverage(cursor, TechnicalIndicators.trueRange(cursor, data, "atr").find("atr"), periods, "atr").find("atr");
          // Unlike modes 0 and 2, the channel is centred on an average of Close rather than on the
          // cache's named series, and movingAverageType is passed straight through.
          Series median = TechnicalIndicators.movingAverageOfType(cursor, data.find("Close"), periods, type, "Indicator Median").find("Indicator Median");
          // Every record from 1 to count is filled. With median 100, atr 2 and multiplier 1.5, top
          // is 103 and bottom is 97.
          for (int i = 1; i < count + 1; i++)
          {
            double offset = atr.valueAt(i) * multiplier;
            top.setValue(i, median.valueAt(i) + offset);
            bottom.setValue(i, median.valueAt(i) - offset);
          }
          // Only top and bottom are stored, not the median.
          channel.add(top);
          channel.add(bottom);
          output = channel;
          return;
        }
        message = "Invalid period value " + periods;
      }
      Log.e("TAKeltnerChannel", message);
      return;
    }
    default: 
    {
      super.clearCache();
      int periods = period;
      StringBuilder builder;
      if ((periods != 0) && (periods <= recordCount))
      {
        int type = movingAverageType;
        Indicator.isValidType(type);
        float shiftValue = deviations;
        // deviations is read as the shift percentage, accepted in [0..100]. The same range is
        // checked again below.
        if ((!(shiftValue < 0.0F)) && (!(shiftValue > 100.0F)))
        {
          SeriesCollection data = cache;
          Series values = data.find(data.getSeriesName());
          TimeUnitCounter cursor = source;
          double shift = shiftValue;
          SeriesCollection empty = new SeriesCollection();
          int count = cursor.count;
          SeriesCollection average = null;
          if ((type > 0) && (type <= 7))
          {
            if ((periods > 0) && (periods <= count))
            {
              if ((!(shift < 0.0D)) && (!(shift > 100.0D)))
              {
                Series top = new Series(count, "Envelope Top");
                Series bottom = new Series(count, "Envelope Bottom");
                switch (type)
                {
                case 1: 
                  average = TechnicalIndicators.simpleMovingAverage(cursor, values, periods, "Temp");
                  break;
                case 2: 
                  average = TechnicalIndicators.exponentialMovingAverage(cursor, values, periods, "Temp");
                  break;
                case 3: 
                  average = TechnicalIndicators.timeSeriesMovingAverage(cursor, values, periods, "Temp");
                  break;
                case 4: 
                  average = TechnicalIndicators.variableMovingAverage(cursor, values, "Temp");
                  break;
                case 5: 
                  average = TechnicalIndicators.triangularMovingAverage(cursor, values, periods, "Temp");
                  break;
                case 6: 
                  average = TechnicalIndicators.weightedMovingAverage(cursor, values, periods, "Temp");
                  break;
                case 7: 
                  average = TechnicalIndicators.variableIndexDynamicAverage(cursor, values, periods, 0.65D, "Temp");
                  break;
                default: 
                  average = empty;
                  break;
                }
                // The cursor is reset to record 1 because the envelope covers every record. This
                // differs from the Bollinger walk, which starts after the first window.
                cursor.value = 1;
                for (int i = 1; i < count + 1; i++)
                {
                  double value = average.getValue(cursor.value, "Temp");
                  int index = cursor.value;
                  // Shift is a percentage of the average: a value of 50 with shift 10 gives a top
                  // of 55 and a bottom of 45.
                  double offset = value * shift / 100.0D;
                  top.setValue(index, value + offset);
                  double lower = value - offset;
                  bottom.setValue(cursor.value, lower);
                  cursor.increment();
                }
                // The bands are added to the average's own collection. Removing Temp afterwards
                // leaves exactly the two envelope series named by getTypeNames.
                average.add(top);
                average.add(bottom);
                average.remove("Temp");
                cursor.value = 1;
              }
              else
              {
                System.out.println("Bands.MovingAverageEnvelope: Invalid Shift");
              }
            }
            else
            {
              System.out.println("Bands.MovingAverageEnvelope: Invalid Periods");
            }
          }
          else
          {
            System.out.println("Bands.MovingAverageEnvelope: Invalid Moving Average Type");
          }
          // Like the Bollinger branch, output is null here if an inner type, period or shift check
          // failed.
          output = average;
          return;
        }
        builder = new StringBuilder("Invalid Standard Deviations value ");
        builder.append(shiftValue);
        builder.append(". Value should be in [0..100] range.");
      }
      else
      {
        builder = ChartUtils.newBuilderWithInt("Invalid period value ", periods);
      }
      Log.e("TAMovingAverageEnvelope", builder.toString());
      return;
    }
    }
  }
  
  /**
   * These names match the series that clearCache places in output for each mode. Mode 0 includes
   * its median; the other modes return only the bands.
   */
  @Override
  public final String[] getTypeNames()
  {
    switch (mode)
    {
    case 0: 
      return new String[] { "Bollinger Band Median", "Bollinger Band Top", "Bollinger Band Bottom" };
    case 1: 
      return new String[] { "Indicator Top", "Indicator Bottom" };
    default: 
      return new String[] { "Envelope Top", "Envelope Bottom" };
    }
  }
}
