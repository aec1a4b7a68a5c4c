/*
 * Shows the tradable contracts with live prices and sends taps on them to other screens.
 * setUpViews only inflates the price layout and hides its default-lot and sort controls. The list
 * stays empty until onServiceConnected builds the adapter from app.appState's contracts, hands it
 * the service and reply handler, and attaches a SeriesCollection that redraws the rows.
 * refreshList later swaps in a fresh contract list, so it does nothing before the service
 * connects.
 */
package com.lannevio.android.app;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.ListView;

import app.chart.SeriesCollection;
import app.format.NumberUtils;
import app.format.TouchClickListener;
import app.handlers.ContractSelectConsumer;
import app.model.Quote;

import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/**
 * Picks a contract to trade from the price list. A tap on the name asks for the contract's page
 * (request 7, ContractSelectConsumer 0); a tap on the bid (TRUE) or the ask (FALSE) goes to
 * quoteSelectionHandler, which opens the trade screen for that price.
 */
public class ContractSelectActivity extends BaseActivity {
    public ListView listView;
    public ContractListAdapter adapter;
    /**
     * Redraws listView from adapter; it is created together with adapter, so it is non-null
     * whenever adapter is.
     */
    public SeriesCollection priceUpdater;

    /** (quote, bid column tapped): opens ContractTradeActivity with extras "contract" and "bid". */
    public BiConsumer<Quote, Boolean> quoteSelectionHandler = new BiConsumer<Quote, Boolean>() {
        @Override
        public void accept(Quote quote, Boolean bid) {
            Intent intent = new Intent(ContractSelectActivity.this, ContractTradeActivity.class);
            intent.putExtra("contract", quote.name);
            // Unboxed here, so the Boolean passed in must not be null.
            intent.putExtra("bid", bid.booleanValue());
            startActivity(intent);
        }
    };

    @Override
    public boolean hasTitle() { return true; }

    @Override
    public boolean showsBackButton() { return true; }

    @Override
    public void setUpViews() {
        setContentView(R.layout.v_price);
        listView = (ListView) findViewById(R.id.lvPrice);
        findViewById(R.id.lbDefLot).setVisibility(android.view.View.GONE);
        findViewById(R.id.tvDefLot).setVisibility(android.view.View.GONE);
        findViewById(R.id.btnSort).setVisibility(android.view.View.GONE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // One listener instance serves both the adapter's rows and the list's item clicks.
        TouchClickListener touchListener = new TouchClickListener();
        adapter = new ContractListAdapter(this,
                NumberUtils.streamContracts(app.appState, false).collect(Collectors.toList()),
                serviceMessenger, handler,
                new ContractSelectConsumer(this, 1),
                new ContractSelectConsumer(this, 2),
                new ContractSelectConsumer(this, 0),
                touchListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(touchListener);
        listView.setItemsCanFocus(true);
        priceUpdater = new SeriesCollection(listView, adapter);
        priceUpdater.refresh();
    }

    @Override
    public void refreshList() {
        // adapter is null until onServiceConnected runs, so updates that arrive before the service
        // binds are dropped; onServiceConnected then builds the list from the current state
        // anyway.
        if (adapter != null) {
            adapter.setItems(NumberUtils.streamContracts(app.appState, false).collect(Collectors.toList()));
            priceUpdater.refresh();
        }
    }
}
