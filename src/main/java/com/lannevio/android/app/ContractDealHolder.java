/*
 * Adapts a caller-supplied list of pending orders into rows showing side, order kind, price and
 * lots. The list is held by reference, not copied, and row ids come from each item's id rather
 * than its position. Price decimals and the lot divisor come from the order's quote when there is
 * one. Each bind gives the row a ClickActionListener with code 3, this adapter and the order;
 * through the adapter that listener can reach the public popup, app and messenger fields.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.format.NumberUtils;
import app.handlers.ButtonDialog;
import app.handlers.ClickActionListener;
import app.model.BaseItem;

import java.util.List;

/**
 * Rows of the pending (limit / stop) orders of one position in the popup: side, lots, price and
 * kind. A tap asks to edit that order (ClickActionListener 3) and closes the popup.
 */
public final class ContractDealHolder extends BaseAdapter {
    public final ButtonDialog popup;
    public final Context context;
    public final List<BaseItem> items;
    public final MobileTraderApplication app;
    public final Messenger messenger;
    public final Messenger replyTo;

    public ContractDealHolder(ButtonDialog popup, Context context, List<BaseItem> items, MobileTraderApplication app,
            Messenger messenger, Messenger replyTo) {
        this.popup = popup;
        this.context = context;
        this.items = items;
        this.app = app;
        this.messenger = messenger;
        this.replyTo = replyTo;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item's own id is used, so a row keeps its id even if its position changes.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.list_item_limit_stop_order, parent, false);
        // Any side other than "B" shows as sell, and any nonzero stopLoss marks a stop order
        // instead of a limit.
        BaseItem order = items.get(position);
        view.setBackgroundResource(position % 2 == 0 ? R.drawable.list_row_even : R.drawable.list_row_odd);
        ((TextView) view.findViewById(R.id.tvBuySell)).setText("B".equals(order.side) ? R.string.lb_buy : R.string.lb_sell);
        ((TextView) view.findViewById(R.id.tvLimitStop)).setText(order.stopLoss == 0 ? R.string.tb_limit : R.string.tb_stop);
        // With no quote the price gets 0 decimals and lots show the raw amount; the raw amount is
        // also shown when the quote's digits is 0, which avoids dividing by zero. For example,
        // amount 200000 with digits 100000 passes 2.0 to formatLot.
        int digits = order.quote == null ? 0 : order.quote.decimalPlaces;
        ((TextView) view.findViewById(R.id.tvTPrice)).setText(NumberUtils.formatPrice(order.price, digits, digits));
        ((TextView) view.findViewById(R.id.tvLot)).setText(order.quote == null || order.quote.digits == 0
                ? NumberUtils.formatLot(order.amount) : NumberUtils.formatLot(order.amount / order.quote.digits));
        // A new listener on each bind, because recycled rows would otherwise act on the order they
        // showed before.
        view.setOnClickListener(new ClickActionListener(3, this, order));
        return view;
    }
}
