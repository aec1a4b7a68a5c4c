/*
 * Stand-in part: the orders of the trade server stand-in (TradeServer). The client's 4|1 {order,
 * pid, contract, b/s, amount (units), price, otype, goodtil, orderno, liqmethod, liqref, ...}:
 * order "0" is a new order, "1" changes the working order orderno, "2" cancels it. A new order with
 * goodtil 0 is a market order, filled at once at the contract's price (a buy at the ask, a sell at
 * the bid); goodtil 1 (good till cancelled) or 2 (end of day) keeps a limit (otype 0) or stop
 * (otype 1) order working until the moving price reaches it, and then fills it the same way. A fill
 * opens a position, or with liqmethod 3 closes the positions its liqref names (Positions, which
 * also refuses a close of what isn't open). Each request gets 4|1 {pid, code}: 200 done, or 403 refused with msgcd1 610
 * (msg1 says why: an unknown contract or order), 620 (lots under the contract's minimum mtl, msgcd2),
 * 621 (lots off its step itl, msgcd2) or 622 (a limit or stop price the market has reached, msgcd2 the market price).
 * What changes is pushed as the client reads it and kept in the account's lists, one map of fields
 * (without the index) per item: "orders" (3|4 working orders, by ono), "positions" (3|3, by ono; ic,
 * b/s, ep entry price, qty units, ed time), "executedOrders" (2|11) and "cancelledOrders" (2|10).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Orders {
	final TradeServer server;

	Orders(TradeServer server) {
		this.server = server;
	}

	public static void install(TradeServer server) {
		Orders orders = new Orders(server);
		server.on("4|1", orders::order);
		server.prices.addListener(orders::cross);
	}

	synchronized void order(Session session, Frame request) {
		Account account = session.account;
		if (account == null)
			return;
		PriceModel.Contract contract = server.prices.get(request.get("contract"));
		String action = request.get("order");
		Map<String, String> order = "0".equals(action) ? item(account, request, contract) : find(account, request.get("orderno"));
		Frame reply = new Frame(4, 1).put("pid", request.get("pid")).put("code", "403");
		if (contract == null)
			session.send(reply.put("msgcd1", "610").put("msg1", "unknown contract " + request.get("contract")));
		else if (order == null)
			session.send(reply.put("msgcd1", "610").put("msg1", "no working order " + request.get("orderno")));
		else if ("2".equals(action)) {
			session.send(reply.put("code", "200"));
			account.list("orders").remove(order);
			order.put("executed", now());
			account.list("cancelledOrders").add(order);
			server.push(account, new Frame(3, 4).items(list(Map.of("ono", order.get("ono"), "_is", "3"))));
			server.push(account, new Frame(2, 10).put("status", "1").items(list(order)));
		} else if (refused(request, contract, reply) == null && Positions.refused(account, request, reply) == null) {
			session.send(reply.put("code", "200"));
			if ("0".equals(request.get("goodtil")))
				fill(account, order, contract);
			else if ("0".equals(action)) {
				account.list("orders").add(order);
				server.push(account, new Frame(3, 4).items(list(order)));
			} else {
				Map<String, String> changed = item(account, request, contract);
				for (String key : new String[] { "price", "amount", "s/l", "gt", "profitrate", "cutrate" })
					order.put(key, changed.get(key));
				Map<String, String> update = new LinkedHashMap<String, String>(order);
				update.put("_is", "2");
				server.push(account, new Frame(3, 4).items(list(update)));
			}
		} else
			session.send(reply);
	}

	/** Puts the reason into the 403 reply and returns it when the order breaks a rule; null when it may go. */
	static Frame refused(Frame request, PriceModel.Contract contract, Frame reply) {
		double lots = Double.parseDouble(request.get("amount")) / Double.parseDouble(contract.fields.get("cs"));
		double min = Double.parseDouble(contract.fields.get("mtl")), step = Double.parseDouble(contract.fields.get("itl"));
		if (lots < min - 1e-9)
			return reply.put("msgcd1", "620").put("msgcd2", min);
		if (Math.abs(lots / step - Math.rint(lots / step)) > 1e-6)
			return reply.put("msgcd1", "621").put("msgcd2", step);
		if (!"0".equals(request.get("goodtil"))
				&& reached(contract, request.get("b/s"), request.get("otype"), Double.parseDouble(request.get("price"))))
			return reply.put("msgcd1", "622").put("msgcd2", contract.format("B".equals(request.get("b/s")) ? contract.ask : contract.bid));
		return null;
	}

	/** Whether the market has reached the price of a limit (type "0") or stop order of that side. */
	static boolean reached(PriceModel.Contract contract, String side, String type, double price) {
		double market = "B".equals(side) ? contract.ask : contract.bid;
		return "B".equals(side) == "0".equals(type) ? market <= price : market >= price;
	}

	/** A price moved: fills each working order of the contract that it reached. */
	synchronized void cross(PriceModel.Contract contract) {
		for (Account account : server.accounts.values())
			for (Map<String, String> order : account.list("orders").toArray(new Map[0]))
				if (contract.name.equals(order.get("mkt"))
						&& reached(contract, order.get("b/s"), order.get("s/l"), Double.parseDouble(order.get("price")))) {
					account.list("orders").remove(order);
					server.push(account, new Frame(3, 4).items(list(Map.of("ono", order.get("ono"), "_is", "3"))));
					fill(account, order, contract);
				}
	}

	/**
	 * Fills the order at the market: a new position (3|3), or with liqmethod 3 the close of the
	 * positions it names (Positions); the executed order (2|11), the account (3|1).
	 */
	void fill(Account account, Map<String, String> order, PriceModel.Contract contract) {
		String side = order.get("b/s"), price = contract.format("B".equals(side) ? contract.ask : contract.bid), now = now();
		if ("3".equals(order.get("liqmethod")))
			Positions.close(server, account, order, contract, price, now);
		else {
			Map<String, String> position = new LinkedHashMap<String, String>();
			position.put("ono", String.valueOf(server.nextId()));
			position.put("ic", contract.name);
			position.put("b/s", side);
			position.put("ac", account.id);
			position.put("ed", now);
			position.put("sync", now);
			position.put("ep", price);
			position.put("qty", order.get("amount"));
			for (String key : new String[] { "com", "in", "nm", "hm", "lm" })
				position.put(key, "0");
			position.put("dp", order.get("dp"));
			position.put("cs", order.get("cs"));
			account.list("positions").add(position);
			server.push(account, new Frame(3, 3).items(list(position)));
		}
		order.put("executed", now);
		order.put("exprice", price);
		order.put("examount", order.get("amount"));
		account.list("executedOrders").add(order);
		server.push(account, new Frame(2, 11).put("status", "1").items(list(order)));
		server.push(account, account.summary());
	}

	/** A new order as the client reads it (3|4, 2|10, 2|11 items). */
	Map<String, String> item(Account account, Frame request, PriceModel.Contract contract) {
		Map<String, String> order = new LinkedHashMap<String, String>();
		order.put("ono", String.valueOf(server.nextId()));
		order.put("mkt", request.get("contract"));
		order.put("b/s", request.get("b/s"));
		order.put("ac", account.id);
		order.put("price", contract == null ? request.get("price") : contract.format(Double.parseDouble(request.get("price"))));
		order.put("amount", request.get("amount"));
		order.put("s/l", request.get("otype"));
		order.put("gt", request.get("goodtil"));
		order.put("gttime", request.get("gttime"));
		order.put("liqref", request.get("liqref") == null ? "" : request.get("liqref"));
		order.put("liqmethod", request.get("liqmethod"));
		order.put("ocoref", request.get("ocoref"));
		order.put("autocancel", request.get("autocancel"));
		// "-1" (none) is kept as 0, as the client shows no rate for 0
		order.put("profitrate", Double.parseDouble(request.get("profitrate")) < 0 ? "0" : request.get("profitrate"));
		order.put("cutrate", Double.parseDouble(request.get("cutrate")) < 0 ? "0" : request.get("cutrate"));
		order.put("dp", contract == null ? "0" : contract.fields.get("dp"));
		order.put("cs", contract == null ? "0" : contract.fields.get("cs"));
		order.put("created", now());
		order.put("comment", request.get("comment"));
		return order;
	}

	static Map<String, String> find(Account account, String ono) {
		synchronized (account.list("orders")) {
			for (Map<String, String> order : account.list("orders"))
				if (order.get("ono").equals(ono))
					return order;
		}
		return null;
	}

	static List<Map<String, String>> list(Map<String, String> item) {
		return Collections.singletonList(item);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}
}
