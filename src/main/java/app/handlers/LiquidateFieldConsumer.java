/*
 * Writes one field of a LiquidationEntry from the value given to accept: kind 0 stores an amount
 * string, any other kind stores an order side.
 */
package app.handlers;

import com.lannevio.android.app.LiquidateAllActivity;
import com.lannevio.android.app.LiquidationEntry;

import java.util.function.Consumer;

public final class LiquidateFieldConsumer implements Consumer {
    @Override
    public final void accept(Object object) {
        switch(this.kind) {
            case 0:
                LiquidationEntry strategy0 = this.task;
                String amount = (String)object;
                ActivityConstants marketData = LiquidateAllActivity.constants;
                // Setting an amount also clears isDefault on the entry.
                strategy0.amount = amount;
                strategy0.isDefault = false;
                break;
            default:
                // The raw Consumer takes any object; a value of the wrong type for the kind throws
                // ClassCastException.
                this.task.side = (LiquidateAllActivity.OrderSide) object;
        }
    }

    public final int kind;
    public final LiquidationEntry task;
    public LiquidateFieldConsumer(LiquidationEntry strategy, int facet) {
        this.kind = facet;
        this.task = strategy;
    }
}
