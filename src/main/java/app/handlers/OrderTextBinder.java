/*
 * Fills a TextView with a signed money figure from a TradeOrder and colors it by its sign. Field 0
 * shows the lot balance. Any other field shows the net total from TechnicalIndicators minus the
 * order's swap. In both cases ColorUtils.applyColor picks the color from the activity's resources.
 */
package app.handlers;

import android.widget.TextView;

import app.format.ColorUtils;
import app.format.NumberUtils;
import app.chart.TechnicalIndicators;
import app.model.TradeOrder;
import com.lannevio.android.app.BaseActivity;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.function.Consumer;

public final class OrderTextBinder implements Consumer {

    public final int field;
    public final BaseActivity activity;
    public final TradeOrder order;

    public OrderTextBinder(BaseActivity activity, TradeOrder order, int field) {
        this.field = field;
        this.activity = activity;
        this.order = order;
    }

    @Override
    public final void accept(Object object) {
        // Stays null unless the value is nonzero, so applyColor gets one of three states: true for
        // positive, false for negative, null for zero.
        Boolean colorFlag = null;
        switch (this.field) {
            case 0: {
                BaseActivity activity = this.activity;
                TradeOrder order = this.order;
                TextView view = (TextView) object;

                Objects.requireNonNull(activity);
                view.setText(NumberUtils.formatAmount(order.lotBalance.doubleValue()));

                // For example, a lot balance of -2.5 gives -1 and the flag becomes false; 0.00
                // gives 0 and the flag stays null.
                int lotStatus = order.lotBalance.compareTo(BigDecimal.ZERO);

                if (lotStatus != 0) {
                    colorFlag = lotStatus > 0;
                }

                ColorUtils.applyColor(activity.resources, colorFlag, view);
                break;
            }
            default: {
                BaseActivity activity = this.activity;
                TradeOrder order = this.order;
                TextView view = (TextView) object;

                Objects.requireNonNull(activity);
                // With a net total of 10.00 and a swap of 1.5, the value shown is 8.5 and the flag
                // is true.
                BigDecimal netValue = TechnicalIndicators.netTotal(order)
                                          .subtract(BigDecimal.valueOf(order.swap));
                view.setText(NumberUtils.formatAmount(netValue.doubleValue()));

                // compareTo, as in case 0: a zero of any scale (0.0) keeps the flag null.
                if (netValue.compareTo(BigDecimal.ZERO) != 0) {
                    colorFlag = netValue.compareTo(BigDecimal.ZERO) > 0;
                }

                ColorUtils.applyColor(activity.resources, colorFlag, view);
                break;
            }
        }
    }
}
