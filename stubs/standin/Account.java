/*
 * Stand-in part: an account of the trade server stand-in (TradeServer), from its data file
 * (accounts.txt beside this file): login id, password, balance and the fields of its summary, plus
 * the account's lists (positions, orders, history, ...) that the server's handlers keep and serve.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Account {
	public final String id;
	public volatile String password;
	public volatile double balance;
	/** The data file's other fields (acn, sc, gc, ...), sent in the summary with the suffix 1. */
	public final Map<String, String> fields;
	private final Map<String, List<Map<String, String>>> lists = new ConcurrentHashMap<String, List<Map<String, String>>>();

	Account(Map<String, String> fields) {
		this.fields = fields;
		id = fields.remove("ac");
		password = fields.remove("passwd");
		balance = Double.parseDouble(fields.remove("bl"));
	}

	/**
	 * The account's list of that name, created empty on first use; each item is the fields of one
	 * row as the client reads them (without the index suffix). The login pushes "cancelledOrders"
	 * (2|10), "executedOrders" (2|11), "orders" (3|4) and "positions" (3|3); the other areas keep
	 * their own lists here. Synchronize on the list to walk it.
	 */
	public List<Map<String, String>> list(String name) {
		return lists.computeIfAbsent(name, n -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
	}

	/** The account summary (3|1) the client needs after a login and after each change. */
	public Frame summary() {
		Frame frame = new Frame(3, 1).put("NOC", "1").put("_is1", "1").put("ac1", id)
				.put("bl1", String.format(java.util.Locale.ROOT, "%.2f", balance));
		for (Map.Entry<String, String> e : fields.entrySet())
			frame.put(e.getKey() + "1", e.getValue());
		return frame;
	}
}
