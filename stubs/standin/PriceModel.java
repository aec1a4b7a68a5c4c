/*
 * Stand-in part: the contracts and their moving prices that the trade/price server stand-in (and
 * the other price feed stand-ins) serve. Contracts come from a data file (contracts.txt beside this
 * file); their bids move by themselves on a timer, listeners hear every move, and each contract
 * keeps its price history: a generated past (hourly for five years, then by the minute for the last
 * two days, ending at the start price) followed by every move since. A test may set a price.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public final class PriceModel {
	public static final String CONTRACTS = "stubs/standin/contracts.txt";

	/** A price at a time (epoch ms). */
	public static final class Tick {
		public final long time;
		public final double bid, ask;

		Tick(long time, double bid, double ask) {
			this.time = time;
			this.bid = bid;
			this.ask = ask;
		}
	}

	public static final class Contract {
		public final String name;
		/** The data file's fields (mkt, cs, dp, bc, cc, names, ...), sent as they are in the snapshot. */
		public final Map<String, String> fields;
		public final int decimals;
		public final double spread;
		public volatile double bid, ask, high, low;
		final List<Tick> moves = new ArrayList<Tick>();
		List<Tick> past;

		Contract(Map<String, String> fields) {
			this.fields = fields;
			name = fields.get("mkt");
			decimals = Integer.parseInt(fields.get("dp"));
			spread = Double.parseDouble(fields.remove("spread"));
			bid = high = low = Double.parseDouble(fields.remove("bid"));
			ask = round(bid + spread);
		}

		double round(double price) {
			return Math.round(price * Math.pow(10, decimals)) / Math.pow(10, decimals);
		}

		/** The price as the client reads it, with the contract's decimals. */
		public String format(double price) {
			return String.format(Locale.ROOT, "%." + decimals + "f", price);
		}
	}

	public final Map<String, Contract> contracts = new LinkedHashMap<String, Contract>();
	private final List<Consumer<Contract>> listeners = new CopyOnWriteArrayList<Consumer<Contract>>();
	private final Random random = new Random(1);
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "standin-prices");
		thread.setDaemon(true);
		return thread;
	});
	/** False stops the moves on the timer (set() still works), so a test's prices stay as it set them. */
	public volatile boolean moving = true;

	/** Contracts from the file (see readTable); the bids move every period ms. */
	public PriceModel(String file, long period) throws IOException {
		for (Map<String, String> fields : readTable(file)) {
			Contract contract = new Contract(fields);
			contracts.put(contract.name, contract);
		}
		timer.scheduleAtFixedRate(this::move, period, period, TimeUnit.MILLISECONDS);
	}

	/** A data file's rows: one a line, key=value fields joined by '|'; '#' starts a comment line. */
	static List<Map<String, String>> readTable(String file) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			Map<String, String> fields = new LinkedHashMap<String, String>();
			for (String field : line.trim().split("\\|"))
				fields.put(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
			rows.add(fields);
		}
		return rows;
	}

	public PriceModel() throws IOException {
		this(CONTRACTS, 1000);
	}

	public Contract get(String name) {
		return contracts.get(name);
	}

	public void addListener(Consumer<Contract> listener) {
		listeners.add(listener);
	}

	public void removeListener(Consumer<Contract> listener) {
		listeners.remove(listener);
	}

	/** Sets the contract's bid (the ask follows at the spread), records it and tells the listeners. */
	public void set(String name, double bid) {
		Contract c = contracts.get(name);
		synchronized (c) {
			c.bid = c.round(bid);
			c.ask = c.round(c.bid + c.spread);
			c.high = Math.max(c.high, c.bid);
			c.low = Math.min(c.low, c.bid);
			c.moves.add(new Tick(System.currentTimeMillis(), c.bid, c.ask));
		}
		for (Consumer<Contract> listener : listeners)
			listener.accept(c);
	}

	void move() {
		if (!moving)
			return;
		for (Contract c : contracts.values())
			if (random.nextBoolean())
				set(c.name, Math.max(c.spread, c.bid + c.round(random.nextGaussian() * c.spread)));
	}

	/** The contract's prices, oldest first: the generated past, then every move since the start. */
	public List<Tick> history(String name) {
		Contract c = contracts.get(name);
		synchronized (c) {
			if (c.past == null)
				c.past = generatePast(c, c.moves.isEmpty() ? System.currentTimeMillis() : c.moves.get(0).time);
			List<Tick> all = new ArrayList<Tick>(c.past);
			all.addAll(c.moves);
			return all;
		}
	}

	private static List<Tick> generatePast(Contract c, long end) {
		Random walk = new Random(c.name.hashCode());
		List<Tick> past = new ArrayList<Tick>();
		double price = c.moves.isEmpty() ? c.bid : c.moves.get(0).bid;
		long time = end - 60000;
		for (int step = 0; step < 5 * 365 * 24 + 2 * 24 * 60; step++) {
			boolean minutes = step < 2 * 24 * 60;
			price = Math.max(c.spread * 10, price + c.round(walk.nextGaussian() * c.spread * (minutes ? 1 : 6)));
			past.add(new Tick(time, price, c.round(price + c.spread)));
			time -= minutes ? 60000 : 3600000;
		}
		Collections.reverse(past);
		return past;
	}

	/** The full 7|4 snapshot of every contract, as the client wants it after a login or handshake. */
	public Frame snapshot() {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (Contract c : contracts.values()) {
			Map<String, String> item = new LinkedHashMap<String, String>(c.fields);
			item.put("bid", c.format(c.bid));
			item.put("ask", c.format(c.ask));
			item.put("hi", c.format(c.high));
			item.put("low", c.format(c.low));
			item.put("view", "1");
			items.add(item);
		}
		return new Frame(7, 4).put("full", "1").items(items);
	}

	/** A 7|4 price change of one contract. */
	public Frame tick(Contract c) {
		return new Frame(7, 4).put("noitem", "1").put("mkt1", c.name).put("bid1", c.format(c.bid))
				.put("ask1", c.format(c.ask)).put("hi1", c.format(c.high)).put("low1", c.format(c.low));
	}

	public void stop() {
		timer.shutdownNow();
	}
}
