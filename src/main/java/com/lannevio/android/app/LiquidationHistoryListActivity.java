/*
 * Shows the liquidation history for a date range in a list, with a date-filter popup and a detail
 * popup. Once the service connects, it asks for the current day's history through
 * ArcFourState.requestHistory. It then binds a LiquidationAdapter to the shared
 * appState.symbolKeyList and symbolKeyMap. The date buttons clear that shared list and map before
 * requesting a new range, and refreshData pushes their contents back into the adapter. Message 27
 * opens the detail popup, which is built once and then reused.
 */
package com.lannevio.android.app;

import app.chart.SeriesCollection;
import app.format.ArcFourState;
import app.format.NumberUtils;
import app.format.TouchClickListener;
import com.lannevio.android.app.AppConfig;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import java.util.Date;

public class LiquidationHistoryListActivity extends BaseActivity {

	public ListView listView = null;
	public LiquidationAdapter adapter = null;
	public DateFilterPanel dateFilterPanel;
	public LiquidationDetailPopup headerPanel;
	public SeriesCollection listRefresher = null;
	
	@Override
	public void initViews() {
		// Both layouts must contain lvRecord, rlTop and btnSelectDate, because these lookups are
		// used without null checks.
		if(AppConfig.debugMode)
			setContentView(R.layout.v_liquidation_history_new);
		else
			setContentView(R.layout.v_liquidation_history);
		listView = (ListView) findViewById(R.id.lvRecord);
		listView.setSelected(true);
		// bindListeners reads this panel's confirm and cancel buttons, so the panel must already
		// exist when that runs.
		dateFilterPanel =  new DateFilterPanel(getApplicationContext(), findViewById(R.id.rlTop));
	}

	@Override
	public boolean isTitleVisible() {
		return true;
	}
	
	@Override
	public boolean hasHeader() {
		return true;
	}

	@Override
	public int getPageCode() {
		return 26;
	}

	@Override
	public int getTitleCode() {
		return 26;
	}

	@Override
	public boolean allowsBackNavigation() {
		return true;
	}
	
	@Override
	public boolean keepsScreenOn() {
		return true;
	}
	
	@Override
	public void bindListeners() {
		findViewById(R.id.btnSelectDate).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				dateFilterPanel.popup.show();
				dateFilterPanel.activeDateField = dateFilterPanel.startDateField;
				// Both ends of the range start at the current date
				String startDate = NumberUtils.formatDate(app.lastUpdate);
				String endDate = NumberUtils.formatDate(app.lastUpdate);
				dateFilterPanel.startDateField.setText(startDate);
				dateFilterPanel.endDateField.setText(endDate);
				// setPickerDate receives the formatted date split on '-', so formatDate's output
				// is expected to be dash-separated fields.
				dateFilterPanel.setPickerDate(NumberUtils.formatDate(app.lastUpdate).split("-"));
			}
		});

		findViewById(R.id.btnToday).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Date now = app.lastUpdate;
				String day = NumberUtils.dateFormat.format(now);
				// The shared list and map are emptied first so rows from the previously shown
				// range don't mix with the new day's results.
				appState.symbolKeyList.clear();
				appState.symbolKeyMap.clear();
				ArcFourState.requestHistory(guestMessenger, messenger, day, day);
			}
		});

		dateFilterPanel.confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] dates = dateFilterPanel.getSelectedDates();
				// Index 0 of the selected dates is the start and index 1 the end; each goes
				// through parseDay to get the form requestHistory takes.
				String startDate = NumberUtils.parseDay(dates[0]);
				String endDate = NumberUtils.parseDay(dates[1]);
				dateFilterPanel.hide();
				appState.symbolKeyList.clear();
				appState.symbolKeyMap.clear();
				ArcFourState.requestHistory(guestMessenger, messenger, startDate, endDate);
			}
		});

		dateFilterPanel.cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dateFilterPanel.hide();
			}
		});
	}

	@Override
	public void refreshData() {
		// adapter and listRefresher are both created in onServiceConnected, so nothing is rebound
		// until the service has connected.
		if (adapter != null) {
			adapter.setData(appState.symbolKeyList, appState.symbolKeyMap);
			listRefresher.refresh();
		}

		if (headerPanel != null) {
			// headerPanel exists only after message 27 has arrived at least once.
			headerPanel.detailPresenter.refresh();
		}
	}

	@Override
	public boolean allowsLandscape() {
		return true;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		super.onServiceConnected(className, service);

		Date now = app.lastUpdate;
		String day = NumberUtils.dateFormat.format(now);
		ArcFourState.requestHistory(guestMessenger, messenger, day, day);

		// The same listener goes to the adapter and to the ListView, so item clicks from both
		// paths reach one handler.
		TouchClickListener touchClickListener = new TouchClickListener();
		adapter = new LiquidationAdapter(this, appState.symbolKeyList, appState.symbolKeyMap,
				guestMessenger, messenger, touchClickListener);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(touchClickListener);
		listView.setItemsCanFocus(true);

		// listRefresher ties the list to its adapter; refreshData calls it again after each
		// setData.
		listRefresher = new SeriesCollection(listView, adapter);
		listRefresher.refresh();
	}

	@Override
	public void onMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		case 27:
			if (headerPanel == null) {
				headerPanel = new LiquidationDetailPopup(this, findViewById(R.id.rlTop), app,
					guestMessenger, messenger);
			}
	        // On every message 27 the popup is shown again, and its presenter is reset before it
	        // refreshes.
	        headerPanel.popup.show();
	        headerPanel.detailPresenter.reset();
	        headerPanel.detailPresenter.refresh();
			break;
		}
	}
	
	@Override
	public boolean supportsRotation() {
		return true;
	}
	
	@Override
	public boolean isTabbed() {
		return true;
	}

	
}
