/*
 * Holds static lookup arrays filled once at class load. typeMap maps the first three ordinals to
 * 1, 2 and 3, and codeMap maps the first four series codes to 1 through 4.
 */
package app.chart;

public final class IndicatorSwitchMaps {
   /**
    * typeMap is sized from the copied array, and any entry not set below stays 0.
    */
   public static final int[] typeMap = new int[ChartUtils.copyPrefix(3).length];
   public static final int[] codeMap;

   static {
      try {
         typeMap[0] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         typeMap[1] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         typeMap[2] = 3;
      } catch (NoSuchFieldError e) {
      }

      codeMap = new int[SeriesCodes.codes.clone().length];

      try {
         codeMap[0] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         codeMap[1] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         codeMap[2] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         codeMap[3] = 4;
      } catch (NoSuchFieldError e) {
      }

   }
}
