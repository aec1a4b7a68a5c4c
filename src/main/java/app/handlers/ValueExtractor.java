package app.handlers;

import app.model.Position;
import app.model.Quote;

import java.util.function.Function;

/**
 * Kind 2 gives a quote's name; kinds 24 and 25 wrap a position as a whole (not partial) list row
 * that shows the current price.
 */
public final class ValueExtractor implements Function {
    public final int kind;

    public ValueExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object object) {
        switch (kind) {
            case 2:
                return ((Quote) object).name;
            default:
                return new PositionItem((Position) object, false, 0.0D, true);
        }
    }
}
