/*
 * Casts each accepted value to FeeMode and stores it in the mode field of the Quote given at
 * construction. Both switch branches do the same, so kind has no effect on the result.
 */
package app.market.feed;

import java.util.function.Consumer;

import app.format.FeeMode;
import app.model.Quote;

public final class ResultConsumer implements Consumer {
    public final int kind;
    public final Quote target;

    @Override
    public final void accept(Object f) {
        switch (kind) {
            case 0:
                this.target.mode = (FeeMode) f;
                return;
            default:
                this.target.mode = (FeeMode) f;
                return;
        }
    }

    public ResultConsumer(Quote date, int kind) {
        this.kind = kind;
        this.target = date;
    }
}
