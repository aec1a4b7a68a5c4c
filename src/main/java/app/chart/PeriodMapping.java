/*
 * Builds two static int lookup tables once at class load. Each table is sized by the length of an
 * array from ChartUtils; chosen slots get codes starting at 1 and the rest stay 0.
 */
package app.chart;

public final class PeriodMapping {
   public static final int[] ordinalMapA = new int[ChartUtils.copyPrefix(3).length];
   public static final int[] ordinalMapB;

   static {
      try {
         ordinalMapA[0] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMapA[1] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMapA[2] = 3;
      } catch (NoSuchFieldError e) {
      }

      // ordinalMapB maps slots 3, 4, 7, 1 and 2 to 1 through 5, in that order.
      ordinalMapB = new int[ChartUtils.firstEightMonths().length];

      try {
         ordinalMapB[3] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMapB[4] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMapB[7] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMapB[1] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMapB[2] = 5;
      } catch (NoSuchFieldError e) {
      }

   }
}
