package com.lannevio.android.app;

/** An amount and side entered for a liquidation; isDefault stays set until an amount is entered. */
public final class LiquidationEntry {
    public String amount = "";
    public boolean isDefault = true;
    public LiquidateAllActivity.OrderSide side = LiquidateAllActivity.OrderSide.ALL;
}
