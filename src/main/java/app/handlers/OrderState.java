/*
 * Holds one order row's fields as mutable values that can be set one at a time. The copy
 * constructor takes every OrderInfo field except hasRemark, ref and sortKey.
 */
package app.handlers;

/** Mutable copy of an OrderInfo row that RunningOrderMapper fills before building the new row. */
public final class OrderState {
    public int orderId;
    public String instrument;
    public String code;
    public String type;
    public Integer quantity;
    public String account;
    public String status;
    public String remark;
    public boolean isBuy;
    public Integer price;
    public Integer stopPrice;
    public Integer limitPrice;
    public boolean isStop;
    public boolean isClosing;

    /**
     * Every field keeps its Java default here: zero, false or null.
     */
    public OrderState() {
    }

    public OrderState(OrderInfo info) {
        orderId = info.orderId;
        instrument = info.instrument;
        code = info.code;
        type = info.type;
        quantity = info.quantity;
        account = info.account;
        status = info.status;
        remark = info.remark;
        isBuy = info.isBuy;
        price = info.price;
        stopPrice = info.stopPrice;
        limitPrice = info.limitPrice;
        // isStop receives the row's checked flag, which marks the row for a multi-cancel.
        isStop = info.checked;
        isClosing = info.isClosing;
    }
}
