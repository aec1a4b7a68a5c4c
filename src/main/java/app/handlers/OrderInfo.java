package app.handlers;

/**
 * One row of the running (pending) order list, built by RunningOrderMapper from a live order.
 * checked marks the row for a multi-cancel; isClosing is set while the list is in multi-select
 * mode. Rows are never changed; a new row replaces the old one.
 */
public final class OrderInfo {
    public final int orderId;
    public final String instrument;
    public final String code;
    public final String type;
    public final Integer quantity;
    public final String account;
    public final String status;
    public final String remark;
    public final boolean isBuy;
    public final Integer price;
    public final Integer stopPrice;
    public final Integer limitPrice;
    public final boolean hasRemark;
    public final boolean checked;
    public final boolean isClosing;
    /** The order's reference (its id), used to select it and to sort the rows. */
    public final int ref;
    public final Comparable sortKey;

    public OrderInfo(int orderId, String instrument, String code, String type, Integer quantity, String account,
            String status, String remark, boolean isBuy, Integer price, Integer stopPrice, Integer limitPrice,
            boolean hasRemark, boolean checked, boolean isClosing) {
        this.orderId = orderId;
        this.instrument = instrument;
        this.code = code;
        this.type = type;
        this.quantity = quantity;
        this.account = account;
        this.status = status;
        this.remark = remark;
        this.isBuy = isBuy;
        this.price = price;
        this.stopPrice = stopPrice;
        this.limitPrice = limitPrice;
        this.hasRemark = hasRemark;
        this.checked = checked;
        this.isClosing = isClosing;
        this.ref = orderId;
        this.sortKey = orderId;
    }
}
