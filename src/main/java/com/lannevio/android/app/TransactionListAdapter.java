/*
 * Adapts a map of server messages to list rows. setData copies the map's keys and sorts them in
 * descending string order, and getCount, getItem and getView all index that key list, so position
 * n means the n-th key from the last setData call. getView reuses or inflates a row, fills in its
 * date, contract, side and status, and attaches a click handler that stores the row's message on
 * the application and sends 26 to the handler.
 */
package com.lannevio.android.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.format.NumberUtils;
import app.format.TouchClickListener;
import app.model.ServerMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of the transaction list: the orders sent and their results, keyed "date|ticket", newest
 * key first. A row tap makes the message app.selectedTier and posts 26 to the screen, which shows
 * its detail.
 */
public final class TransactionListAdapter extends BaseAdapter {
	public final Activity activity;
	public final Messenger messenger;
	public final Handler handler;
	public final TouchClickListener touchListener;
	public HashMap<String, ServerMessage> data;
	public List<String> keys = new ArrayList<String>();

	public TransactionListAdapter(Activity activity, HashMap<String, ServerMessage> data, Messenger messenger,
			Handler handler, TouchClickListener touchListener) {
		this.activity = activity;
		this.messenger = messenger;
		this.handler = handler;
		this.touchListener = touchListener;
		setData(data);
	}

	public final void setData(HashMap<String, ServerMessage> data) {
		this.data = data;
		// The keys are copied, so the list does not see keys added to the map later until setData
		// runs again.
		keys = new ArrayList<String>(data.keySet());
		// Descending string order compares the keys character by character, so "b|1" comes before
		// "a|9".
		Collections.sort(keys, Collections.reverseOrder());
	}

	@Override
	public final int getCount() {
		return keys.size();
	}

	@Override
	public final Object getItem(int position) {
		return data.get(keys.get(position));
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = activity.getLayoutInflater().inflate(R.layout.list_item_transaction, parent, false);
		final ServerMessage message = data.get(keys.get(position));
		MobileTraderApplication app = (MobileTraderApplication) activity.getApplication();
		// An expiry time takes precedence over the creation time, and with neither the date text
		// is empty.
		java.util.Date time = message.expireTime != null ? message.expireTime : message.createTime;
		((TextView) view.findViewById(R.id.tvDateTime)).setText(time == null ? "" : NumberUtils.displayDateFormat.format(time));
		((TextView) view.findViewById(R.id.tvContract)).setText(message.quote == null ? String.valueOf(message.source)
				: message.quote.localizedName(app.locale));
		((TextView) view.findViewById(R.id.tvBuySell)).setText("B".equals(message.destination) ? R.string.lb_buy : R.string.lb_sell);
		((TextView) view.findViewById(R.id.tvStatus)).setText(ServerMessage.getDisplayMessage(message, activity.getResources(), app));
		view.setBackgroundResource(position % 2 == 0 ? R.drawable.list_row_even : R.drawable.list_row_odd);
		view.setOnTouchListener(touchListener);
		// Each call makes a new listener that captures this row's message, so a recycled view
		// never keeps the message of the row it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MobileTraderApplication) activity.getApplication()).selectedTier = message;
				handler.sendEmptyMessage(26);
			}
		});
		return view;
	}
}
