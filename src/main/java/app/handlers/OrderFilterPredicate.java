/*
 * Tests a Position against the OrderRequest fixed at construction, with the test chosen by kind.
 * Kind 0 filters by symbol, kind 1 filters by buy or sell side, and any other kind keeps only
 * positions whose id is in the request's positionIds. Arguments that are not Position objects
 * throw ClassCastException.
 */
package app.handlers;

import com.lannevio.android.app.LiquidateAllActivity;
import com.lannevio.android.app.OrderRequest;
import app.model.Position;

import java.util.Objects;
import java.util.function.Predicate;

public final class OrderFilterPredicate implements Predicate<Object> {
    
    public final OrderRequest settings;
    
    public final int kind;
    
    public OrderFilterPredicate(OrderRequest settings, int kind) {
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public final boolean test(Object position) {
        boolean result = false;
        switch (this.kind) {

        // Kind 0 matches every position when allSymbols is set, otherwise only those whose quote
        // name equals the symbol.
        case 0:
            OrderRequest p = this.settings;
            if (p.allSymbols || Objects.equals(((Position) position).quote.name, p.symbol)) {
                result = true;
            }
            return result;

        // ALL accepts both sides, BUY accepts positions with isBuy true and SELL those with isBuy
        // false; any other side value rejects every position.
        case 1:
            OrderRequest p2 = this.settings;
            Position pos = (Position) position;
            if (p2.side == LiquidateAllActivity.OrderSide.ALL
                    || (p2.side == LiquidateAllActivity.OrderSide.BUY && pos.isBuy)
                    || (p2.side == LiquidateAllActivity.OrderSide.SELL && !pos.isBuy)) {
                result = true;
            }
            return result;

        default:
            OrderRequest p3 = this.settings;
            Position pos3 = (Position) position;

            // An empty positionIds set rejects every position, e.g. id 7 passes only if 7 is in
            // the set.
            return p3.positionIds.contains(pos3.id);
        }
    }
}
