/*
 * Adds two BigDecimal values for every kind, so it can serve as a reduce step; arguments of other
 * types throw ClassCastException.
 */
package app.handlers;

import java.math.BigDecimal;
import java.util.function.BinaryOperator;

public final class BigDecimalSumOperator implements BinaryOperator<Object> {
    
    public final int kind;
    
    public BigDecimalSumOperator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object a, Object b) {
        switch(this.kind) {
        default:
            return ((BigDecimal) a).add((BigDecimal) b);
        }
    }
}
