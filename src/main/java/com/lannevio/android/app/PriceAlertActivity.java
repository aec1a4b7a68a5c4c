/*
 * Lists the price alerts from app.appState.priceAlerts alongside live quotes from quoteMap. The
 * adapter and its SeriesCollection are created in onServiceConnected. refreshData uses both
 * without a null check, so it relies on the service connecting before the first refresh. On
 * destroy, the activity calls selectProduct with -1 before the base teardown.
 */
package com.lannevio.android.app;

import app.chart.SeriesCollection;

import android.content.ComponentName;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Button;
import android.widget.ListView;

import app.handlers.ClickActionListener2;
import app.handlers.ListItemSelectListener;

import java.util.Collections;
import java.util.List;

public class PriceAlertActivity extends BaseActivity {

	public ListView listView = null;
	public SeriesCollection listBinder;
	public PriceAlertAdapter adapter = null;

	public static final int defaultMode = 0;

	public PriceAlertActivity() {
		List orders = Collections.EMPTY_LIST;
	}

	@Override
	public final boolean hasTitle() { return true; }

	@Override
	public final boolean hasSearch() {	return true; }

	@Override
	public final boolean allowsLandscape() { return true; }

	@Override
	public final boolean keepsScreenOn() {	return true; }

	@Override
	public final boolean hasRefresh() { return true; }

	@Override
	public final boolean isLoggedIn() { return true ;}

	@Override
	public final int getRequestCode() { return 16; }

	@Override
	public final int getRefreshInterval() { return 16; }

	/**
	 * Unlike the other list screens here, this one reports no back button.
	 */
	@Override
	public final boolean showsBackButton() { return false; }

	@Override
	public final void setUpViews() {

		Handler handler = new Handler(getMainLooper());
		setContentView(R.layout.v_pricealert);

		this.listView = (ListView) findViewById(R.id.lvPriceAlertList);
		listView.setSelected(true);
	}

	@Override
	public final void bindListeners() {

		Button btnPlace = (Button) findViewById(R.id.btnGoToNewPriceAlert);
		btnPlace.setOnClickListener(new ClickActionListener2(this, 9));
	}

	@Override
	public final void handleMessage(Message message) {}

	@Override
	public final void refreshData() {

		// The unmodifiable wrapper is a view, so the adapter cannot change the alert list but
		// still sees later changes to it; the quote map is passed by reference.
		adapter.alerts = Collections.unmodifiableList(app.appState.priceAlerts);
		adapter.quotes = app.appState.quoteMap;

		this.listBinder.refresh();
	}

	@Override
	public final void onDestroy() {
		// selectProduct runs before super.onDestroy, while the base class's teardown has not yet
		// released anything.
		app.selectProduct(-1);		
		super.onDestroy();
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		
		super.onServiceConnected(className, service);
		
		ListItemSelectListener listener =
				new ListItemSelectListener(this, 0);

		// There is no null guard here, so each connection builds a new adapter and binder and
		// replaces the previous ones.
		adapter = new PriceAlertAdapter(this, listener, app.appState.quoteMap, getService(), guestMessenger, replyMessenger, clientHandler);
		listView.setAdapter(adapter);

		this.listBinder = new SeriesCollection(listView, adapter);
		// This first refresh fills the list as soon as the adapter exists.
		this.listBinder.refresh();
	}
}
