package com.lannevio.android.app;

import java.math.BigDecimal;
import java.util.Set;

/**
 * What the liquidate-all screen is set to liquidate. It is never changed; every edit builds a new
 * one that the screen applies with {@link LiquidateAllActivity#updateRequest(OrderRequest)}.
 * The amount is stored multiplied by the quote's digits.
 */
public final class OrderRequest {
    public final int number;
    public final LiquidateAllActivity.OrderType orderType;
    public final LiquidateAllActivity.OrderSide side;
    public final String symbol;
    public final boolean allSymbols;
    public final String label;
    public final boolean autoRecalculate;
    public final Set<Integer> positionIds;
    public final BigDecimal amount;
    public final boolean selectAll;

    public OrderRequest(int number, LiquidateAllActivity.OrderType orderType, LiquidateAllActivity.OrderSide side,
            String symbol, boolean allSymbols, String label, boolean autoRecalculate, Set<Integer> positionIds,
            BigDecimal amount, boolean selectAll) {
        this.number = number;
        this.orderType = orderType;
        this.side = side;
        this.symbol = symbol;
        this.allSymbols = allSymbols;
        this.label = label;
        this.autoRecalculate = autoRecalculate;
        this.positionIds = positionIds;
        this.amount = amount;
        this.selectAll = selectAll;
    }
}
