/*
 * Shows the price alerts that have fired, as kept in app state, in a list with one row per alert.
 * onCreate builds the screen and an inline adapter that reads the activity's alerts field, then
 * points that field at appState.firedAlerts and runs an AdapterRefreshRunnable over the adapter.
 * refreshContent later repeats that same reassign-and-run step, so the list always shows whatever
 * list appState holds at that moment. Each row's views are cached in a RowHolder stored as the row
 * view's tag.
 */
package com.lannevio.android.app;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.data.OrderRecord;
import app.chart.ChartUtils;
import app.format.NumberUtils;
import app.handlers.AdapterRefreshRunnable;
import app.model.Quote;

import java.util.Collections;
import java.util.List;

/**
 * Lists the price alerts that have fired (page 84), one row per alert, with contract, type, price
 * and the time it fired.
 */
public class PriceAlertHistoryActivity extends BaseActivity {

    /** The records of the historical alerts. */
    public List<OrderRecord> alerts = Collections.EMPTY_LIST;

    /** The datasource adapter refresh manager. */
    public AdapterRefreshRunnable adapterRefresher;

    /**
     * The adapter is attached while alerts is still the empty default, so the list starts with no
     * rows until the field is reassigned further down.
     */
    @Override
    public final void onCreate() {
        setContentView(R.layout.v_pricealerthistory);
        ListView listHistory = (ListView) findViewById(R.id.listViewPriceAlertHistory);
        Drawable oddRow = getDrawable(R.drawable.list_row_odd);
        Drawable evenRow = getDrawable(R.drawable.list_row_even);
        BaseAdapter adapter = new BaseAdapter() {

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
                // Row ids come from each alert's alertId, and hasStableIds promises they stay the
                // same for a record across refreshes.
                return Integer.valueOf(alerts.get(position).alertId);
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            // Even and odd positions are separate view types, so the list only recycles a row into
            // a slot of the same parity.
            @Override
            public int getItemViewType(int position) {
                return position % 2;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RowHolder holder = null;
                // Each new row gets a holder with its four labels, so recycled rows skip the
                // findViewById lookups.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.list_item_pricealert_history, null, true);
                    holder = new RowHolder();
                    holder.contractLabel = (TextView) convertView.findViewById(R.id.lbContract);
                    holder.typeLabel = (TextView) convertView.findViewById(R.id.lbType);
                    holder.priceLabel = (TextView) convertView.findViewById(R.id.lbPrice);
                    holder.timeLabel = (TextView) convertView.findViewById(R.id.lbTime);
                    // The background is set only once, when the row is inflated; this stays
                    // correct because getItemViewType only hands back recycled rows of the same
                    // parity, e.g. position 3 always receives an odd row.
                    convertView.setBackground(position % 2 > 0 ? oddRow : evenRow);
                    convertView.setTag(holder);
                }
                else {
                    holder = (RowHolder) convertView.getTag();
                }

                final OrderRecord record = alerts.get(position);
                // A null entry keeps the recycled view as it is and leaves its old text in place.
                if (record == null) {
                    return convertView;
                }
                // When the quote is unknown, the row falls back to the raw contract code and
                // String.valueOf(price); otherwise it uses the localized name and the contract's
                // decimalPlaces. The type label is looked up by a resource key built from a fixed
                // prefix plus the numeric type, e.g. type 2 gives "lb_pricealert_type2".
                final Quote contract = appState.getQuote(record.contract);
                // Contract name
                holder.contractLabel.setText(contract == null ? record.contract : contract.localizedName(getLocale()));
                // Price alert type
                holder.typeLabel.setText(NumberUtils.resolveString(getResources(), ChartUtils.newBuilder("lb_pricealert_type")
                        .append(Integer.toString(Integer.valueOf(record.alertType).intValue())).toString()));
                // Alert price
                holder.priceLabel.setText(contract == null ? String.valueOf(record.price)
                        : NumberUtils.formatPrice(record.price, contract.decimalPlaces, contract.decimalPlaces));
                // Alert time
                holder.timeLabel.setText(record.time);
                return convertView;
            }

        };
        listHistory.setAdapter(adapter);

        // The field is reassigned after the refresher is built and before it runs, so the first
        // run already sees the current fired alerts.
        adapterRefresher = new AdapterRefreshRunnable(adapter, 1);
        // Reset the source list reference as it could have been updated.
        alerts = appState.firedAlerts;
        adapterRefresher.run();
    }

    /**
     * Assigning the reference before running the refresher means the adapter reads the list that
     * appState holds now, not one it held earlier.
     */
    @Override
    public final void refreshContent() {
        // Reset the source list reference as it could have been updated (i.e. asynchronously).
        alerts = appState.firedAlerts;
        adapterRefresher.run();
    }
    

    @Override
    public final boolean isLoginRequired() {
        return true;
    }

    @Override
    public final int getTitleResId() {
        return 84;
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final boolean isTitleVisible() {
        return true;
    }

    @Override
    public final boolean isEmptyViewEnabled() {
        return true;
    }

    @Override
    public final boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public final boolean isBackEnabled() {
        return true;
    }

    @Override
    public final void handleMessage(Message msg) {
    }

    @Override
    public final boolean isTabletLayout() {
        return true;
    }

    /**
     * Holds one row's labels; getView stores it as the row view's tag.
     */
    public final class RowHolder {
        public TextView contractLabel;
        public TextView priceLabel;
        public TextView timeLabel;
        public TextView typeLabel;
    }

    @Override
    public final boolean isListScrollable() {
        return true;
    }

    @Override
    public final int getRequestCode() {
        return 84;
    }

}
