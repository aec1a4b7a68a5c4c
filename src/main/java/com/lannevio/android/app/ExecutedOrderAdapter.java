/*
 * Adapter that turns the executed-order RangeItems into list rows. getView reuses a recycled row
 * and overwrites each field. With a known quote it shows the localized name, lots as amount over
 * contract size and the price at the contract's decimals; without one it falls back to the raw
 * symbol, amount and minValue. setOrders only swaps the list; rows change only once the adapter is
 * told its data changed.
 */
package com.lannevio.android.app;

import android.app.Activity;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.format.NumberUtils;
import app.format.TouchClickListener;
import app.handlers.ClickActionListener2;
import app.model.RangeItem;

import java.util.List;

/**
 * Rows of the executed-order list (app.appState.rangeItemList): time, contract, side, lots and
 * executed price. A row tap picks the order (ClickActionListener2 case 3, tag = row index) and
 * asks the service to show its detail (39).
 */
public final class ExecutedOrderAdapter extends BaseAdapter {
    public final Activity activity;
    /**
     * Throws ClassCastException unless the activity's application is a MobileTraderApplication.
     */
    public final MobileTraderApplication app;
    public final Messenger service;
    public final Messenger replyMessenger;
    public final TouchClickListener touchListener;
    public List<RangeItem> orders;

    public ExecutedOrderAdapter(Activity activity, List<RangeItem> orders, Messenger service, Messenger replyMessenger,
            TouchClickListener touchListener) {
        this.activity = activity;
        this.app = (MobileTraderApplication) activity.getApplication();
        this.service = service;
        this.replyMessenger = replyMessenger;
        this.touchListener = touchListener;
        this.orders = orders;
    }

    public final void setOrders(List<RangeItem> orders) {
        this.orders = orders;
    }

    @Override
    public final int getCount() {
        return orders.size();
    }

    @Override
    public final Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the row index, so it shifts whenever the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.list_item_executed_order, parent, false);
        RangeItem order = orders.get(position);
        ((TextView) view.findViewById(R.id.tvDateTime)).setText(order.label);
        ((TextView) view.findViewById(R.id.tvBuySell)).setText("B".equals(order.side) ? R.string.lb_buy : R.string.lb_sell);
        TextView contract = (TextView) view.findViewById(R.id.tvContract);
        TextView lots = (TextView) view.findViewById(R.id.tvLot);
        TextView price = (TextView) view.findViewById(R.id.tvTPrice);
        if (order.quote != null) {
            // The activity must be a BaseActivity for the locale lookup.
            contract.setText(order.quote.localizedName(((BaseActivity) activity).getLocale()));
            // Example: amount 200000 with digits 100000 shows 2 lots; digits 0 shows the raw
            // amount rather than dividing by it.
            lots.setText(NumberUtils.formatLot(order.quote.digits != 0 ? order.amount / order.quote.digits : order.amount));
            // A zero minValue counts as no executed price and shows "---".
            price.setText(order.minValue != 0.0
                    ? NumberUtils.formatPrice(order.minValue, order.quote.decimalPlaces, order.quote.decimalPlaces) : "---");
        } else {
            contract.setText(order.symbol);
            lots.setText(NumberUtils.formatLot(order.amount));
            price.setText(String.valueOf(order.minValue));
        }
        // Row 0 gets the even background, row 1 the odd one, and so on.
        view.setBackgroundResource(position % 2 == 0 ? R.drawable.list_row_even : R.drawable.list_row_odd);
        // Set on every bind so a recycled row reports its current index, not the one it was made
        // for.
        view.setTag(position);
        view.setOnTouchListener(touchListener);
        view.setOnClickListener(new ClickActionListener2(this, 3));
        return view;
    }
}
