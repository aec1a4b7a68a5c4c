package app.handlers;

import java.util.function.Function;

/**
 * Kind 3 (the only kind) flips the checked flag of the row whose order id is that of the tapped
 * order; every other row is returned as it is.
 */
public final class RecordMapper implements Function<OrderInfo, OrderInfo> {
    public final OrderInfo tapped;
    public final int kind;

    public RecordMapper(OrderInfo tapped, int kind) {
        this.tapped = tapped;
        this.kind = kind;
    }

    @Override
    public final OrderInfo apply(OrderInfo row) {
        if (row.orderId != tapped.orderId)
            return row;
        return new OrderInfo(row.orderId, row.instrument, row.code, row.type, row.quantity, row.account, row.status,
                row.remark, row.isBuy, row.price, row.stopPrice, row.limitPrice, row.hasRemark, !row.checked,
                row.isClosing);
    }
}
