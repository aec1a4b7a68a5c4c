/*
 * Holds a mutable rectangle given by its left, top, right and bottom edges, plus the market-time
 * entry it belongs to.
 */
package app.chart;

public final class Bounds {
    public float bottom;
    public float top;
    public float left;
    public float right;
    public SortKeys.MarketTime owner;

    public Bounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
