/*
 * A dated price record with open, high, low and count fields, ordered by its time span through
 * compareStart.
 */
package app.chart;

import java.util.Date;

public final class PricePoint extends DatedValue {
   public double highValue;
   public double count;
   public double lowValue;
   public double openValue;


   /**
    * The getters map to fields as follows: getCount returns lowValue, getSum returns openValue,
    * getMaximum returns count and getAverage returns highValue.
    */
   @Override
   public final double getCount()	 {
      return lowValue;
   }

   @Override
   public final double getSum()	 {
      return openValue;
   }

   @Override
   public final double getMaximum()	 {
      return count;
   }

   @Override
   public final double getAverage()	 {
      return highValue;
   }

   /**
    * Objects that are not DatedValue throw ClassCastException.
    */
   @Override
   public final int compareTo(Object o)	 {
      return this.compareStart((DatedValue)o);
   }

   /**
    * Returns -1 when this span ends at or before the other's start, 1 when it starts after the
    * other's start, and 0 otherwise. For a span from 10 to 20, another start of 20 gives -1, 15
    * gives 0 and 5 gives 1.
    */
   @Override
   public final int compareStart(DatedValue candlestickPoint)	 {
      Date bPoints = candlestickPoint.start;
      return this.end.getTime() <= bPoints.getTime()?-1:(this.start.getTime() > bPoints.getTime()?1:0);
   }
}
