/*
 * Shows the contract price list for the guest flow and drives a delayed poll from refresh-type and
 * status changes. onCreate makes a single-thread scheduler that onDestroy shuts down. When the
 * service connects, the adapter is built from NumberUtils.streamContracts with true and the
 * refresh type is copied from appState. For two of its switch cases a progress bar is shown and
 * message 10077 is sent to guestMessenger. Each refreshList compares refresh type and status with
 * the values last seen, cancels or schedules a BackgroundTask on change, then refreshes the price
 * view.
 */
package com.lannevio.android.app;

import app.chart.ChartUtils;
import app.chart.SeriesCollection;
import app.format.NumberUtils;
import app.format.TouchClickListener;
import app.handlers.BackgroundTask;
import app.handlers.ContractGuestBinder;
import app.handlers.ViewUpdateConsumer;
import app.state.AppState;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.Optional;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class ContractListGuestActivity extends BaseActivity {
	public static final int INITIAL_STATE = 0;

	public ListView listView;
	public ProgressBar progressBar;
	public int refreshType = 1;
	/**
	 * Starts at -2 so the first refreshList counts as a status change unless appState.status is
	 * also -2.
	 */
	public int lastStatus = -2;
	public ScheduledFuture<?> pollTask;
	public ScheduledExecutorService scheduler;
	public ContractListAdapter adapter = null;
	public SeriesCollection priceUpdater = null;
	
	@Override
	public final boolean isSortable() {
		return false;
	}
	
	@Override
	public final void initViews() {
		setContentView(R.layout.v_price_guest);
		Optional<View> sortButton = Optional.ofNullable(findViewById(R.id.btnSort));
		listView = (ListView)findViewById(R.id.lvPrice);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		sortButton.ifPresent(new ContractGuestBinder(this, 0));
	}
	@Override
	public final boolean hasSearch() { return true;}

	@Override
	public final boolean hasFilter() { return true;}
	
	@Override
	public final boolean hasHeader() { return true; }
	
	@Override
	public final boolean hasFooter() { return true; }

	@Override
	public final void initListeners() {}
	
	@Override public final int getPageType() { return 5; }
	@Override public final void handleMessage(Message msg) {}

	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scheduler = Executors.newSingleThreadScheduledExecutor();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// A pending delayed task is cancelled before shutdown, because shutdown alone still runs
		// already scheduled delayed tasks under the default executor policy.
		if (pollTask != null)
			pollTask.cancel(false);
		scheduler.shutdown();
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		//Service has been established
		super.onServiceConnected(name, service);
		
		//initiate adapter
		TouchClickListener touchListener = new TouchClickListener();
		this.adapter = new ContractListAdapter(
				this, 
				NumberUtils.streamContracts(application.appState, true)
					.collect(Collectors.toList()),
				guestMessenger,
				handler,
				new ViewUpdateConsumer(4),
				new ViewUpdateConsumer(5),
				new ContractGuestBinder(this, 1),
				touchListener);
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(true);
		listView.setOnItemClickListener(touchListener);
		
		this.priceUpdater = new SeriesCollection(listView, adapter);
		priceUpdater.refresh();
		
		// Stored so the next refreshList compares against the value seen at connection time.
		this.refreshType = application.appState.refreshType;
		switch(ChartUtils.decrement(refreshType)) {
		case 0:
		case 3:
			progressBar.setVisibility(View.VISIBLE);
			Random random = new Random();
			Message msg = Message.obtain(null, 10077);
			msg.arg1 = 0;
			msg.arg2 = random.nextInt();

			// A failed send is ignored; the progress bar then stays visible until refreshList sees
			// a refresh-type or status change.
			try { guestMessenger.send(msg); } 
			catch (Exception e) {}
			break;
		default:
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void refreshList() {
		//case: refresh type changes
		int lastRefresh = this.refreshType;
		AppState appState = application.appState;
		this.refreshType = appState.refreshType;
		
		//case: status changes
		int status = this.lastStatus;
		this.lastStatus = appState.status;
		
		// When neither value changed, the progress bar and poll task are left as they are.
		if(lastRefresh!=refreshType || lastStatus!=status) {
			switch(ChartUtils.decrement(refreshType)) {
			case 2:
				progressBar.setVisibility(View.GONE);
				// Cancels with false, so a poll already running finishes.
				if(pollTask != null&&!pollTask.isDone()) 
					pollTask.cancel(false);
				break;
			case 3:
				// Only one poll is kept pending: a new BackgroundTask is scheduled only when none
				// exists or the last one is done, after application.maxRetries seconds, so a value
				// of 5 gives a 5-second delay.
				progressBar.setVisibility(View.GONE);
				//case: poll again
				if(pollTask == null||pollTask.isDone())
					pollTask = scheduler.schedule(new BackgroundTask(this, 2), application.maxRetries, TimeUnit.SECONDS);
				break;
			default:
				progressBar.setVisibility(View.GONE);
			}
		}
		// The refresh-type and status bookkeeping above still runs before the service connects;
		// only the list update needs the adapter.
		if (adapter == null)
			return;
		
		//case: adapter update
		if(refreshType==3) {
			// Runs only when the raw refreshType, not its ChartUtils.decrement value, equals 3.
			adapter.setItems(NumberUtils.streamContracts(application.appState, true)
					.collect(Collectors.toList()));
		}
		
		priceUpdater.refresh();
	}
	
	@Override
	public final int getMenuId() { return 5; }
	
	@Override
	public final boolean isBackEnabled() { return true; }
	@Override
	public final boolean isCacheEnabled() { return true; }
}
