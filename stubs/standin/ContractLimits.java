/*
 * Stand-in part: the contracts' lot limits of the trade server stand-in (TradeServer). After a
 * login, once the client holds the contracts (as the positions, a while after the snapshot), it
 * pushes 7|3 with each contract's minimum lot (mtl) and lot step (itl) from contracts.txt.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class ContractLimits {
	public static void install(TradeServer server) {
		server.loginPushes.add((session, request) -> server.scheduler.schedule(() -> {
			if (session.account != null)
				session.send(limits(server.prices));
		}, TradeServer.POSITIONS_DELAY, TimeUnit.MILLISECONDS));
	}

	/** 7|3 {noitem, mkt<i>, mtl<i>, itl<i>} of every contract. */
	static Frame limits(PriceModel prices) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (PriceModel.Contract contract : prices.contracts.values()) {
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("mkt", contract.name);
			item.put("mtl", contract.fields.get("mtl"));
			item.put("itl", contract.fields.get("itl"));
			items.add(item);
		}
		return new Frame(7, 3).items(items);
	}
}
