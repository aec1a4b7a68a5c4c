package app.format;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import app.model.BaseItem;
import app.model.Position;
import app.model.Quote;

import com.lannevio.android.app.service.FxMobileTraderService;

import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * RC4 over the chars of a string (each char is XORed with the next keystream byte), plus the
 * helpers the screens use to send requests to the service.
 *
 * The keystream restarts from the key schedule for every string, so every packet is coded with
 * the same keystream. With raw = true the result is the coded chars; with raw = false it is
 * written as lower-case hex, so it can go into a URL.
 */
public final class ArcFourState {
	public final boolean raw;
	/** The working state and the state right after the key schedule. */
	public int[] permutation;
	public int[] initialPermutation;

	public ArcFourState(boolean raw) {
		this.raw = raw;
	}

	public void setKey(String key) {
		schedule(key.getBytes(StandardCharsets.UTF_8));
	}

	/** The RC4 key schedule; an empty key leaves the codec passing text through unchanged. */
	public void schedule(byte[] key) {
		if (key.length == 0) {
			permutation = initialPermutation = null;
			return;
		}
		int[] s = new int[256];
		for (int i = 0; i < 256; i++)
			s[i] = i;
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		initialPermutation = s;
		permutation = s.clone();
	}

	/** Codes text with the keystream from the start; coding twice gives the text back. */
	public String crypt(String text) {
		if (initialPermutation == null)
			return text;
		int[] s = initialPermutation.clone();
		char[] out = new char[text.length()];
		for (int n = 0, i = 0, j = 0; n < out.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (char) (text.charAt(n) ^ s[(s[i] + s[j]) & 0xff]);
		}
		permutation = s;
		return new String(out);
	}

	public String encrypt(String text) {
		String coded = crypt(text);
		if (raw)
			return coded;
		StringBuilder hex = new StringBuilder(coded.length() * 4);
		for (int n = 0; n < coded.length(); n++)
			hex.append(String.format("%04x", (int) coded.charAt(n)));
		return hex.toString();
	}

	/** The reverse of {@link #encrypt}; "" when the text is not what encrypt makes. */
	public String decrypt(String text) {
		if (raw)
			return crypt(text);
		if (text.length() % 4 != 0)
			return "";
		StringBuilder coded = new StringBuilder(text.length() / 4);
		try {
			for (int n = 0; n < text.length(); n += 4)
				coded.append((char) Integer.parseInt(text.substring(n, n + 4), 16));
		} catch (NumberFormatException e) {
			return "";
		}
		return crypt(coded.toString());
	}

	public String decryptBuffer(CharBuffer content) {
		return decrypt(content.duplicate().toString());
	}

	/** Sends what (with data) to the service, with replyTo as the reply address. */
	public static void sendRequest(Messenger service, Messenger replyTo, int what, Bundle data) {
		if (service == null)
			return;
		Message message = Message.obtain(null, what);
		if (data != null)
			message.setData(data);
		message.replyTo = replyTo;
		try {
			service.send(message);
		} catch (RemoteException e) {
			Log.e(ArcFourState.class.getSimpleName(), "Unable to send message " + what, e);
		}
	}

	private static void sendDated(Messenger service, Messenger replyTo, int what, String from, String to) {
		Bundle data = new Bundle();
		data.putString("fd", from);
		data.putString("td", to);
		sendRequest(service, replyTo, what, data);
	}

	/** Executed orders between two dates (2|11). */
	public static void requestOrders(Messenger service, Messenger replyTo, String from, String to) {
		sendDated(service, replyTo, FxMobileTraderService.REQUEST_ORDERS, from, to);
	}

	/** Cancelled orders between two dates (2|10). */
	public static void requestCancelledOrders(Messenger service, Messenger replyTo, String from, String to) {
		sendDated(service, replyTo, FxMobileTraderService.REQUEST_CANCELLED_ORDERS, from, to);
	}

	/** Liquidation history between two dates (2|32). */
	public static void requestHistory(Messenger service, Messenger replyTo, String from, String to) {
		sendDated(service, replyTo, FxMobileTraderService.REQUEST_HISTORY, from, to);
	}

	/** Cash movements between two dates (2|64). */
	public static void requestCashMovements(Messenger service, Messenger replyTo, String from, String to) {
		sendDated(service, replyTo, FxMobileTraderService.REQUEST_CASH_MOVEMENTS, from, to);
	}

	/**
	 * A deposit (kind 1) or withdrawal (kind 2) request: what 69 with arg1 = kind, the request's
	 * fields under "request" (amount, currency, asset type "cash"/"crypto", the client's address,
	 * the currency to convert to) and a new request id under "requestID".
	 */
	public static void requestCashMovement(Messenger service, Messenger replyTo, String amount, int kind,
			String currency, String asset, String clientInfo, String toCurrency) {
		if (service == null)
			return;
		java.util.HashMap<String, Object> request = new java.util.HashMap<String, Object>();
		request.put("amount", amount);
		request.put("type", String.valueOf(kind));
		request.put("cur", currency);
		request.put("asset", asset);
		request.put("clientinfo", clientInfo);
		request.put("tocur", toCurrency);
		Message message = Message.obtain(null, 69);
		message.arg1 = kind;
		message.getData().putSerializable("request", request);
		message.getData().putString("requestID", java.util.UUID.randomUUID().toString());
		message.replyTo = replyTo;
		try {
			service.send(message);
		} catch (RemoteException e) {
			Log.e(ArcFourState.class.getSimpleName(), "Unable to send CashMovement message", e);
		}
	}

