package app.handlers;

import android.view.View;

import com.lannevio.android.app.LiquidateAllActivity;
import com.lannevio.android.app.LotPicker;
import com.lannevio.android.app.OpenPositionAdapter;
import com.lannevio.android.app.OrderRequest;

import app.model.Quote;

import java.math.BigDecimal;

/**
 * Kind 0 is the OK button of the liquidate-all lot picker (first = LiquidateAllActivity, second =
 * LotPicker, third = Quote): the typed lots, at most what the selected positions hold, become the
 * request's amount. Any other kind is a tap on an open-position row (first = OpenPositionAdapter,
 * third = the row, tagged with its position id) and hands that row to the adapter's onSelect.
 */
public final class MultiClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiClickListener(Object target, int kind, Object first, Object second) {
        this.target = target;
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                LiquidateAllActivity activity = (LiquidateAllActivity) target;
                LotPicker picker = (LotPicker) first;
                Quote quote = (Quote) second;
                BigDecimal lots;
                try {
                    lots = new BigDecimal(picker.getValue());
                } catch (NumberFormatException e) {
                    return;
                }
                BigDecimal max = activity.calculateAmount(activity.currentRequest, quote);
                if (lots.compareTo(max) > 0)
                    lots = max;
                if (lots.signum() < 0)
                    lots = BigDecimal.ZERO;
                picker.hide();
                OrderRequest r = activity.currentRequest;
                activity.updateRequest(new OrderRequest(r.number, r.orderType, r.side, r.symbol, r.allSymbols, r.label,
                        r.autoRecalculate, r.positionIds, lots.multiply(BigDecimal.valueOf(quote.digits)), r.selectAll));
                return;
            }
            default: {
                OpenPositionAdapter adapter = (OpenPositionAdapter) target;
                View row = (View) second;
                Object tag = row.getTag();
                for (PositionItem item : adapter.positions) {
                    if (tag != null && tag.equals(item.position.id)) {
                        adapter.onSelect.accept(item);
                        return;
                    }
                }
            }
        }
    }
}
