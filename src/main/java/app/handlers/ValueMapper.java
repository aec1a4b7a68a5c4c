package app.handlers;

import app.model.Position;

import java.math.BigDecimal;
import java.util.function.Function;

/**
 * Kinds 18 to 20 and 22 give a position's id, kind 23 the position itself (22/23 key and value of
 * a map by id); kind 26 (and any other) its lots as a BigDecimal.
 */
public final class ValueMapper implements Function {
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object object) {
        Position position = (Position) object;
        switch (kind) {
            case 18:
            case 19:
            case 20:
            case 22:
                return position.id;
            case 23:
                return position;
            default:
                return BigDecimal.valueOf(position.lots);
        }
    }
}
