/*
 * Mutable pair of ints with public fields, both starting at zero.
 */
package app.chart;

public final class IntPair {
    public int first = 0;
    public int second = 0;

    public IntPair() { }
}
