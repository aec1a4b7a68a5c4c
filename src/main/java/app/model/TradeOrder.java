/*
 * Holds one order's prices, fee components, state flags, BigDecimal running totals and margin
 * type, all as public mutable fields. stopLoss, takeProfit and limitPrice at -1 mean not set, and
 * id -1 means no id. clone makes a field-by-field copy and total sums the cost items.
 * Position.updateProfit reads multiplier from here.
 */
package app.model;

import java.math.BigDecimal;

public final class TradeOrder {
    public String symbol = null;
    public String remark = "";
    public String currency = null;
    public double price = 0.0D;
    public double commission = 0.0D;
    public double tax = 0.0D;
    public double interest = 0.0D;
    public double swap = 0.0D;
    public double profit = 0.0D;
    public double marginAmount = 0.0D;
    public double rate = 1.0D;
    public double pendingAmount = 0.0D;
    public double marginRequired = 0.0D;
    public boolean isHedged = false;
    public int id = -1;
    public double stopLoss = -1.0D;
    public double takeProfit = -1.0D;
    public double limitPrice = -1.0D;
    public String comment = null;
    /**
     * Position.updateProfit reports profit in USD when this is not 1 and multiplies the profit by
     * it.
     */
    public double multiplier = 1.0D;
    public String note = "";
    public boolean isActive = false;
    public boolean isPending = false;
    public boolean isFilled = false;
    public double floatProfit = 0.0D;
    public double floatCost = 0.0D;
    public double floatFee = 0.0D;
    public int level = 0;
    public double bidAdjust = 0.0D;
    public double askAdjust = 0.0D;
    public BigDecimal lotBalance;
    public BigDecimal feeTotal;
    public BigDecimal swapTotal;
    public BigDecimal miscTotal;
    public BigDecimal residual;
    public MarginType marginType;
    public BigDecimal finalAmount;
    public boolean isLong;
    public boolean isClosed;

    /**
     * The BigDecimal fields start at ZERO so total() can call doubleValue on them before any are
     * set; marginType starts as MARGIN.
     */
    public TradeOrder() {
        this.lotBalance = BigDecimal.ZERO;
        this.feeTotal = BigDecimal.ZERO;
        this.swapTotal = BigDecimal.ZERO;
        this.miscTotal = BigDecimal.ZERO;
        this.residual = BigDecimal.ZERO;
        this.marginType = MarginType.MARGIN;
        this.finalAmount = BigDecimal.ZERO;
        this.symbol = null;
    }

    @Override
    public final Object clone() {
        // Builds a fresh object through the constructor and shares the immutable BigDecimal
        // references; note, bidAdjust, askAdjust and residual are not copied and keep their
        // constructor defaults.
        TradeOrder copy = new TradeOrder();
        copy.symbol = this.symbol;
        copy.currency = this.currency;
        copy.price = this.price;
        copy.commission = this.commission;
        copy.tax = this.tax;
        copy.interest = this.interest;
        copy.swap = this.swap;
        copy.profit = this.profit;
        copy.marginAmount = this.marginAmount;
        copy.rate = this.rate;
        copy.pendingAmount = this.pendingAmount;
        copy.id = this.id;
        copy.stopLoss = this.stopLoss;
        copy.takeProfit = this.takeProfit;
        copy.limitPrice = this.limitPrice;
        copy.comment = this.comment;
        copy.multiplier = this.multiplier;
        copy.isActive = this.isActive;
        copy.isPending = this.isPending;
        copy.isFilled = this.isFilled;
        copy.marginRequired = this.marginRequired;
        copy.isHedged = this.isHedged;
        copy.floatProfit = this.floatProfit;
        copy.floatCost = this.floatCost;
        copy.floatFee = this.floatFee;
        copy.level = this.level;
        copy.lotBalance = this.lotBalance;
        copy.feeTotal = this.feeTotal;
        copy.swapTotal = this.swapTotal;
        copy.miscTotal = this.miscTotal;
        copy.isLong = this.isLong;
        copy.isClosed = this.isClosed;
        copy.marginType = this.marginType;
        copy.finalAmount = this.finalAmount;
        copy.remark = this.remark;
        return copy;
    }

    public final double total() {
        // Sums interest, commission and tax with the fee, swap and misc totals as doubles, leaving
        // out the swap and profit fields. Example: 1 + 2 + 0.5 + 3 − 1 + 0 gives 5.5.
        return this.miscTotal.doubleValue() + (this.swapTotal.doubleValue() + (this.feeTotal.doubleValue() + (this.interest + this.commission + this.tax)));
    }
}
