/*
 * Declares the call that paints bars firstIndex through lastIndex on a Canvas from per-bar pixel
 * coordinates.
 */
package app.chart;

import android.graphics.Canvas;

public interface SeriesRenderer {

  public abstract void draw (Canvas canvas, int stickWidth, int firstIndex, int lastIndex,
      int[] xCoords, int[] openCoords, int[] highCoords, int[] lowCoords,
      int[] closeCoords, IndicatorParams panelDrawnInto);

}
