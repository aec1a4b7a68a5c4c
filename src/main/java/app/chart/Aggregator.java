/*
 * Declares three operations on an IntPair, two of which return doubles, plus a raw list of
 * samples.
 */
package app.chart;

import java.util.ArrayList;

public interface Aggregator
{
    void accumulate(final IntPair p0);
    
    double evaluate(final IntPair p0);
    
    ArrayList getSamples();
    
    double measure(final IntPair p0);
}
