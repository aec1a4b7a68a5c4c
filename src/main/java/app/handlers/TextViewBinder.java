/*
 * Acts as a setter callback for one TradeOrder, with a field index picking the target. Indices 0
 * to 6 write a formatted value from the order into a TextView. Indices 7 to 11 store the passed
 * object into a named order field, and any other index stores it into isClosed. The object's type
 * must match the index, or the cast fails.
 */
package app.handlers;

import android.widget.TextView;

import app.format.NumberUtils;
import app.chart.TechnicalIndicators;
import app.model.MarginType;
import app.model.TradeOrder;

import java.math.BigDecimal;
import java.util.function.Consumer;

public final class TextViewBinder implements Consumer {

    public final int field;
    public final TradeOrder order;

    public TextViewBinder(TradeOrder order, int field) {
        this.field = field;
        this.order = order;
    }

    @Override
    public final void accept(Object object) {
        switch (this.field) {
            case 0: {
                TradeOrder order = this.order;
                TextView view = (TextView) object;
                view.setText(NumberUtils.formatAmount(order.residual.doubleValue()));
                break;
            }
            case 1: {
                TradeOrder order = this.order;
                TextView view = (TextView) object;
                view.setText(order.remark);
                break;
            }
            case 2: {
                TradeOrder order = this.order;
                TextView view = (TextView) object;
                // The required margin is formatted with 2 as both precision arguments.
                view.setText(NumberUtils.formatPrice(order.marginRequired, 2, 2));
                break;
            }
            case 3: {
                TradeOrder order = this.order;
                TextView view = (TextView) object;
                BigDecimal displayAmount;
                // For margin orders only the loss is shown, computed as net total minus swap. A
                // positive result shows as 0.0 and a negative one as its absolute value. For
                // example, a net of 5 with a swap of 8 gives -3, shown as 3; a net of 12 with a
                // swap of 2 gives 10, shown as 0.0. Other margin types show finalAmount.
                if (order.marginType == MarginType.MARGIN) {
                    BigDecimal netPnl = TechnicalIndicators.netTotal(order).subtract(BigDecimal.valueOf(order.swap));
                    boolean isPositive = netPnl.compareTo(new BigDecimal("0.0")) > 0;
                    displayAmount = isPositive ? new BigDecimal("0.0") : netPnl.abs();
                } else {
                    displayAmount = order.finalAmount;
                }
                view.setText(NumberUtils.formatAmount(displayAmount.doubleValue()));
                break;
            }
            case 4: {
                TradeOrder order = this.order;
                TextView view = (TextView) object;
                view.setText(NumberUtils.formatAmount(order.feeTotal.doubleValue()));
                break;
            }
            case 5: {
                TradeOrder order = this.order;
                TextView view = (TextView) object;
                view.setText(NumberUtils.formatAmount(order.swapTotal.doubleValue()));
                break;
            }
            case 6: {
                TradeOrder order = this.order;
                TextView view = (TextView) object;
                view.setText(NumberUtils.formatAmount(order.miscTotal.doubleValue()));
                break;
            }
            case 7:
                // From this index on, the object passed is a value rather than a view, and no text
                // is redrawn.
                order.remark = (String) object;
                break;
            case 8:
                order.marginType = (MarginType) object;
                break;
            case 9:
                order.finalAmount = (BigDecimal) object;
                break;
            case 10:
                order.residual = (BigDecimal) object;
                break;
            case 11:
                order.isLong = (Boolean) object;
                break;
            default:
                // Any index above 11, and any negative index, ends up here.
                order.isClosed = (Boolean) object;
                break;
        }
    }
}
