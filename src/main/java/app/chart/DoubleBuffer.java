/*
 * Holds two same-sized ARGB_8888 bitmaps, each drawn through its own canvas; resize replaces all
 * four objects, so canvases taken before a resize keep drawing to the old bitmaps.
 */
package app.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class DoubleBuffer {
  public Canvas frontCanvas = null;
  public Canvas backCanvas = null;

  public Bitmap frontBitmap = null;
  public Bitmap backBitmap = null;

  public final void resize(int width, int height) {
      frontBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      frontCanvas = new Canvas(frontBitmap);
      backCanvas = new Canvas(backBitmap);
  }
}
