/*
 * Static indicator functions over 1-based series: standard deviation, rate of change, high minus
 * low, median and typical price, rolling highest and lowest values, plus a primality test. Each
 * indicator returns a SeriesCollection holding a new Series sized to dataSeries.count and named by
 * freePara or a default name. Five of them move the shared TimeUnitCounter cursor and set it back
 * to 1 when done; highestHigh and lowestLow index directly and leave the cursor alone. The class
 * also acts as a ChannelHandler whose callbacks do nothing, with one shared INSTANCE.
 */
package app.chart;

import app.net.buffer.ByteConstants;
import app.net.buffer.ChannelHandler;

public final class TechnicalIndicators2 implements ByteConstants, ChannelHandler {
   public static final app.chart.TechnicalIndicators2 INSTANCE = new app.chart.TechnicalIndicators2();

   /**
    * Standard deviation around a moving average picked by timeSeries 1 to 7. Any other value
    * leaves output as a fresh SeriesCollection. deviationType scales the result. The cursor
    * dataSeries.value is 1-based and is reset to 1 at the end.
    */
   public static SeriesCollection stdDeviation(TimeUnitCounter dataSeries, Series deviationIndex, int timePeriod, int deviationType, int timeSeries, String freePara)	 {
      SeriesCollection output = new SeriesCollection();
      String identity = "StandardDeviation";
      if(!"".equals(freePara)) {
         identity = freePara;
      }

      int dataLength = dataSeries.count;
      Series result = new Series(dataLength, identity);
      switch(timeSeries) {
      case 1:
         output = TechnicalIndicators.simpleMovingAverage(dataSeries, deviationIndex, timePeriod, "Temp");
         break;
      case 2:
         output = TechnicalIndicators.exponentialMovingAverage(dataSeries, deviationIndex, timePeriod, "Temp");
         break;
      case 3:
         output = TechnicalIndicators.timeSeriesMovingAverage(dataSeries, deviationIndex, timePeriod, "Temp");
         break;
      case 4:
         output = TechnicalIndicators.variableMovingAverage(dataSeries, deviationIndex, "Temp");
         break;
      case 5:
         output = TechnicalIndicators.triangularMovingAverage(dataSeries, deviationIndex, timePeriod, "Temp");
         break;
      case 6:
         output = TechnicalIndicators.weightedMovingAverage(dataSeries, deviationIndex, timePeriod, "Temp");
         break;
      case 7:
         output = TechnicalIndicators.variableIndexDynamicAverage(dataSeries, deviationIndex, timePeriod, 0.65D, "Temp");
      }

      // The cursor starts at timePeriod + 1, the first index with a full window; a sum that is not
      // positive leaves the cursor unchanged.
      int temp = timePeriod + 1;
      if(temp > 0) {
         dataSeries.value = temp;
      }

      for(int i = temp; i < dataLength + 1; ++i) {
         double variance = 0.0D;
         // The average at the window's last index is read before the cursor moves.
         double average = output.getValue(dataSeries.value, "Temp");

         // Walks the cursor back timePeriod steps, summing squared distances from that one
         // average. With timePeriod 3 and cursor 4, the values at 4, 3 and 2 are used and the
         // cursor ends at 1.
         for(int k = 1; k < temp; ++k) {
            double diff = deviationIndex.valueAt(dataSeries.value) - average;
            variance += (deviationIndex.valueAt(dataSeries.value) - average) * diff;
            dataSeries.decrement();
         }

         // Moves the cursor forward by timePeriod back to the window end (1 + 3 = 4 in the
         // example), where the result is written.
         int next = dataSeries.value + timePeriod;
         if(next > 0) {
            dataSeries.value = next;
         }

         // Divides by timePeriod, not timePeriod - 1, then scales by deviationType.
         double deviation = Math.sqrt(variance / (double)timePeriod) * (double)deviationType;
         result.setValue(dataSeries.value, deviation);
         dataSeries.increment();
      }

      output.add(result);
      dataSeries.value = 1;
      return output;
   }

   public static SeriesCollection rateOfChange(TimeUnitCounter dataSeries, Series rocExtremum, int rocPeriod, String freePara)	 {
      SeriesCollection output = new SeriesCollection();
      String identity = "PriceROC";
      if(freePara != "") {
         identity = freePara;
      }

      int dataLength = dataSeries.count;
      Series result = new Series(dataLength, identity);
      // The first result index is rocPeriod + 1, the first index that has a value rocPeriod bars
      // earlier; the result index i and the cursor start together and advance together.
      int temp = rocPeriod + 1;
      if(temp > 0) {
         dataSeries.value = temp;
      }

      for(int i = temp; i < dataLength + 1; ++i) {
         double xROC = rocExtremum.valueAt(dataSeries.value - rocPeriod);
         // With a prior value of 50 and a current value of 55 the result is 10; a prior value of 0
         // gives an infinite or NaN result, since the math is in double.
         result.setValue(i, (rocExtremum.valueAt(dataSeries.value) - xROC) / xROC * 100.0D);
         dataSeries.increment();
      }

      dataSeries.value = 1;
      output.add(result);
      return output;
   }

