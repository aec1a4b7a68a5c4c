/*
 * Fixed shortcut data for the dashboard: each entry pairs a page id with a title resource through
 * item or cash. getPages flattens the two page lists into one list in order, 17 trading entries
 * followed by 6 content entries, 23 in all.
 */
package com.lannevio.android.app;

import app.handlers.DashboardItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dashboard's two pages of shortcuts: trading first, then the market content. */
public final class DashboardPages {
	/**
	 * The outer list is fixed-size, but each page is an ArrayList that can be edited in place;
	 * getPages copies at call time, so it sees such edits.
	 */
	public static final List<ArrayList<DashboardItem>> pages = Arrays.asList(
			new ArrayList<DashboardItem>(Arrays.asList(
					item(5, R.string.db_price),
					item(7, R.string.db_new_order),
					item(9, R.string.nav_pending_order_listing),
					item(6, R.string.db_open_position),
					item(30, R.string.db_position_summary),
					item(22, R.string.db_executed_order),
					item(24, R.string.db_cancelled_order),
					item(26, R.string.db_liquidation_history),
					item(10, R.string.db_transaction),
					item(16, R.string.db_price_alert),
					item(84, R.string.nav_pricealert_history),
					cash(R.string.nav_withdrawal, 0),
					cash(R.string.nav_deposit, 1),
					item(66, R.string.db_cash_movement_history),
					item(83, R.string.db_announcement),
					item(31, R.string.db_setting),
					item(78, R.string.db_setting_id))),
			new ArrayList<DashboardItem>(Arrays.asList(
					item(46, R.string.db_realtime_news),
					item(47, R.string.db_day_plan),
					item(48, R.string.db_economic_data),
					item(49, R.string.db_news_content),
					item(50, R.string.db_master),
					item(63, R.string.db_hour_product))));

	static DashboardItem item(int pageId, int title) {
		// The title serves as both text resources, and every shortcut shares the same icon.
		return new DashboardItem(pageId, title, title, R.drawable.db_icon);
	}

	/** The cash movement page (65) as a withdrawal or, with isDeposit 1, a deposit. */
	static DashboardItem cash(int title, int isDeposit) {
		// Withdrawal and deposit share page 65 and differ only in title and the isDeposit extra.
		DashboardItem item = item(65, title);
		item.extras = new android.os.Bundle();
		item.extras.putInt("isDeposit", isDeposit);
		return item;
	}

	/** Every shortcut of every page, in order. */
	public static List<DashboardItem> getPages() {
		List<DashboardItem> all = new ArrayList<DashboardItem>();
		for (List<DashboardItem> page : pages)
			all.addAll(page);
		return all;
	}
}
