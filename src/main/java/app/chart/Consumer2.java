/*
 * Single-method callback that receives one untyped object.
 */
package app.chart;

public interface Consumer2
{
    void accept(final Object object);
}
