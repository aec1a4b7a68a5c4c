/*
 * Lists cash movement records for a date range, showing only records whose amount is negative,
 * with the sign removed. onServiceConnected builds the list adapter, sets both dates to the
 * formatted lastUpdate, clears stored movements and requests that day's records. refreshData runs
 * as appState changes: it rebuilds the filtered map when the records reference changes, and
 * re-requests the range when appState's cash request matches the one this screen is waiting on.
 * bindEvents opens and closes the date filter popup, and onDestroy releases the binding if one was
 * set.
 */
package com.lannevio.android.app;

import android.content.ComponentName;
import android.graphics.drawable.Animatable;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import data.CashMovementRequest;
import app.format.ArcFourState;
import app.format.NumberUtils;
import app.handlers.CashMovementClickListener;
import app.handlers.CashMovementHistoryItemListener;
import app.handlers.CashMovementStringMapper;
import app.model.CashMovementRecord;
import app.model.LogEntry;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CashMovementHistoryListActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;
    public ListView listView = null;
    public CashMovementHistoryAdapter adapter = null;
    /**
     * Compared by reference in refreshData to decide whether the filtered map must be rebuilt.
     */
    public Map<String, CashMovementRecord> records = Collections.emptyMap();
    /**
     * Only records with a negative amount, each copied with the amount negated. The adapter is
     * built with whatever map this holds when the service connects.
     */
    public Map<String, CashMovementRecord> negativeRecords = Collections.emptyMap();
    public Map<Integer, LogEntry> logEntries = Collections.emptyMap();
    /**
     * fromDate and toDate hold the range that refreshData requests again; onServiceConnected sets
     * both to the same day.
     */
    public String fromDate;
    public String toDate;
    public DateFilterPanel dateFilter;
    public CashMovementRequest request;
    /**
     * While set, refreshData waits for an appState cash request with this reference before
     * refreshing the list.
     */
    public CashMovementRequest pendingRequest;
    public CashMovementHistoryBinding binding;
    public CashMovementRecord selectedRecord;
    /** Progress shown while a request sent from this screen is under way. */
    public LoadingView loadingView;

    /**
     * Wraps a view as an Animatable. start shows the view, stop removes it from the layout, and
     * isRunning is true only while it is visible.
     */
    public static final class LoadingView {
        public final View view;
        public final Animatable indicator = new Animatable() {
            @Override
            public void start() {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void stop() {
                view.setVisibility(View.GONE);
            }

            @Override
            public boolean isRunning() {
                return view.getVisibility() == View.VISIBLE;
            }
        };

        public LoadingView(View view) {
            this.view = view;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.v_cashmovement_history);
        listView = (ListView) findViewById(R.id.lvRecord);
        listView.setSelected(true);
        dateFilter = new DateFilterPanel(getApplicationContext(), findViewById(R.id.rlTop));
        loadingView = new LoadingView(findViewById(R.id.pb_loading));
        // Drops any cash request already held in appState, so refreshData's first comparison
        // starts from an empty state.
        application.appState.clearRequest();
    }

    @Override
    public void handleServiceMessage(Message message) {
    }

    @Override
    public void bindEvents() {
        findViewById(R.id.btnSelectDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the panel with both dates reset to today, editing the start date
                dateFilter.popup.show();
                // The start field becomes active, and both fields and the picker show the
                // formatted lastUpdate; the picker gets that text split on '-' into its parts.
                dateFilter.activeDateField = dateFilter.startDateField;
                String from = NumberUtils.formatDate(application.lastUpdate);
                String to = NumberUtils.formatDate(application.lastUpdate);
                dateFilter.startDateField.setText(from);
                dateFilter.endDateField.setText(to);
                dateFilter.setPickerDate(NumberUtils.formatDate(application.lastUpdate).split("-"));
            }
        });

        dateFilter.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateFilter.hide();
            }
        });
    }

    @Override
    public int getScreenId() {
        return 66;
    }

    @Override
    public int getMenuId() {
        return 66;
    }

    @Override
    public boolean showsAccountBar() {
        return true;
    }

    @Override
    public boolean showsMenuButton() {
        return true;
    }

    @Override
    public boolean showsBackButton() {
        return true;
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public boolean requiresConnection() {
        return true;
    }

    @Override
    public boolean isHomePage() {
        return false;
    }

    @Override
    public boolean showsTopBar() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Null until something assigns it, so release is skipped for screens that never bound it.
        if (null != binding) {
            binding.releaser.release();
        }
        super.onDestroy();
    }

    @Override
    public void refreshData() {
        // Cache previously records for comparison to see if they have changed
        Map<String, CashMovementRecord> previousRecords = records;

        records = application.appState.cashMovementMap;
        logEntries = application.appState.logEntries;

        if (previousRecords != records) {
            negativeRecords = new HashMap<>();
            for (Map.Entry<String, CashMovementRecord> entry : records.entrySet()) {

                // An amount that is null or unparsable counts as zero and is left out. Example:
                // "-150.25" is kept and shown as "150.25", while "150" and "abc" are skipped.
                BigDecimal key = BigDecimal.ZERO;
                try {
                    key = new BigDecimal(((CashMovementRecord) entry.getValue()).amount);
                } catch (Exception ex) {
                    key = BigDecimal.ZERO;
                }
                if (key.signum() < 0) {
                    CashMovementRecord value = ((CashMovementRecord) entry.getValue());
                    // Every field is copied unchanged except the amount, which becomes the negated
                    // plain string, so "-1E+2" turns into "100".
                    negativeRecords.put(entry.getKey(), new CashMovementRecord(value.accountNumber, value.ref, value.bankName, value.bankAccount, key.negate().toPlainString(), value.status, value.requestDate, value.updateDate, value.extra));
                }
            }

            // Null before the service connects; the adapter is then created from the map already
            // built here.
            if (adapter != null) {
                adapter.setRecords(negativeRecords);
            }
        }

        CashMovementRequest previousRequest = request;
        request = application.appState.cashRequest;
        // Refreshes only when the request is new, carries the same reference as pendingRequest and
        // is not marked completed. It then clears the stored request and records, asks again for
        // fromDate through toDate, stops waiting and hides the progress view.
        if (!Objects.equals(previousRequest, request)) {
            if (pendingRequest != null && request != null && Objects.equals(pendingRequest.reference, request.reference) && !request.completed) {
                application.appState.clearRequest();
                // The stored records keep their old status unless cleared (TradeResponseHandler kind 3).
                application.appState.clearCashMovements();
                ArcFourState.requestCashMovements(guestMessenger, replyMessenger, fromDate, toDate);
                pendingRequest = null;
                loadingView.indicator.stop();
            }
        }

        // The binding's updater runs on every refresh, not only when the records change.
        if (binding != null) {
            binding.updater.update();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        super.onServiceConnected(name, binder);

        adapter = new CashMovementHistoryAdapter(this, negativeRecords, new CashMovementHistoryItemListener(this), new CashMovementStringMapper(this, 0));

        String today = NumberUtils.formatDate(application.lastUpdate);
        this.fromDate = today;
        this.toDate = today;

        // Records of an earlier range or session would stay in the list (see refreshData).
        application.appState.clearCashMovements();
        // The first request covers a single day, from today to today, as formatted from
        // lastUpdate.
        ArcFourState.requestCashMovements(guestMessenger, replyMessenger, today, today);

        listView.setAdapter(adapter);

        findViewById(R.id.btnToday).setOnClickListener(new CashMovementClickListener(this, 0));
        dateFilter.confirmButton.setOnClickListener(new CashMovementClickListener(this, 1));
    }

    /**
     * Maps status codes "1" to "4" to verified, confirmed, rejected and cancelled texts; any other
     * value, null included, gives the not-available text.
     */
    public String statusText(String status) {
        if ("1".equals(status)) {
            return getResources().getString(R.string.txt_cashmovement_Verified);
        } else if ("2".equals(status)) {
            return getResources().getString(R.string.txt_cashmovement_Confirmed);
        } else if ("3".equals(status)) {
            return getResources().getString(R.string.txt_cashmovement_Rejected);
        } else if ("4".equals(status)) {
            return getResources().getString(R.string.txt_cashmovement_Cancelled);
        } else {
            return getResources().getString(R.string.txt_cashmovement_NA);
        }
    }
}
