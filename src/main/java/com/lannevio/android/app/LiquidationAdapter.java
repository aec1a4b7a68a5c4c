/*
 * Supplies the rows of the liquidation history list. Each row is drawn from a SymbolKey in rows,
 * which gives the count and the order. records is only used by getItem, looked up by the row's
 * key(). setData swaps both collections without calling notifyDataSetChanged, so the caller has to
 * signal the list to redraw. Each row carries its key as its tag for the click handler.
 */
package com.lannevio.android.app;

import android.app.Activity;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.format.ColorUtils;
import app.format.NumberUtils;
import app.format.TouchClickListener;
import app.handlers.ClickActionListener2;
import app.model.SymbolKey;

import java.util.List;
import java.util.Map;

/**
 * Rows of the liquidation history: the closed deal pairs (app.appState.symbolKeyList) with
 * executed date, contract, lots and P/L. records holds them by "bno|sno" key; a row tap picks one
 * by its key (ClickActionListener2 case 5, tag = key) and asks the service to show its detail (37).
 */
public final class LiquidationAdapter extends BaseAdapter {
    public final Activity activity;
    public final MobileTraderApplication app;
    public final Messenger service;
    public final Messenger replyMessenger;
    public final TouchClickListener touchListener;
    public List<SymbolKey> rows;
    public Map<String, SymbolKey> records;

    public LiquidationAdapter(Activity activity, List<SymbolKey> rows, Map<String, SymbolKey> records, Messenger service,
            Messenger replyMessenger, TouchClickListener touchListener) {
        this.activity = activity;
        this.app = (MobileTraderApplication) activity.getApplication();
        this.service = service;
        this.replyMessenger = replyMessenger;
        this.touchListener = touchListener;
        setData(rows, records);
    }

    /**
     * Only replaces the references; the list redraws only when the caller notifies it.
     */
    public final void setData(List<SymbolKey> rows, Map<String, SymbolKey> records) {
        this.rows = rows;
        this.records = records;
    }

    @Override
    public final int getCount() {
        return rows.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null when the row's key is missing from records, even though getView still draws
        // that row from rows.
        return records.get(rows.get(position).key());
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id, so ids shift whenever rows changes.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused; a new one is inflated only when none is given.
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.list_item_liquidation_history, parent, false);
        // The lots use the same rule as dealLabel: divided by quote.digits unless the quote is
        // missing or digits is 0.
        SymbolKey deal = rows.get(position);
        ((TextView) view.findViewById(R.id.tvDateTime)).setText(deal.ccyLabel);
        ((TextView) view.findViewById(R.id.tvContract)).setText(
                deal.quote == null ? "" : deal.quote.localizedName(((BaseActivity) activity).getLocale()));
        ((TextView) view.findViewById(R.id.tvLot)).setText(NumberUtils.formatLot(
                deal.quote == null || deal.quote.digits == 0 ? deal.amount : deal.amount / deal.quote.digits));
        TextView profit = (TextView) view.findViewById(R.id.tvPL);
        profit.setText(NumberUtils.formatAmount(deal.equity));
        // A P/L of exactly 0 gets the profit colour.
        ColorUtils.setProfitColor(activity.getResources(), deal.equity >= 0, profit);
        // Rows alternate backgrounds, starting with the even one at position 0.
        view.setBackgroundResource(position % 2 == 0 ? R.drawable.list_row_even : R.drawable.list_row_odd);
        // The tag is the same "bno|sno" key that records is indexed by, so the click handler can
        // find the record.
        view.setTag(deal.key());
        view.setOnTouchListener(touchListener);
        // Each bind sets a fresh listener, replacing the one a recycled view carried.
        view.setOnClickListener(new ClickActionListener2(this, 5));
        return view;
    }
}
