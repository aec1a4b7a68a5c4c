/*
 * Binds the price alerts to list rows: getView fills each row from one OrderRecord and looks its
 * contract up in quotes for the localized name and the price format. alerts and quotes are public
 * fields that are read on every call, and the count, items and ids all come from alerts. A tap on
 * a row reports its index to selectionCallback, while the row's menu button passes this adapter
 * and the alert to ClickActionListener.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.callbacks.ItemSelectedListener;
import app.data.OrderRecord;
import app.format.NumberUtils;
import app.handlers.ClickActionListener;
import app.model.Quote;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Rows of the price-alert list: contract, alert type, price and good-till. A tap on a row goes to
 * the selection callback; its menu button opens edit / delete (ClickActionListener 2).
 * hostActivity is the service's Messenger and messenger the reply address for the requests.
 */
public final class PriceAlertAdapter extends BaseAdapter {
    public final Context context;
    public final Resources resources;
    public final ItemSelectedListener selectionCallback;
    public final Messenger hostActivity;
    public final Messenger messenger;
    public final Handler handler;
    /**
     * Starts as an empty list, so the list shows no rows until alerts is replaced.
     */
    public List<OrderRecord> alerts = Collections.emptyList();
    public Map<String, Quote> quotes;

    public PriceAlertAdapter(PriceAlertActivity activity, ItemSelectedListener selectionCallback,
            Map<String, Quote> quotes, Messenger service, Messenger hostActivity, Messenger messenger, Handler handler) {
        this.context = activity;
        this.resources = activity.getResources();
        this.selectionCallback = selectionCallback;
        this.quotes = quotes;
        // When no hostActivity is given, the service Messenger is used in its place.
        this.hostActivity = hostActivity != null ? hostActivity : service;
        this.messenger = messenger;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return alerts.size();
    }

    @Override
    public Object getItem(int position) {
        return alerts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the alerts' ref values, so a row keeps its id when the list is reordered.
        return alerts.get(position).ref;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is, but every text, background and listener below is set
        // again, so nothing from its previous alert remains.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.list_item_pricealert, parent, false);
        OrderRecord alert = alerts.get(position);
        view.setBackgroundResource(position % 2 == 0 ? R.drawable.list_row_even : R.drawable.list_row_odd);
        // With no quote for the contract (quotes is null or has no entry), the row shows the raw
        // contract code, and the price goes through String.valueOf instead of being formatted to
        // the quote's decimal places.
        Quote quote = quotes == null ? null : quotes.get(alert.contract);
        ((TextView) view.findViewById(R.id.tvContract)).setText(
                quote == null ? alert.contract : quote.localizedName(((BaseActivity) context).getLocale()));
        ((TextView) view.findViewById(R.id.lbType)).setText(label("lb_pricealert_type" + alert.alertType));
        ((TextView) view.findViewById(R.id.lbPrice)).setText(quote == null ? String.valueOf(alert.price)
                : NumberUtils.formatPrice(alert.price, quote.decimalPlaces, quote.decimalPlaces));
        ((TextView) view.findViewById(R.id.lbTime)).setText(label("lb_pricealert_add_goodtil" + alert.goodTil));
        // The listener captures the final position, so it reports the index this row was last
        // bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionCallback.onItemSelected(position);
            }
        });
        view.findViewById(R.id.btnItem).setOnClickListener(new ClickActionListener(2, this, alert));
        return view;
    }

    /** The string resource of that name, or the name itself when there is none. */
    private String label(String name) {
        // getIdentifier returns 0 for an unknown name. For example, alertType 1 looks up
        // "lb_pricealert_type1", and that literal text is shown if no such string exists.
        int id = resources.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : resources.getString(id);
    }
}
