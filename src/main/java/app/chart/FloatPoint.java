/*
 * Holds a mutable pair of float coordinates set by the constructor.
 */
package app.chart;

public final class FloatPoint {
  public float xCoord;
  public float yCoord;

  public FloatPoint(float x, float y) {
    this.xCoord = x;
    this.yCoord = y;
  }
}