   public static SeriesCollection highMinusLow(TimeUnitCounter dataSeries, SeriesCollection rocSmoother, String freePara)	 {
      SeriesCollection output = new SeriesCollection();
      String identity = "HighMinusLow";
      if(freePara != "") {
         identity = freePara;
      }

      int dataLength = dataSeries.count;
      Series result = new Series(dataLength, identity);
      dataSeries.value = 1;

      for(int i = 1; i < dataLength + 1; ++i) {
         // The "High" and "Low" series are looked up by name on every index, over indexes 1
         // through dataLength.
         result.setValue(i, rocSmoother.find("High").valueAt(i) - rocSmoother.find("Low").valueAt(i));
         dataSeries.increment();
      }

      dataSeries.value = 1;
      output.add(result);
      return output;
   }

   public static SeriesCollection medianPrice(TimeUnitCounter dataSeries, SeriesCollection price, String freePara)	 {
      SeriesCollection output = new SeriesCollection();
      String identity = "MedianPrice";
      if(freePara != "") {
         identity = freePara;
      }

      int dataLength = dataSeries.count;
      Series result = new Series(dataLength, identity);
      dataSeries.value = 1;

      for(int i = 1; i < dataLength + 1; ++i) {
         double prarpara = price.find("High").valueAt(i);
         double bppara = price.find("Low").valueAt(i);
         // High 12 and low 6 give 9.
         result.setValue(i, (prarpara + bppara) / 2.0D);
         dataSeries.increment();
      }

      dataSeries.value = 1;
      output.add(result);
      return output;
   }

   public static SeriesCollection typicalPrice(TimeUnitCounter dataSeries, SeriesCollection price, String freePara)	 {
      SeriesCollection output = new SeriesCollection();
      String identity = "TypicalPrice";
      if(freePara != "") {
         identity = freePara;
      }

      int dataLength = dataSeries.count;
      Series result = new Series(dataLength, identity);
      dataSeries.value = 1;

      for(int i = 1; i < dataLength + 1; ++i) {
         double prarpara = price.find("High").valueAt(i);
         double bppara = price.find("Low").valueAt(i);
         double ptppara = price.find("Close").valueAt(i);
         // High 12, low 6 and close 12 give 10.
         result.setValue(i, (prarpara + bppara + ptppara) / 3.0D);
         dataSeries.increment();
      }

      dataSeries.value = 1;
      output.add(result);
      return output;
   }

   public static boolean isPrime(long n)	 {
      // 2 and 3 are prime; 1, 0 and negative numbers are not.
      if(n <= 3L) {
         return n > 1L;
      } else if(n % 2L == 0L) {
         return false;
      } else if(n % 3L == 0L) {
         return false;
      } else {
         long i = 5L;

         // trial division by numbers of the form 6k +/- 1
         for(long w = 2L; i <= (long)(Math.sqrt((double)n) + 1.0D); w = 6L - w) {
            if(n % i == 0L) {
               return false;
            }

            i += w;
         }

         return true;
      }
   }

   public static SeriesCollection highestHigh(TimeUnitCounter dataSeries, Series lookup, int lookBack, String freePara)	 {
      SeriesCollection output = new SeriesCollection();
      String identity = "HHV";
      if(freePara != "") {
         identity = freePara;
      }

      int numberOfDays = dataSeries.count;
      Series result = new Series(numberOfDays, identity);

      // Each result index from lookBack + 1 covers the window of lookBack + 1 values ending there,
      // and indexes up to lookBack stay unset. The loop stops only when i equals numberOfDays + 1,
      // so lookBack must not exceed numberOfDays.
      for(int i = lookBack + 1; i != numberOfDays + 1; ++i) {
         double max = lookup.valueAt(i);

         // With lookBack 2 and i = 3 the window is j = 3, 2, 1.
         for(int j = i; j != i - lookBack - 1; --j) {
            if(lookup.valueAt(j) > max) {
               max = lookup.valueAt(j);
            }
         }

         result.setValue(i, max);
      }

      output.add(result);
      return output;
   }

   public static SeriesCollection lowestLow(TimeUnitCounter dataSeries, Series lookup, int lookBack, String freePara)	 {
      SeriesCollection output = new SeriesCollection();
      String identity = "LLV";
      if(freePara != "") {
         identity = freePara;
      }

      int numberOfDays = dataSeries.count;
      Series result = new Series(numberOfDays, identity);

      // Same window and bounds as highestHigh, keeping the minimum instead of the maximum.
      for(int i = lookBack + 1; i != numberOfDays + 1; ++i) {
         double min = lookup.valueAt(i);

         for(int j = i; j != i - lookBack - 1; --j) {
            if(lookup.valueAt(j) < min) {
               min = lookup.valueAt(j);
            }
         }

         result.setValue(i, min);
      }

      output.add(result);
      return output;
   }

   public TechnicalIndicators2()	 {
   }

   /**
    * The ChannelHandler callbacks accept every event and ignore it.
    */
   @Override
   public void onStart()	 {
   }

   @Override
   public void onStop()	 {
   }

   @Override
   public void onBytes(byte[] data)	 {
   }

   @Override
   public void onFlush()	 {
   }
}
