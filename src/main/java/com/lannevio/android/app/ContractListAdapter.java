/*
 * Binds Quote rows to a recycled contract-row layout with name, bid and ask. Each newly inflated
 * row gets three ContractTabClickListener instances, with indexes 0, 1 and 2 for bid, ask and
 * name; the adapter passes itself to them, so they can reach its callbacks and fields. On every
 * bind the row's Quote is stored as the tag of all three views, so a reused row always carries the
 * quote it now shows. Bid and ask are read from one copyBidAsk snapshot and coloured by direction
 * only while the quote's changed flag is set. setItems swaps the list and triggers a redraw.
 */
package com.lannevio.android.app;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.format.ColorUtils;
import app.format.NumberUtils;
import app.format.TouchClickListener;
import app.handlers.ContractTabClickListener;
import app.model.Quote;

import java.util.List;
import java.util.function.Consumer;

/**
 * Rows of the price lists: the contract name and its bid and ask, coloured by their last move.
 * Tapping the bid calls onQuoteClick, the ask onInfoClick and the name onTradeClick, each with the
 * row's Quote.
 */
public final class ContractListAdapter extends BaseAdapter {
	public final Activity activity;
	/**
	 * Held by reference, so changes the caller makes to this list show up at the next redraw.
	 */
	public List<Quote> items;
	public final Messenger messenger;
	public final Handler handler;
	public final Consumer onQuoteClick, onInfoClick, onTradeClick;
	public final TouchClickListener touchListener;

	public ContractListAdapter(Activity activity, List<Quote> items, Messenger messenger, Handler handler,
			Consumer onQuoteClick, Consumer onInfoClick, Consumer onTradeClick, TouchClickListener touchListener) {
		this.activity = activity;
		this.items = items;
		this.messenger = messenger;
		this.handler = handler;
		this.onQuoteClick = onQuoteClick;
		this.onInfoClick = onInfoClick;
		this.onTradeClick = onTradeClick;
		this.touchListener = touchListener;
	}

	/**
	 * Replaces the reference without copying and notifies, so the list view rebuilds from the new
	 * list.
	 */
	public final void setItems(List<Quote> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Position doubles as id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Listeners are attached only when a row is first inflated; they stay with the view
		// through reuse, which works because the quote is read from the tags set below.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_contract, parent, false);
			convertView.findViewById(R.id.lbSell).setOnClickListener(new ContractTabClickListener(this, 0));
			convertView.findViewById(R.id.lbBuy).setOnClickListener(new ContractTabClickListener(this, 1));
			convertView.findViewById(R.id.ContractName).setOnClickListener(new ContractTabClickListener(this, 2));
		}
		Quote quote = items.get(position);
		// One copy serves both prices: index 0 is bid and 1 is ask. A negative bid or ask field
		// shows "-" instead.
		double[] prices = quote.copyBidAsk();
		TextView name = (TextView) convertView.findViewById(R.id.ContractName);
		TextView bid = (TextView) convertView.findViewById(R.id.lbSell);
		TextView ask = (TextView) convertView.findViewById(R.id.lbBuy);
		// The activity must be a BaseActivity, or this cast throws.
		name.setText(quote.localizedName(((BaseActivity) activity).getLocale()));
		bid.setText(quote.bid < 0 ? "-" : NumberUtils.formatPrice(prices[0], quote.decimalPlaces, quote.decimalPlaces));
		ask.setText(quote.ask < 0 ? "-" : NumberUtils.formatPrice(prices[1], quote.decimalPlaces, quote.decimalPlaces));
		// A price that just moved shows its direction's colour until TaskRunner(4) clears changed.
		ColorStateList normal = activity.getResources().getColorStateList(R.color.normal_text, null);
		// When changed is false, direction 0 is passed instead of the stored direction.
		ColorUtils.setTextColorByState(activity.getResources(), quote.changed ? quote.bidDirection : 0, bid, normal);
		ColorUtils.setTextColorByState(activity.getResources(), quote.changed ? quote.askDirection : 0, ask, normal);
		// Set on every bind so the tags always match the current position's quote after reuse.
		name.setTag(quote);
		bid.setTag(quote);
		ask.setTag(quote);
		convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.list_row_even : R.drawable.list_row_odd);
		return convertView;
	}
}
