/*
 * Builds the open-position summary rows. update turns each quote with buy positions, and each with
 * sell positions, into a (quote, side) row, and getView totals that side's positions every time
 * the row is drawn. Each row gets the tag "name|side", the shared touch listener and a
 * ClickActionListener2 with code 8. update rebuilds rows in place and notifies the list, and the
 * constructor calls it so the rows are filled before the adapter is used.
 */
package com.lannevio.android.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.format.ColorUtils;
import app.format.NumberUtils;
import app.format.TouchClickListener;
import app.handlers.ClickActionListener2;
import app.model.Position;
import app.model.Quote;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Rows of the open position summary: one row per contract and side that has open positions, with
 * the total lots, the lot-weighted open price and the total P/L. A row tap passes (contract,
 * side) to selectionListener (ClickActionListener2 8, tag "contract|side").
 */
public final class SettingsHolder extends BaseAdapter {
	public final OpenPositionSummaryActivity activity;
	public final BiConsumer<String, String> selectionListener;
	public final TouchClickListener touchListener;
	/** Each row: the quote and its side, "B" or "S". */
	public final List<Object[]> rows = new ArrayList<Object[]>();

	public SettingsHolder(OpenPositionSummaryActivity activity, Collection<Quote> quotes,
			BiConsumer<String, String> selectionListener, TouchClickListener touchListener) {
		this.activity = activity;
		this.selectionListener = selectionListener;
		this.touchListener = touchListener;
		update(quotes);
	}

	/** Rebuilds the rows from the quotes' current positions. */
	public final void update(Collection<Quote> quotes) {
		// Clearing first makes a contract whose positions have all closed drop out; a quote with
		// both sides gives two rows, buy before sell.
		rows.clear();
		for (Quote quote : quotes) {
			if (!quote.buyOrders.isEmpty())
				rows.add(new Object[] { quote, "B" });
			if (!quote.sellOrders.isEmpty())
				rows.add(new Object[] { quote, "S" });
		}
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return rows.size();
	}

	@Override
	public final Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The row id is the row's position, so ids shift when the rows are rebuilt.
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = activity.getLayoutInflater().inflate(R.layout.list_item_open_summary, parent, false);
		Quote quote = (Quote) rows.get(position)[0];
		String side = (String) rows.get(position)[1];
		// When the side has no lots, the price column shows "---" instead of dividing by zero.
		double lots = 0, amount = 0, pl = 0;
		// Iterates a copy of the side's position map values and recomputes the totals on every
		// draw. Example: 2 lots at 1.10 and 1 lot at 1.13 give lots 3 and amount 3.33, so the
		// price column shows 1.11.
		for (Position p : new ArrayList<Position>(("B".equals(side) ? quote.buyOrders : quote.sellOrders).values())) {
			// Lots are summed as stored, and the lot column divides the sum by quote.digits unless
			// digits is 0; for example, 30000 with digits 10000 shows 3.
			lots += p.lots;
			amount += p.price * p.lots;
			pl += p.pl;
		}
		((TextView) view.findViewById(R.id.tvContract)).setText(quote.localizedName(activity.getLocale()));
		TextView sideView = (TextView) view.findViewById(R.id.tvBuySell);
		sideView.setText("B".equals(side) ? R.string.lb_buy : R.string.lb_sell);
		((TextView) view.findViewById(R.id.tvLot)).setText(NumberUtils.formatLot(quote.digits == 0 ? lots : lots / quote.digits));
		((TextView) view.findViewById(R.id.tvPrice)).setText(lots == 0 ? "---"
				: NumberUtils.formatPrice(amount / lots, quote.decimalPlaces, quote.decimalPlaces));
		TextView plView = (TextView) view.findViewById(R.id.tvPL);
		plView.setText(NumberUtils.formatAmount(pl));
		// A P/L of exactly 0 gets the profit colour, because the test is pl >= 0.
		ColorUtils.setProfitColor(activity.getResources(), pl >= 0, plView);
		view.setBackgroundResource(position % 2 == 0 ? R.drawable.list_row_even : R.drawable.list_row_odd);
		// The tag takes the form name|side; for example, "X|S" marks the sell row of a contract
		// named X.
		view.setTag(quote.name + "|" + side);
		view.setOnTouchListener(touchListener);
		view.setOnClickListener(new ClickActionListener2(this, 8));
		return view;
	}
}
