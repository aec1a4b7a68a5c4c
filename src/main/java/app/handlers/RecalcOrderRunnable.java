package app.handlers;

import com.lannevio.android.app.LiquidateAllActivity;
import com.lannevio.android.app.OrderRequest;

import app.model.Quote;

import java.math.BigDecimal;

/**
 * Posted when a request's amount is more than its selected positions hold: applies the same
 * request with the amount cut down to what they hold (lots times the quote's digits).
 */
public final class RecalcOrderRunnable implements Runnable {
    public final LiquidateAllActivity activity;
    public final OrderRequest request;
    public final Quote quote;

    public RecalcOrderRunnable(LiquidateAllActivity activity, OrderRequest request, Quote quote) {
        this.activity = activity;
        this.request = request;
        this.quote = quote;
    }

    @Override
    public final void run() {
        OrderRequest r = request;
        BigDecimal max = activity.calculateAmount(r, quote).multiply(BigDecimal.valueOf(quote.digits));
        activity.updateRequest(new OrderRequest(r.number, r.orderType, r.side, r.symbol, r.allSymbols, r.label,
                r.autoRecalculate, r.positionIds, max, r.selectAll));
    }
}
