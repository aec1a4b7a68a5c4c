/*
 * Builds OrderInfo rows for the running order list, with the mode picking how. Mode 0 maps a
 * BaseItem to a new row. Mode 1 rebuilds a row from the current BaseItem in activity.ordersById,
 * keeping the row's id, type and two trailing flags. Any other mode copies a row unchanged except
 * for those two flags: the first becomes false and the second takes activity.multiSelectMode.
 * RunningOrderRefresher uses mode 2 when multi-select is toggled.
 */
package app.handlers;

import com.lannevio.android.app.RunningOrderListActivity;
import app.format.NumberUtils;
import app.model.BaseItem;

import java.util.function.Function;

public final class RunningOrderMapper implements Function<Object, OrderInfo> {
    public final int mode;
    public final RunningOrderListActivity activity;

    public RunningOrderMapper(RunningOrderListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final OrderInfo apply(Object object) {
        OrderInfo info;
        switch (mode) {
            case 0: {
                RunningOrderListActivity activity = this.activity;
                BaseItem order = (BaseItem) object;
                OrderState baseState;

                // If a row with the same id already exists, its state seeds the new one, so fields
                // not set below, such as isStop and isClosing, carry over. Otherwise they start
                // from the no-argument OrderState's defaults.
                if (activity.orderRows.stream().anyMatch(row -> row.orderId == order.id)) {
                    baseState = new OrderState(activity.orderRows.stream().filter(row -> row.orderId == order.id).findFirst().get());
                } else {
                    baseState = new OrderState();
                }

                // Buy on a normal quote or sell on an inverse one reads the second price
                double[] prices = order.quote.copyBidAsk();
                double targetPrice = prices[0];
                // Worked case: side B on a non-inverse quote, or S on an inverse one, takes
                // prices[1]. S on a non-inverse quote, B on an inverse one, or any other side
                // value keeps prices[0].
                if ("B".equals(order.side) && !order.quote.inverse || "S".equals(order.side) && order.quote.inverse) {
                    targetPrice = prices[1];
                }

                int decimals = order.quote.decimalPlaces;
                // The quote's decimalPlaces is passed as both precision arguments.
                String formattedPrice = NumberUtils.formatPrice(targetPrice, decimals, decimals);

                baseState.orderId = order.id;
                baseState.instrument = order.quote.localizedName(activity.getLocale());
                baseState.code = NumberUtils.formatCode(order.id);
                baseState.type = order.side;
                baseState.quantity = order.quantity;
                // The amount is divided by the quote's digits before formatting; for example, an
                // amount of 50000 with digits 10000 gives 5.
                baseState.account = NumberUtils.formatLot(order.amount / order.quote.digits);
                double statusValue = order.price;
                int decimals2 = order.quote.decimalPlaces;
                baseState.status = NumberUtils.formatPrice(statusValue, decimals2, decimals2);
                baseState.remark = formattedPrice;
                // The isBuy and price slots take the quote's changed flag and bidDirection, not
                // values from the order itself.
                baseState.isBuy = order.quote.changed;
                baseState.price = order.quote.bidDirection;
                baseState.stopPrice = order.stopPrice;
                baseState.limitPrice = order.limitPrice;

                String remark = order.remark;
                // A null remark and an empty remark both count as having no remark.
                boolean hasRemark = remark != null && !"".equals(remark);

                info = new OrderInfo(
                        baseState.orderId,
                        baseState.instrument,
                        baseState.code,
                        baseState.type,
                        baseState.quantity,
                        baseState.account,
                        baseState.status,
                        baseState.remark,
                        baseState.isBuy,
                        baseState.price,
                        baseState.stopPrice,
                        baseState.limitPrice,
                        hasRemark,
                        baseState.isStop,
                        baseState.isClosing
                );
                break;
            }
            case 1: {
                RunningOrderListActivity activity = this.activity;
                OrderInfo orderInfo = (OrderInfo) object;
                // The row's id must have an entry in ordersById, because every displayed value
                // below comes from that current BaseItem.
                BaseItem order = activity.ordersById.get(orderInfo.orderId);

                double[] prices = order.quote.copyBidAsk();
                double targetPrice = prices[0];
                if ("B".equals(order.side) && !order.quote.inverse || "S".equals(order.side) && order.quote.inverse) {
                    targetPrice = prices[1];
                }

                int decimals = order.quote.decimalPlaces;
                String formattedPrice = NumberUtils.formatPrice(targetPrice, decimals, decimals);

                // Only the id, the type and the two flags come from the old row. A later change to
                // the order's side is therefore not reflected in type.
                int orderId = orderInfo.orderId;
                String type = orderInfo.type;
                boolean closingFlag = orderInfo.checked;
                boolean lastFlag = orderInfo.isClosing;

                String instrument = order.quote.localizedName(activity.getLocale());
                String code = NumberUtils.formatCode(order.id);
                Integer quantity = order.quantity;
                String account = NumberUtils.formatLot(order.amount / order.quote.digits);
                double statusValue = order.price;
                int decimals2 = order.quote.decimalPlaces;
                String status = NumberUtils.formatPrice(statusValue, decimals2, decimals2);
                boolean changed = order.quote.changed;
                Integer bidDirection = order.quote.bidDirection;
                Integer stopPrice = order.stopPrice;
                Integer limitPrice = order.limitPrice;
                String remark = order.remark;
                boolean hasRemark = remark != null && !"".equals(remark);

                // The old row's checked value goes into the slot that mode 0 fills from isStop,
                // and its isClosing stays in the last slot.
                info = new OrderInfo(
                        orderId,
                        instrument,
                        code,
                        type,
                        quantity,
                        account,
                        status,
                        formattedPrice,
                        changed,
                        bidDirection,
                        stopPrice,
                        limitPrice,
                        hasRemark,
                        closingFlag,
                        lastFlag
                );
                break;
            }
            default: {
                RunningOrderListActivity activity = this.activity;
                OrderInfo orderInfo = (OrderInfo) object;

                int initialState = RunningOrderListActivity.INITIAL_STATE;
                activity.getClass();

                // Every displayed field is carried over unchanged. Passing false in the checked
                // slot clears the selection on every row, and the last slot follows the current
                // multi-select state.
                info = new OrderInfo(
                        orderInfo.orderId,
                        orderInfo.instrument,
                        orderInfo.code,
                        orderInfo.type,
                        orderInfo.quantity,
                        orderInfo.account,
                        orderInfo.status,
                        orderInfo.remark,
                        orderInfo.isBuy,
                        orderInfo.price,
                        orderInfo.stopPrice,
                        orderInfo.limitPrice,
                        orderInfo.hasRemark,
                        false,
                        activity.multiSelectMode
                );
                break;
            }
        }
        return info;
    }
}
