/*
 * Stand-in part: the history queries of the trade server stand-in (TradeServer). The client asks
 * 2|11 (executed orders), 2|10 (cancelled orders) and 2|32 (liquidations) for a range {fd, td
 * (yyyy-MM-dd), ac, gc, ...}; each answer is the same type {status "4" (the client clears its list
 * first), noitem, items}: the items of the account's list whose day falls in the range, both ends
 * included. Orders records "executedOrders" and "cancelledOrders" (dated by "executed"); the
 * position closes record "liquidations" (dated by "ed").
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class History {
	public static void install(TradeServer server) {
		server.on("2|11", (session, request) -> answer(session, request, "executedOrders", "executed"));
		server.on("2|10", (session, request) -> answer(session, request, "cancelledOrders", "executed"));
		server.on("2|32", (session, request) -> answer(session, request, "liquidations", "ed"));
	}

	static void answer(Session session, Frame request, String list, String dateKey) {
		if (session.account != null)
			session.send(new Frame(request.type, request.subtype).put("status", "4")
					.items(between(session.account.list(list), dateKey, request.get("fd"), request.get("td"))));
	}

	/** The items whose day (the date field's first ten characters, yyyy-MM-dd) is from..to. */
	public static List<Map<String, String>> between(List<Map<String, String>> items, String dateKey, String from,
			String to) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		synchronized (items) {
			for (Map<String, String> item : items) {
				String date = String.valueOf(item.get(dateKey));
				String day = date.length() < 10 ? date : date.substring(0, 10);
				if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0)
					found.add(item);
			}
		}
		return found;
	}
}
