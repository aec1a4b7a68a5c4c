/*
 * Stand-in part: the closing of open positions for the trade server stand-in (TradeServer). An
 * order (Orders, 4|1) with liqmethod 3 closes the positions its liqref names, "posId|amount," each,
 * in the order listed (the client lists them first-in-first-out or last-in-first-out as the user
 * asked). Orders asks refused() before it takes such an order: a position that is not open (e.g.
 * already closed), of another contract or on the order's own side, or an amount over what it
 * holds, is refused with msgcd1 610 (msg1 says why). When the order fills, close() closes each
 * position whole (3|3 _is 3) or in part (_is 2 with the qty left) at the fill price, adds the
 * realized P/L to the balance (3|1 follows from Orders) and records the close in the account's
 * list "liquidations", one item per close as the client reads 2|32: bno / sno the buy and the
 * sell order, ic, qty (units closed), ed (close time), bed / sed and bep / sep the buy and sell
 * times and prices, com, pl (in the account's currency), fin, rrate; each is pushed as 2|32 too.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Positions {
	private Positions() {
	}

	/** Puts the reason into the 403 reply when the order closes what it can't; null when it may go (or opens). */
	static Frame refused(Account account, Frame request, Frame reply) {
		if (!"3".equals(request.get("liqmethod")))
			return null;
		for (String[] part : parts(request.get("liqref"))) {
			Map<String, String> position = find(account, part[0]);
			String why = position == null ? "position " + part[0] + " is not open"
					: !position.get("ic").equals(request.get("contract")) ? "position " + part[0] + " is not of " + request.get("contract")
					: position.get("b/s").equals(request.get("b/s")) ? "position " + part[0] + " is on the same side"
					: Double.parseDouble(part[1]) > Double.parseDouble(position.get("qty")) + 1e-6 ? "position " + part[0] + " holds less"
					: null;
			if (why != null)
				return reply.put("msgcd1", "610").put("msg1", why);
		}
		return null;
	}

	/** Closes what the filled order names at price (the order's side of the market), at time now. */
	static void close(TradeServer server, Account account, Map<String, String> order, PriceModel.Contract contract,
			String price, String now) {
		for (String[] part : parts(order.get("liqref"))) {
			Map<String, String> position = find(account, part[0]);
			if (position == null)
				continue;
			double held = Double.parseDouble(position.get("qty")), amount = Math.min(held, Double.parseDouble(part[1]));
			boolean buy = "B".equals(position.get("b/s"));
			double open = Double.parseDouble(position.get("ep")), close = Double.parseDouble(price);
			double pl = (buy ? close - open : open - close) * amount;
			if (!contract.fields.get("cc").equals(account.fields.get("sc")) && contract.fields.get("bc").equals(account.fields.get("sc")))
				pl /= close;
			pl = Math.round(pl * 100) / 100.0;
			account.balance += pl;

			Map<String, String> item = new LinkedHashMap<String, String>(position);
			if (held - amount > 1e-6) {
				position.put("qty", String.valueOf(held - amount));
				item.put("qty", position.get("qty"));
				item.put("_is", "2");
			} else {
				account.list("positions").remove(position);
				item.put("_is", "3");
			}
			server.push(account, new Frame(3, 3).items(Orders.list(item)));

			Map<String, String> record = new LinkedHashMap<String, String>();
			record.put("bno", buy ? position.get("ono") : order.get("ono"));
			record.put("sno", buy ? order.get("ono") : position.get("ono"));
			record.put("ic", contract.name);
			record.put("qty", String.valueOf(amount));
			record.put("ed", now);
			record.put("bed", buy ? position.get("ed") : now);
			record.put("sed", buy ? now : position.get("ed"));
			record.put("bep", buy ? position.get("ep") : price);
			record.put("sep", buy ? price : position.get("ep"));
			record.put("com", "0");
			record.put("pl", String.format(Locale.ROOT, "%.2f", pl));
			record.put("fin", "0");
			record.put("rrate", "0");
			account.list("liquidations").add(record);
			server.push(account, new Frame(2, 32).put("status", "1").items(Orders.list(record)));
		}
	}

	/** "id|amount,id|amount," as pairs. */
	static String[][] parts(String liqref) {
		String[] entries = liqref == null || liqref.isEmpty() ? new String[0] : liqref.split(",");
		String[][] parts = new String[entries.length][];
		for (int i = 0; i < entries.length; i++)
			parts[i] = entries[i].split("\\|");
		return parts;
	}

	static Map<String, String> find(Account account, String ono) {
		List<Map<String, String>> positions = account.list("positions");
		synchronized (positions) {
			for (Map<String, String> position : positions)
				if (position.get("ono").equals(ono))
					return position;
		}
		return null;
	}
}
