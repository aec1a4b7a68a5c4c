/*
 * Builds a table sized to the number of Periodicity constants, giving slots 6, 5, 3, 4, 2 and 1
 * the values 1 to 6 in that order; all other slots stay 0.
 */
package app.chart;

public final class SwitchMapHolder {

  public static final int[] styleMap = new int[Periodicity.values().length];

  static {
    try {
      styleMap[6] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      styleMap[5] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      styleMap[3] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      styleMap[4] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      styleMap[2] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      styleMap[1] = 6;
    } catch (NoSuchFieldError e) {
    }
  }
}
