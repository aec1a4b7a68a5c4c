/*
 * Adapts the cancelled-order items to rows. The date is parseDay of the label followed by the
 * hint. Contract name, lots and price use the order's quote when present; otherwise the raw
 * symbol, amount and price value are shown. goodTill picks end of day, cancel or a parsed date.
 * Each bind re-sets the row's tag to its position and attaches the shared touch listener and a new
 * ClickActionListener2 with case 0 and this adapter. The app field comes from the activity's
 * Application, and the service and reply messengers are kept on the adapter, reachable by the
 * click listener it passes itself to.
 */
package com.lannevio.android.app;

import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.format.NumberUtils;
import app.format.TouchClickListener;
import app.handlers.ClickActionListener2;
import app.model.LabelItem;

import java.util.List;

/**
 * Rows of the cancelled-order list (app.appState.labelItemList): time, contract, side, lots,
 * price and good-till. A row tap picks the order (ClickActionListener2 case 0, tag = row index)
 * and asks the service to show its detail (38).
 */
public final class ContractRowHolder extends BaseAdapter {
    public final CancelledOrderListActivity activity;
    public final MobileTraderApplication app;
    public final Messenger service;
    public final Messenger replyMessenger;
    public final TouchClickListener touchListener;
    public List<LabelItem> items;

    public ContractRowHolder(CancelledOrderListActivity activity, List<LabelItem> items, Messenger service,
            Messenger replyMessenger, TouchClickListener touchListener) {
        this.activity = activity;
        // The activity's Application must be a MobileTraderApplication, or this cast throws when
        // the adapter is built.
        this.app = (MobileTraderApplication) activity.getApplication();
        this.service = service;
        this.replyMessenger = replyMessenger;
        this.touchListener = touchListener;
        this.items = items;
    }

    /**
     * Only replaces the reference; it does not copy the list or notify the list view itself.
     */
    public final void setItems(List<LabelItem> items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.list_item_cancelled_order, parent, false);
        LabelItem order = items.get(position);
        ((TextView) view.findViewById(R.id.tvDateTime)).setText(NumberUtils.parseDay(order.label) + " " + order.hint);
        ((TextView) view.findViewById(R.id.tvBuySell)).setText("B".equals(order.side) ? R.string.lb_buy : R.string.lb_sell);
        TextView contract = (TextView) view.findViewById(R.id.tvContract);
        TextView lots = (TextView) view.findViewById(R.id.tvLot);
        TextView price = (TextView) view.findViewById(R.id.tvTPrice);
        // With a quote, lots are the amount divided by the quote's digits (amount 200000, digits
        // 100000 gives 2.0), and the price uses the quote's decimal places.
        if (order.quote != null) {
            contract.setText(order.quote.localizedName(activity.getLocale()));
            lots.setText(NumberUtils.formatLot(order.amount / order.quote.digits));
            price.setText(NumberUtils.formatPrice(order.price, order.quote.decimalPlaces, order.quote.decimalPlaces));
        } else {
            contract.setText(order.symbol);
            lots.setText(NumberUtils.formatLot(order.amount));
            // Without a quote the price is plain Java text, so 1.5 shows as "1.5" with no fixed
            // decimals.
            price.setText(String.valueOf(order.price));
        }
        // Good-till as in the detail: 2 end of day, 1 cancel, otherwise the good-till date.
        TextView status = (TextView) view.findViewById(R.id.tvStatus);
        // Any goodTill value other than 2 or 1 is treated as dated and parsed from goodTillTime.
        if (order.goodTill == 2)
            status.setText(R.string.tb_end_of_day);
        else if (order.goodTill == 1)
            status.setText(R.string.tb_cancel);
        else
            status.setText(NumberUtils.parseDay(order.goodTillTime));
        view.setBackgroundResource(position % 2 == 0 ? R.drawable.list_row_even : R.drawable.list_row_odd);
        // Re-set on every bind because a recycled view moves to another position, and the tag must
        // name the row it shows now.
        view.setTag(position);
        view.setOnTouchListener(touchListener);
        // A new listener per bind; it receives this adapter, through which it reaches items, the
        // messengers and the activity.
        view.setOnClickListener(new ClickActionListener2(this, 0));
        return view;
    }
}
