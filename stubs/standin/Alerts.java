/*
 * Stand-in part: the trade server's price alerts and announcements, and the news page that an
 * announcement links to. The real ones can't be had.
 * - Price alerts, kept per account (list "priceAlerts"): 2|106 {mode 0 add / 1 edit / 2 delete,
 *   contract, acc (the session's account), type (0 bid at or above, 1 bid at or below, 4 ask at or above, 5 ask at or
 *   below), goodtill (0-2), alertprice, alertvolatility, id, active} is answered with 2|106
 *   {status ("0" done, "1" refused), msg, the account's alerts: noitem, id, contract, type,
 *   goodtill, alertprice, alertvolatility, active ("1" waiting, "0" fired), time (when it fired)}.
 *   The list is also pushed after a login and whenever a moving price crosses an alert, which
 *   then fires.
 * - Announcements, from announcements.txt beside this file, are pushed after a login as 3|5
 *   {noitem, id, type, grp (the account groups, comma-separated), date, title, titletw, titlecn,
 *   titlejp}.
 * - getNews.asp on the content server (ContentServer): the query is the client's
 *   ArcFourState(false) coding of "newsid=<id>&lang=<tw|cn|jp|>" with AppConfig.encodedStringC;
 *   the answer is that announcement's page in that language.
 */
package standin;

import app.format.ArcFourState;

import com.lannevio.android.app.AppConfig;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Alerts {
	public static final String ANNOUNCEMENTS = TradeServer.DIR + "/announcements.txt";

	public static void install(TradeServer server) throws IOException {
		List<Map<String, String>> announcements = new ArrayList<Map<String, String>>();
		for (Map<String, String> item : PriceModel.readTable(ANNOUNCEMENTS)) {
			item.keySet().removeIf(key -> key.startsWith("content"));
			announcements.add(item);
		}
		server.on("2|106", (session, request) -> change(server, session, request));
		server.loginPushes.add((session, request) -> {
			session.send(list(session.account, "0", ""));
			session.send(new Frame(3, 5).items(announcements));
		});
		server.prices.addListener(contract -> {
			for (Account account : server.accounts.values())
				if (fire(account.list("priceAlerts"), contract))
					server.push(account, list(account, "0", ""));
		});
	}

	/** The account's alerts, with the answer's status and message. */
	static Frame list(Account account, String status, String msg) {
		return new Frame(2, 106).put("status", status).put("msg", msg).items(account.list("priceAlerts"));
	}

	/** 2|106: adds, edits or deletes one of the session's alerts and answers with the list. */
	static void change(TradeServer server, Session session, Frame request) {
		Account account = session.account;
		if (account == null)
			return;
		List<Map<String, String>> alerts = account.list("priceAlerts");
		String mode = request.get("mode"), error = null;
		synchronized (alerts) {
			Map<String, String> alert = null;
			for (Map<String, String> a : alerts)
				if (a.get("id").equals(request.get("id")))
					alert = a;
			if ("0".equals(mode)) {
				alert = new LinkedHashMap<String, String>();
				alert.put("id", String.valueOf(server.nextId()));
				alert.put("contract", request.get("contract"));
				alert.put("active", "1");
			}
			PriceModel.Contract contract = alert == null ? null : server.prices.get(alert.get("contract"));
			if (!Arrays.asList("0", "1", "2").contains(mode))
				error = "Unknown request.";
			else if (!account.id.equals(request.get("acc")))
				error = "Not your account.";
			else if (alert == null)
				error = "No such price alert.";
			else if (contract == null)
				error = "No such contract.";
			else if ("2".equals(mode))
				alerts.remove(alert);
			else if ((error = set(alert, contract, request)) == null && "0".equals(mode))
				alerts.add(alert);
		}
		session.send(list(account, error == null ? "0" : "1", error == null ? "" : error));
	}

	/** Sets the alert's fields from an add or edit request; the refusal's text, or null. */
	static String set(Map<String, String> alert, PriceModel.Contract contract, Frame request) {
		double price;
		try {
			price = Double.parseDouble(request.get("alertprice"));
		} catch (NumberFormatException | NullPointerException e) {
			return "The price is not a number.";
		}
		if (!Arrays.asList("0", "1", "4", "5").contains(request.get("type"))
				|| !Arrays.asList("0", "1", "2").contains(request.get("goodtill")))
			return "Unknown alert type or good-till.";
		alert.put("type", request.get("type"));
		alert.put("goodtill", request.get("goodtill"));
		alert.put("alertprice", contract.format(price));
		alert.put("alertvolatility", String.valueOf(request.get("alertvolatility")));
		if ("1".equals(request.get("mode")))
			alert.put("active", "0".equals(request.get("active")) ? "0" : "1");
		alert.putIfAbsent("time", "");
		return null;
	}

	/** Fires the waiting alerts of the contract that its new price reaches; true when one fired. */
	static boolean fire(List<Map<String, String>> alerts, PriceModel.Contract contract) {
		boolean fired = false;
		synchronized (alerts) {
			for (Map<String, String> alert : alerts) {
				if (!"1".equals(alert.get("active")) || !contract.name.equals(alert.get("contract")))
					continue;
				String type = alert.get("type");
				double price = Double.parseDouble(alert.get("alertprice"));
				double market = "0".equals(type) || "1".equals(type) ? contract.bid : contract.ask;
				if ("0".equals(type) || "4".equals(type) ? market >= price : market <= price) {
					alert.put("active", "0");
					alert.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					fired = true;
				}
			}
		}
		return fired;
	}

	/** getNews.asp?<coded query>: the announcement's page in the asked language; 404 for an unknown one. */
	static void serveNews(HttpExchange exchange) throws IOException {
		ArcFourState codec = new ArcFourState(false);
		codec.setKey(AppConfig.encodedStringC);
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : codec.decrypt(query == null ? "" : query).split("&"))
			if (pair.indexOf('=') > 0)
				fields.put(pair.substring(0, pair.indexOf('=')),
						URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		String lang = fields.getOrDefault("lang", "");
		Map<String, String> item = null;
		for (Map<String, String> a : PriceModel.readTable(ANNOUNCEMENTS))
			if (a.get("id").equals(fields.get("newsid")))
				item = a;
		if (item == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String html = "<html><body><h1>" + item.get("title" + lang) + "</h1><p>" + item.get("date") + "</p><p>"
				+ item.get("content" + lang) + "</p></body></html>";
		byte[] body = html.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