	/** Price alert request for the logged-in account: mode "0" add, "1" edit, "2" delete. */
	public static void sendPriceAlertRequest(Messenger service, Messenger replyTo, String mode, String contract,
			String type, String goodTill, String alertPrice, String alertVolatility, String id, String active) {
		Bundle data = new Bundle();
		data.putString("mode", mode);
		data.putString("acc", app.state.AppState.INSTANCE.tradeOrder == null ? "" : app.state.AppState.INSTANCE.tradeOrder.symbol);
		data.putString("contract", contract);
		data.putString("type", type);
		data.putString("goodtill", goodTill);
		data.putString("alertprice", alertPrice);
		data.putString("alertvolatility", alertVolatility);
		data.putString("id", id);
		data.putString("active", active);
		sendRequest(service, replyTo, FxMobileTraderService.PRICE_ALERT, data);
	}

	private static final java.util.concurrent.atomic.AtomicLong orderCount = new java.util.concurrent.atomic.AtomicLong();

	/** A new order id for a request: the session's id (else the time) and a count, so each order has its own. */
	public static String toSessionId(String sessionId) {
		return (sessionId == null || sessionId.isEmpty() ? Long.toString(System.currentTimeMillis()) : sessionId)
				+ "-" + orderCount.incrementAndGet();
	}

	/** A market order for lots of the contract, side "B" or "S", at the current price of that side. */
	public static void sendOrder(Messenger service, Messenger replyTo, Quote contract, String side, String lots,
			String orderId) {
		double price = "B".equals(side) ? contract.ask : contract.bid;
		sendOrder(service, replyTo, contract, side, lots, orderId, 0, price, 0);
	}

	/**
	 * An order: at the market (goodTill 0), or a limit (type 0) or stop (type 1) order at price, good
	 * till cancelled (goodTill 1) or the end of the day (2).
	 */
	public static void sendOrder(Messenger service, Messenger replyTo, Quote contract, String side, String lots,
			String orderId, int type, double price, int goodTill) {
		sendRequest(service, replyTo, FxMobileTraderService.PLACE_ORDER,
				orderBundle(contract, side, lots, price, "-1", orderId, type, goodTill));
	}

	/**
	 * A change ("1") or cancel ("2") of the working order (request CHANGE_ORDER): its contract, side,
	 * position and rates, with the lots, type, price and good-till given.
	 */
	public static Bundle changeBundle(BaseItem order, String action, String lots, int type, double price, int goodTill) {
		Bundle data = orderBundle(order.quote, order.side, lots, price,
				order.primaryLiquidationRef != null ? order.primaryLiquidationRef : "-1", toSessionId(null), type, goodTill);
		data.putString("order", action);
		data.putInt("orderno", order.id);
		data.putString("profitrate", String.valueOf(order.profitRate));
		data.putString("cutrate", String.valueOf(order.cutRate));
		return data;
	}

	/**
	 * Closes each position with an order of the other side for its lots (its units over the contract
	 * size, digits); false when nothing could be sent.
	 */
	public static boolean sendLiquidation(Messenger service, Messenger replyTo, List<Position> positions) {
		if (service == null || positions == null || positions.isEmpty())
			return false;
		for (Position position : positions) {
			Quote quote = position.quote;
			String side = position.isBuy ? "S" : "B";
			double price = position.isBuy ? quote.bid : quote.ask;
			String lots = java.math.BigDecimal.valueOf(position.lots)
					.divide(java.math.BigDecimal.valueOf(quote.digits), 10, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
			Bundle data = orderBundle(quote, side, lots, price,
					String.valueOf(position.id), toSessionId(null) + "-" + position.id, 0, 0);
			Message message = Message.obtain(null, FxMobileTraderService.PLACE_ORDER);
			message.setData(data);
			message.replyTo = replyTo;
			try {
				service.send(message);
			} catch (RemoteException e) {
				return false;
			}
		}
		return true;
	}

	private static Bundle orderBundle(Quote contract, String side, String lots, double price, String ref, String orderId,
			int type, int goodTill) {
		Bundle data = new Bundle();
		data.putString("order", "0");
		data.putString("bs", side);
		data.putString("rr", String.valueOf(price));
		data.putString("contract", contract.name);
		data.putString("profitrate", "-1");
		data.putString("cutrate", "-1");
		data.putInt("orderno", 0);
		data.putInt("cs", contract.digits);
		data.putString("lt", lots);
		data.putInt("l/s", type);
		data.putInt("gt", goodTill);
		data.putString("ref", ref);
		data.putString("oco", "-1");
		data.putString("ocovalue", "-1");
		data.putInt("trail", 0);
		data.putDouble("cr", price);
		data.putString("pid", orderId);
		return data;
	}
}
