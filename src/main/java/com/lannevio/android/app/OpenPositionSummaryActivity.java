/*
 * Shows one summary row per contract returned by app.appState.getContracts(). The adapter and its
 * SeriesCollection are created only once the service connects. Until then refreshData skips the
 * list, so early refresh ticks do nothing instead of failing. setUpViews also forces the
 * liquidate-all panel visible and wires its button.
 */
package com.lannevio.android.app;

import app.chart.SeriesCollection;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lannevio.android.app.AppConfig;
import app.handlers.ClickActionListener2;
import app.handlers.OpenPositionSummaryRunnable;
import app.handlers.OrderActionConsumer;
import app.format.TouchClickListener;

public class OpenPositionSummaryActivity extends BaseActivity {

	public ListView listView = null;
	public SeriesCollection listBinder = null;
	public SettingsHolder adapter = null;

	public String contract = "";
	public String marketType = "B";

	public PositionDetailActivity summaryPanel;
	public OpenPositionSummaryRunnable refreshAction =
			new OpenPositionSummaryRunnable(this, 1);

	public OpenPositionSummaryRunnable liquidateAction =
			new OpenPositionSummaryRunnable(this, 2);

	public static final int defaultMode = 0;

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
	public final void setUpViews() {

		setContentView(AppConfig.debugMode ?
				R.layout.v_open_summary_new : R.layout.v_open_summary);

		// The panel is made visible on every setup regardless of the visibility declared in either
		// layout.
		findViewById(R.id.vGoToLiquidateAll).setVisibility(View.VISIBLE);

		Button liquidateAll = (Button) findViewById(R.id.btnGoToLiquidateAll);
		liquidateAll.setOnClickListener(new ClickActionListener2(this, 7));

		listView = (ListView) findViewById(R.id.lvOpenSummary);
	}

	@Override
	public final void bindListeners() {}

	@Override
	public final int getRefreshInterval() { return 30;	}

	@Override
	public final boolean isLoggedIn() { return true ; }

	@Override
	public final int getRequestCode() { return 30; }

	@Override
	public final void refreshData() {

		// listBinder is assigned in the same block as adapter in onServiceConnected, so it is
		// non-null whenever adapter is.
		if (adapter != null) {
			
			// Contracts are fetched again on every refresh, so rows added or removed since the
			// last tick show up here.
			this.adapter.update(app.appState.getContracts());
			this.listBinder.refresh();
		}

		// The panel's content is refreshed only when summaryPanel has been set.
		if (null != this.summaryPanel)
			this.summaryPanel.content.refresh();
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {

		super.onServiceConnected(className, service);

		// The guard keeps a reconnect from replacing the adapter; on a reconnect nothing is
		// refreshed here and the next refreshData does the update.
		if (adapter == null) {
			
			TouchClickListener listener = new TouchClickListener();

			this.adapter = new SettingsHolder(
					this, app.appState.getContracts(), new OrderActionConsumer(this, 2), listener);

			listView.setAdapter(adapter);
			listView.setItemsCanFocus(true);

			this.listBinder = new SeriesCollection(listView, adapter);
			// This first refresh fills the list at once instead of waiting for the next timed
			// refresh.
			this.listBinder.refresh();
		}
	}

	@Override
	public final void handleMessage(Message message) {}
}
