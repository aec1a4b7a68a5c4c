/*
 * Builds the contracts' localized names before calling the ListPicker constructor, using a static
 * helper because no instance exists yet. The locale falls back to the device default when the
 * application instance or its locale is null. The wheel's current item indexes both the names and
 * contracts, since the names are built in list order.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.view.View;

import app.model.Quote;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Picks one of the contracts, shown by their names in the app's language. */
public class ContractPicker extends ListPicker {
	public final List<Quote> contracts;

	public ContractPicker(Context context, View anchor, ArrayList<Quote> contracts) {
		super(context, anchor, names(contracts));
		this.contracts = contracts;
	}

	static List<String> names(List<Quote> contracts) {
		MobileTraderApplication app = MobileTraderApplication.instance;
		Locale locale = app != null && app.locale != null ? app.locale : Locale.getDefault();
		List<String> names = new ArrayList<String>();
		for (Quote quote : contracts)
			names.add(quote.localizedName(locale));
		return names;
	}

	public int getSelectedIndex() {
		return wheel.getCurrentItem();
	}
}
