/*
 * Stand-in part: cash movements of the trade server stand-in (TradeServer). It keeps each
 * account's bank accounts (the "bank" field of accounts.txt: name:number, ...) and its cash
 * requests (the account's list "cashMovements"); whether the account may deposit or withdraw are
 * its ead / eaw fields (am > 0 stops both), which the account summary (3|1) tells the client too.
 * Requests and answers:
 * - 2|51 {acc}: the bank accounts, bn1..3 (bank) and ba1..3 (account number);
 * - 2|63 {acc}: the terms by language (1 en, 2 zh_CN, 3 zh_TW, 4 ja; "<br>" a new line): tm for
 *   withdrawals, dtm for deposits by bank, dcryptotm for crypto; pg and pgcrypt (the deposit
 *   methods offered) and the currencies a crypto deposit may turn into (noitem, currency<i>);
 * - 2|70 {acc, type, amount, ..., requestID}: a deposit (type 1), a withdrawal (2, the bank account
 *   number under "cur") or the cancel of a pending withdrawal (3, ref), checked by its rules and
 *   recorded; answered 2|70 {amt (negative for a withdrawal), status "0" done or "1" refused, msg,
 *   requestID}. A withdrawal holds its amount from the balance until it is cancelled; each
 *   balance change pushes the summary;
 * - 2|64 {fd, td, acc}: the requests made between the two days (yyyy-MM-dd): ref, ac, bn, ba, rd,
 *   up, lu, amt and st (1 verified, that is pending; 2 confirmed; 3 rejected; 4 cancelled).
 */
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Cash {
	public static final String BANKS = "bankAccounts", MOVEMENTS = "cashMovements";
	static final String[] LANGUAGES = {"en", "zh_CN", "zh_TW", "ja"};
	static final String[] CURRENCIES = {"USD", "HKD", "USDT"};
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** Moves each account's bank accounts from its data fields (not sent in the summary) to its list. */
	public static void install(TradeServer server) {
		for (Account account : server.accounts.values()) {
			String banks = account.fields.remove("bank");
			if (banks != null)
				for (String bank : banks.split(",")) {
					Map<String, String> entry = new LinkedHashMap<String, String>();
					entry.put("bn", bank.substring(0, bank.indexOf(':')));
					entry.put("ba", bank.substring(bank.indexOf(':') + 1));
					account.list(BANKS).add(entry);
				}
		}
		Cash cash = new Cash(server);
		server.on("2|51", cash::bankAccounts);
		server.on("2|63", cash::terms);
		server.on("2|70", cash::request);
		server.on("2|64", cash::history);
	}

	final TradeServer server;

	Cash(TradeServer server) {
		this.server = server;
	}

	/** The session's account when the request names it, else null (nothing is answered). */
	static Account account(Session session, Frame request) {
		Account account = session.account;
		return account != null && account.id.equals(request.get("acc")) ? account : null;
	}

	void bankAccounts(Session session, Frame request) {
		Account account = account(session, request);
		if (account == null)
			return;
		Frame answer = new Frame(2, 51);
		List<Map<String, String>> banks = account.list(BANKS);
		for (int i = 0; i < banks.size() && i < 3; i++)
			answer.put("bn" + (i + 1), banks.get(i).get("bn")).put("ba" + (i + 1), banks.get(i).get("ba"));
		session.send(answer);
	}

	void terms(Session session, Frame request) {
		if (account(session, request) == null)
			return;
		Frame answer = new Frame(2, 63);
		for (int i = 0; i < LANGUAGES.length; i++) {
			String language = " (" + LANGUAGES[i] + ")";
			answer.put("tm" + (i + 1), "Withdrawals are paid to your bank account within two working days." + language
					+ "<br>A pending withdrawal can be cancelled from the withdrawal history.");
			answer.put("dtm" + (i + 1), "Pay the amount into our bank account with your account number as the reference." + language);
			answer.put("dcryptotm" + (i + 1), "Send the coins to the wallet address shown after the request." + language);
		}
		answer.put("pg", "bank").put("pgcrypt", "crypto").put("noitem", CURRENCIES.length);
		for (int i = 0; i < CURRENCIES.length; i++)
			answer.put("currency" + (i + 1), CURRENCIES[i]);
		session.send(answer);
	}

	/** A deposit, withdrawal or cancel; reason is why it is refused (null: done). */
	void request(Session session, Frame request) {
		Account account = account(session, request);
		if (account == null)
			return;
		String type = request.get("type"), reason = null;
		double amount;
		try {
			amount = Double.parseDouble(request.get("amount"));
		} catch (RuntimeException e) {
			amount = 0;
		}
		synchronized (account) {
			if ("3".equals(type))
				reason = cancel(account, request.get("ref"));
			else if (!"1".equals(type) && !"2".equals(type))
				reason = "Unknown request.";
			else if (!allowed(account, "1".equals(type) ? "ead" : "eaw"))
				reason = "1".equals(type) ? "Deposits are not allowed for this account." : "Withdrawals are not allowed for this account.";
			else if (!(amount > 0))
				reason = "The amount must be above zero.";
			else if ("1".equals(type))
				record(account, amount, "", "");
			else if (amount > account.balance)
				reason = "The amount is more than the balance.";
			else
				reason = withdraw(account, amount, request.get("cur"));
			if (reason == null && !"1".equals(type))
				server.push(account, account.summary());
		}
		// The amount as the client reads it: negative for a withdrawal and its cancel.
		double signed = "1".equals(type) ? amount : -Math.abs(amount);
		session.send(new Frame(2, 70).put("amt", String.format(Locale.ROOT, "%.2f", signed))
				.put("status", reason == null ? "0" : "1").put("msg", reason == null ? "Done." : reason)
				.put("requestID", request.get("requestID")));
	}

	static boolean allowed(Account account, String permission) {
		return number(account.fields.get(permission)) > 0 && !(number(account.fields.get("am")) > 0);
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Holds the amount and records the withdrawal to one of the account's bank accounts; the refusal's reason or null. */
	String withdraw(Account account, double amount, String bankAccount) {
		for (Map<String, String> bank : account.list(BANKS))
			if (bank.get("ba").equals(bankAccount)) {
				account.balance -= amount;
				record(account, -amount, bank.get("bn"), bankAccount);
				return null;
			}
		return "Choose one of your bank accounts.";
	}

	/** Adds a pending (verified) request to the account's list. */
	void record(Account account, double amount, String bankName, String bankAccount) {
		Map<String, String> movement = new LinkedHashMap<String, String>();
		String now = LocalDateTime.now().format(TIME);
		movement.put("ref", String.valueOf(server.nextId()));
		movement.put("ac", account.id);
		movement.put("bn", bankName);
		movement.put("ba", bankAccount);
		movement.put("rd", now);
		movement.put("up", now);
		movement.put("lu", account.id);
		movement.put("amt", String.format(Locale.ROOT, "%.2f", amount));
		movement.put("st", "1");
		account.list(MOVEMENTS).add(movement);
	}

	/** Cancels the account's pending withdrawal ref; its amount goes back to the balance. */
	String cancel(Account account, String ref) {
		for (Map<String, String> movement : account.list(MOVEMENTS))
			if (movement.get("ref").equals(ref) && number(movement.get("amt")) < 0 && "1".equals(movement.get("st"))) {
				movement.put("st", "4");
				movement.put("up", LocalDateTime.now().format(TIME));
				account.balance -= number(movement.get("amt"));
				return null;
			}
		return "There is no pending withdrawal with this reference.";
	}

	void history(Session session, Frame request) {
		Account account = account(session, request);
		if (account == null)
			return;
		String from = request.get("fd"), to = request.get("td");
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		synchronized (account) {
			for (Map<String, String> movement : account.list(MOVEMENTS)) {
				String day = movement.get("rd").substring(0, 10);
				if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0)
					found.add(new LinkedHashMap<String, String>(movement));
			}
		}
		session.send(new Frame(2, 64).items(found));
	}
}
