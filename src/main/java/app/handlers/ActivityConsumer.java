/*
 * Performs one of three UI actions on the object passed to accept, chosen by the kind fixed at
 * construction. Kind 0 wires the four bottom-menu layouts inside a RelativeLayout to
 * FilterClickListener instances numbered 1 to 4. Kind 1 hands the layout to
 * BaseActivity.setupLayout. Any other kind treats the argument as a PositionItem and toggles its
 * position in the current request of a LiquidateAllActivity. The target's type and the argument's
 * type must match the kind, or the cast throws ClassCastException.
 */
package app.handlers;

import android.widget.RelativeLayout;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.LiquidateAllActivity;
import com.lannevio.android.app.OrderRequest;
import app.model.Quote;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.function.Consumer;

public final class ActivityConsumer implements Consumer<Object> {
    
    public final int kind;
    
    public final BaseActivity target;
    
    public ActivityConsumer(BaseActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object view) {
        switch (this.kind) {
        case 0:
            BaseActivity t = this.target;
            ((RelativeLayout) view).findViewById(R.id.bottom_menu_trade_layout).setOnClickListener(new FilterClickListener(t, 1));
            ((RelativeLayout) view).findViewById(R.id.bottom_menu_position_layout).setOnClickListener(new FilterClickListener(t, 2));
            ((RelativeLayout) view).findViewById(R.id.bottom_menu_order_layout).setOnClickListener(new FilterClickListener(t, 3));
            ((RelativeLayout) view).findViewById(R.id.bottom_menu_history_layout).setOnClickListener(new FilterClickListener(t, 4));
            return;

        case 1:
            BaseActivity.setupLayout(this.target, (RelativeLayout) view);
            return;

        default:
            LiquidateAllActivity t2 = (LiquidateAllActivity) this.target;
        final OrderRequest current = t2.currentRequest;
            // When autoRecalculate is off, the break leaves accept and the request is not changed.
            if (!current.autoRecalculate) break;
        // The selection is edited on a copy of positionIds, so the current request's set stays as
        // it was until updateRequest replaces the whole request.
        HashSet<Integer> selectedIds = new HashSet<>(t2.currentRequest.positionIds);
        Integer n = ((PositionItem) view).position.id;
        // toggle the tapped position in the selection
        if (selectedIds.contains(n)) {
            selectedIds.remove(n);
        } else {
            selectedIds.add(n);
        }
        Quote quote = t2.app.appState.getQuote(t2.currentRequest.symbol);
        // This intermediate request exists only so calculateAmount sees the new selection; every
        // other field is copied from the current request.
        OrderRequest updated = new OrderRequest(current.number, current.orderType, current.side, current.symbol,
                current.allSymbols, current.label, current.autoRecalculate, selectedIds, current.amount,
                current.selectAll);
        // The computed amount is scaled by quote.digits, e.g. 2.5 with digits 100 gives 250, and
        // the result becomes the amount of the request passed to updateRequest.
        BigDecimal maxqty = t2.calculateAmount(updated, quote).multiply(BigDecimal.valueOf(quote.digits));
        t2.updateRequest(new OrderRequest(current.number, current.orderType, current.side, current.symbol,
                current.allSymbols, current.label, current.autoRecalculate, selectedIds, maxqty,
                current.selectAll));
            break;
        }
    }
}
