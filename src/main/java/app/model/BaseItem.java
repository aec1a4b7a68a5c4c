package app.model;

/**
 * A working order as the server lists it (TradeResponseHandler fills it); LabelItem and RangeItem
 * add their own fields.
 */
public class BaseItem {
    public final int id;
    public String account;
    public String symbol;
    /** "B" or "S". */
    public String side;
    public String amended;
    public double price;
    public double amount;
    /** 0 limit, otherwise stop. */
    public int stopLoss = -1;
    /** 1 good till cancelled, 2 end of day. */
    public int goodTill = -1;
    public String goodTillTime;
    public int liquidationMethod = -1;
    public String liquidationRef;
    public String primaryLiquidationRef;
    public int ocoRef = -1;
    public int autoCancel = -1;
    public double profitRate;
    public double cutRate;
    public Quote quote;
    public String vref;

    /** The ref of the position this order closes (the first one when several are given). */
    public String getPositionLabel() {
        return primaryLiquidationRef != null ? primaryLiquidationRef : String.valueOf(liquidationRef);
    }

    /**
     * Fields the order screens read that the order packet does not carry yet: the order's time
     * (as the server writes it), its remark, the lots as a whole number, the stop and limit
     * prices in points, and its state (-1 while the order is working).
     */
    public String date = "";
    public String remark = "";
    public Integer quantity = null;
    public Integer stopPrice = null;
    public Integer limitPrice = null;
    public int state = -1;

    /** The ref of the order this one is paired with (OCO), as text. */
    public String ocoLabel() {
        return String.valueOf(ocoRef);
    }

    /** The refs of the positions this order closes, "12|34" shown as "12, 34". */
    public String liquidityText() {
        return liquidationRef == null ? "" : liquidationRef.replace("|", ", ");
    }

    public BaseItem(int id) {
        this.id = id;
    }
}
