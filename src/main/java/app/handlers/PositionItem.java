package app.handlers;

import app.model.Position;

/**
 * One row of an open-position list: the position, and for a liquidation the part of it that the
 * request covers (partial, processedQuantity, in the same units as Position.lots).
 */
public final class PositionItem {
    public final Position position;
    public final boolean partial;
    public final double processedQuantity;
    public final boolean showCurrentPrice;

    public PositionItem(Position position, boolean partial, double processedQuantity, boolean showCurrentPrice) {
        this.position = position;
        this.partial = partial;
        this.processedQuantity = processedQuantity;
        this.showCurrentPrice = showCurrentPrice;
    }
}
