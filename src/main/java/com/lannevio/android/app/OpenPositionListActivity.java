/*
 * Shows either the plain list of open positions or, when started with the "fs" extra set, the
 * default account's buy or sell orders. setUpViews reads the intent extras, and these decide which
 * of the two lists refreshData builds. refreshData rebuilds the sorted list on every call; it
 * creates the adapter on the first call and only swaps its data afterwards. handleMessage lazily
 * creates two overlays and reuses them, and refreshData also refreshes the position overlay once
 * it exists.
 */
package com.lannevio.android.app;

import app.chart.SeriesCollection;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lannevio.android.app.AppConfig;
import app.handlers.ClickActionListener;
import app.handlers.OpenPositionActionConsumer;
import app.handlers.OpenPositionClickListener;
import app.handlers.OpenPositionViewUpdater;
import app.handlers.SortComparator;
import app.handlers.ValueExtractor;
import app.handlers.ViewUpdateConsumer;
import app.format.TouchClickListener;
import app.model.Quote;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class OpenPositionListActivity extends BaseActivity {

	public ListView listView = null;
	public SeriesCollection listBinder = null;

	public View functionPanel = null;

	public OpenPositionAdapter adapter = null;
	public boolean hasSelection = false;
	public boolean refreshEnabled = true;
	public boolean fromSummary = false;
	public String contract = "";

	public LimitStopOrderPopup summaryOverlay;
	public OpenPositionOverlay positionOverlay;

	public static final int defaultMode = 0;

	{ refreshTask = new OpenPositionViewUpdater(this, 0); }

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
	public final boolean showsBackButton() { return true; }

	@Override
	public final int getRequestCode() { return 6; }

	@Override
	public final int getRefreshInterval() { return 6; }

	@Override
	public final boolean isLoggedIn() { return true ; }

	@Override
	public final void setUpViews() {

		// Both layouts must contain lvPosition, llFunction, btnLiq and llUnSelectAll, because
		// those lookups are used without a null check; the Optional lookups below tolerate ids
		// that one layout lacks.
		setContentView(AppConfig.debugMode ?
				R.layout.v_open_position_new : R.layout.v_open_position);

		listView = (ListView) findViewById(R.id.lvPosition);
		listView.setSelected(true);

		functionPanel = findViewById(R.id.llFunction);
		// INVISIBLE hides the panel but keeps its space in the layout, unlike GONE.
		functionPanel.setVisibility(View.INVISIBLE);

		Bundle extras = getIntent().getExtras();

		// If the intent has no extras, getBoolean throws a NullPointerException, so the catch
		// leaves fromSummary false and contract empty; a missing "contract" key makes contract
		// null instead.
		try {
			this.fromSummary = extras.getBoolean("fs");
			extras.getString("b/s");
			this.contract = extras.getString("contract");

		} catch (Exception e) {
			fromSummary = false;
		}

		// The liquidate controls stay visible only when all three hold: opened from the summary,
		// liquidation not disabled in the account settings, and liquidation enabled in AppConfig.
		if (!fromSummary || app.appState.accountSettings.liquidateDisabled || !AppConfig.liquidateEnabled) {

			findViewById(R.id.btnLiq).setVisibility(View.INVISIBLE);

			// findViewById returns null when the layout has no llLiquidate, and the Optional then
			// skips the consumer.
			Optional.ofNullable(findViewById(R.id.llLiquidate))
					.ifPresent(new ViewUpdateConsumer(7));
		}
	}

	@Override
	public final void refreshData() {

		List positions;
		Quote defaultAccount = app.defaultAccount;

		// fromSummary is set only in setUpViews, so every refresh takes the same branch that first
		// created the adapter.
		if (!fromSummary) {

			// The result is a fresh list on each call, so the adapter never shares the
			// positionMap's own collection.
			positions = (List) app.appState.positionMap.values().stream()
					.sorted(new SortComparator(6))
					.map(new ValueExtractor(24))
					.collect(Collectors.toList());

			// The adapter is built once; later refreshes pass the new list to setPositions so the
			// ListView keeps its adapter and scroll state.
			if (adapter == null) {

				TouchClickListener listener = new TouchClickListener();

				adapter = new OpenPositionAdapter(this, positions,
						new OpenPositionActionConsumer(this, 2),
						listener, false);

				listView.setAdapter(adapter);
				listView.setItemsCanFocus(true);

				listBinder = new SeriesCollection(listView, adapter);

			} else adapter.setPositions(positions);

		} else {

			// "B".equals stays safe when selectedCode is null; any value other than "B", null
			// included, selects sellOrders.
			Map map = ("B".equals(app.selectedCode)) ?
					defaultAccount.buyOrders : defaultAccount.sellOrders;

			positions = (List) map.values().stream()
					.sorted(new SortComparator(6))
					.map(new ValueExtractor(25))
					.collect(Collectors.toList());

			if (adapter == null) {

				TouchClickListener listener = new TouchClickListener();

				adapter = new OpenPositionAdapter(this, positions,
						new OpenPositionActionConsumer(this, 3),
						listener, false);

				listView.setAdapter(adapter);

			} else adapter.setPositions(positions);
		}

		// The list binder is only created for the plain position list
		if (listBinder != null)
			this.listBinder.refresh();

		// positionOverlay is only created by message 23 in handleMessage, so it stays null until
		// that message arrives.
		if (positionOverlay != null)
			positionOverlay.adapter.refresh();
	}

	public final void postRefresh(boolean flag) {

		// A different updater instance is posted to the UI thread for each flag value, so the
		// caller may be on any thread.
		runOnUiThread(flag ?
				new OpenPositionViewUpdater(this, 1) :
				new OpenPositionViewUpdater(this, 2));
	}

	@Override
	public final void bindListeners() {

		// The listener is attached even when setUpViews has hidden btnLiq, and Android does not
		// deliver clicks to an INVISIBLE view.
		Button cancelPositionBtn = (Button) findViewById(R.id.btnLiq);

		cancelPositionBtn.setOnClickListener(
						new ClickActionListener(1, this,
								cancelPositionBtn));

		Optional.ofNullable(findViewById(R.id.btnCancel))
				.ifPresent(new OpenPositionActionConsumer(this, 0));

		Optional.ofNullable(findViewById(R.id.llSelectAll))
				.ifPresent(new OpenPositionActionConsumer(this, 1));

		findViewById(R.id.llUnSelectAll).setOnClickListener(
				AppConfig.debugMode ?
						new OpenPositionClickListener(this, 0) :
				new OpenPositionClickListener(this, 1));

	}

	@Override
	public final void handleMessage(Message message) {

		// Message codes other than 23 and 80 are ignored.
		switch (message.what) {

		case 23:

			// The overlay is created on the first message and reused afterwards; its adapter is
			// reset before the refresh, so each message redraws it from its initial state.
			if (null == positionOverlay)
				this.positionOverlay =
						new OpenPositionOverlay(this, findViewById(R.id.rlTop), app, guestMessenger, replyMessenger);

			this.positionOverlay.popupHolder.update();
			this.positionOverlay.adapter.reset();
			this.positionOverlay.adapter.refresh();
			break;

		case 80:

			if (null == summaryOverlay)
				this.summaryOverlay =
						new LimitStopOrderPopup(this, findViewById(R.id.rlTop),
								app, guestMessenger, replyMessenger);

			this.summaryOverlay.popupHolder.update();
			this.summaryOverlay.page.reset();
			break;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// refreshTask runs directly on the UI thread on every resume, so the list is current
		// before the timed refreshes start.
		refreshTask.run();
	}
}
