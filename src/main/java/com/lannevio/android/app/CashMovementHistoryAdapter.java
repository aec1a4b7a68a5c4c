/*
 * Lists cash-movement requests from a map of records and lets a pending request be cancelled from
 * its row. setRecords copies the map's values, sorts them by their request-date text in descending
 * order, stores the sorted list and tells the list view to redraw. getView reuses or inflates a
 * row, alternates its background, fills the text fields and maps the status through statusMapper.
 * A cancel tap goes to ItemListener.onCancel, whose default puts the record on the activity's
 * selectedRecord and then starts BackgroundTask with code 0.
 */
package com.lannevio.android.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.handlers.BackgroundTask;
import app.model.CashMovementRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Rows of the cash-movement history, newest request first: request date, bank account, amount,
 * status (turned into text by the status mapper) and, while pending, a cancel button.
 */
public final class CashMovementHistoryAdapter extends BaseAdapter {
    /** Told about the rows; holds the history screen. */
    public interface ItemListener {
        /** A row's cancel: the record becomes the screen's selection and its withdrawal is cancelled. */
        default void onCancel(CashMovementHistoryListActivity activity, CashMovementRecord record) {
            // The selection is stored on the activity before the task is started, so it is already
            // in place when the task runs.
            activity.selectedRecord = record;
            new BackgroundTask(activity, 0).run();
        }
    }

    public final CashMovementHistoryListActivity activity;
    public final ItemListener itemListener;
    /**
     * Raw Function: it is applied to a record's status and its result is cast to String, so it
     * must return a String or null.
     */
    public final Function statusMapper;
    /**
     * Starts empty so getCount is 0 until the constructor's setRecords call replaces it.
     */
    public List<CashMovementRecord> records = Collections.emptyList();

    public CashMovementHistoryAdapter(CashMovementHistoryListActivity activity, Map<String, CashMovementRecord> records,
            ItemListener itemListener, Function statusMapper) {
        this.activity = activity;
        this.itemListener = itemListener;
        this.statusMapper = statusMapper;
        setRecords(records);
    }

    public final void setRecords(Map<String, CashMovementRecord> map) {
        // Copying the values leaves the caller's map untouched and drops its keys; the list is the
        // adapter's own.
        List<CashMovementRecord> list = new ArrayList<>(map.values());
        Collections.sort(list, new Comparator<CashMovementRecord>() {
            @Override
            public int compare(CashMovementRecord a, CashMovementRecord b) {
                // Compares b to a, which reverses the order so the largest text comes first;
                // String.valueOf turns a null date into the text "null" instead of throwing. The
                // order is by characters, not by time: "9" sorts above "10" because '9' is
                // compared with '1'.
                return String.valueOf(b.requestDate).compareTo(String.valueOf(a.requestDate));
            }
        });
        records = list;
        // Needed because records is replaced, not changed in place, so the list view must be told
        // to rebuild its rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across setRecords calls.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row keeps its old listener and visibility, which is why every field below is
        // set again on each bind.
        if (view == null)
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_cashmovement_history, parent, false);
        CashMovementRecord record = records.get(position);
        // Even positions get the even background and odd ones the odd background.
        view.setBackgroundResource(position % 2 == 0 ? R.drawable.list_row_even : R.drawable.list_row_odd);
        ((TextView) view.findViewById(R.id.tvDateTime)).setText(record.requestDate);
        ((TextView) view.findViewById(R.id.tvBankAccount)).setText(record.bankAccount);
        ((TextView) view.findViewById(R.id.tvAmount)).setText(record.amount);
        ((TextView) view.findViewById(R.id.tvStatus)).setText((String) statusMapper.apply(record.status));
        // Only a request still pending (status 1, verified) can be cancelled.
        View cancel = view.findViewById(R.id.btnCancel);
        cancel.setVisibility("1".equals(record.status) ? View.VISIBLE : View.GONE);
        // Set again on every bind so the lambda captures this row's record; a recycled view never
        // cancels the record it showed before.
        cancel.setOnClickListener(v -> itemListener.onCancel(activity, record));
        return view;
    }
}
