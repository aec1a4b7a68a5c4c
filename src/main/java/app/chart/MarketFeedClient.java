/*
 * Polling client for a line-based market feed: run reads each waiting line from the connection and
 * dispatches it by its star-delimited tag, building a TradingSession per symbol from instrument
 * lists and filling each session's time scales with price bars from data messages. Outgoing
 * messages go straight to the connection when one exists; otherwise they wait in pendingMessages
 * until retrieveAll flushes them. handleLogin derives a key from the server's login challenge and
 * answers with an encrypted login, and that key is reused when the success reply is parsed.
 * seriesByName is shared by every handler and is filled only from instrument lists, so data for a
 * symbol must arrive after its instrument entry.
 */
package app.chart;

import app.format.ArcFourState;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public final class MarketFeedClient extends PollingTask implements Observer {
	/**
	 * Customer identity used by retrieveAll; on the first call it is created, and the server is
	 * asked for an id instead of being sent one.
	 */
	public ChannelReader session;
	/**
	 * Maps each symbol to its TradingSession; entries come from instrument lists, and each new
	 * session gets this client as an observer.
	 */
	public HashMap seriesByName = new HashMap();
	public HistoryLoader listener;
	/**
	 * Login key built in handleLogin and passed to DateUtils.parseFields when a platform login
	 * succeeds; it stays empty until a login challenge arrives.
	 */
	public String key = "";
	/**
	 * Messages produced while there is no connection; retrieveAll sends them in the order they
	 * were added.
	 */
	public LinkedList pendingMessages = new LinkedList();
	/** Set by NioConnectionLoop once a socket is adopted, so it connects only once. */
	public boolean connected = false;

	public MarketFeedClient(HistoryLoader listener) {
		this.listener = listener;
	}

	/**
	 * Skips the 16-character tag, then turns each comma-separated number into one key character by
	 * subtracting 123 and wrapping into 0..255: 130 gives 7, and 50 gives -73, which becomes 183.
	 * Tokens that are not numbers add nothing.
	 */
	public final void handleLogin(String msg) {
		StringTokenizer tokenizer = new StringTokenizer(msg.substring(16), ",");
		StringBuffer keyBuffer = new StringBuffer();
		while (tokenizer.hasMoreTokens()) {
			try {
				int val = Integer.parseInt(tokenizer.nextToken()) - 123;
				if (val < 0) {
					val += 256;
				}

				keyBuffer.append((char) val);
			} catch (Exception e) {
				// tokens that are not numbers are skipped
			}
		}

		key = keyBuffer.toString();

		// If the key is longer than 256 characters, the state gets no key schedule and is used as
		// it was constructed.
		ArcFourState rc4 = new ArcFourState(false);

		if ((key != null) && (key.length() <= 256)) {
			byte[] bytes = null;
			try {
				bytes = key.getBytes("UTF8");
			} catch (UnsupportedEncodingException e1) {
				bytes = null;
			}

			if (bytes != null) {
				// The finished permutation is copied into initialPermutation after scheduling.
				rc4.permutation = new int[256];
				rc4.initialPermutation = new int[256];

				for (int i = 0; i < 256; i++) {
					rc4.permutation[i] = i;
				}

				// RC4 key schedule
				int j = 0, position = 0;
				for (int i = 0; i < 256; i++) {
					// Key bytes are signed, so a byte above 127 adds a negative amount; the mask
					// applies to the whole sum and keeps position within 0..255.
					position = (position + bytes[j] + rc4.permutation[i] & 255);

					int temp = rc4.permutation[i];
					rc4.permutation[i] = rc4.permutation[position];
					rc4.permutation[position] = temp;

					// Cycles through the key bytes, repeating them when the key is shorter than
					// 256 bytes.
					j = (j + 1) % bytes.length;
				}

				for (int i = 0; i < 256; i++) {
					rc4.initialPermutation[i] = rc4.permutation[i];
				}
			}
		}

		String encryptedCode = rc4.encrypt("mF");
		String codes = rc4.encrypt("");

		// The reply holds the tag, the encrypted code, the encrypted empty codes and a literal 0,
		// each followed by a star.
		String loginString = "*PLATFORM_LOGIN*" + encryptedCode + "*" + codes + "*" + 0 + "*";
		if (connection != null) {
			connection.send(loginString);
		} else {
			pendingMessages.add(loginString);
		}
	}

	/**
	 * Handles three message shapes: *DATA_UPDATE* notifies the observers of one time scale,
	 * *DATA_END* gives a session fresh indicators, and anything else is a semicolon-separated list
	 * of bars added to a time scale. The second character of a bar message selects the timestamp
	 * handling, and 'U' shifts dates by the local time-zone offset.
	 */
	public final void handleData(String msg) {
		// Creates the shared pool with size 1024 on the first data message and reuses it
		// afterwards.
		if (ObjectPool.shared == null) {
			ObjectPool.shared = new ObjectPool();
			ObjectPool.shared.size = 1024;
		}

		int index = 0;
		HashMap mapSeries = seriesByName;
		if (!msg.startsWith("*DATA_END*")) {
			if (msg.startsWith("*DATA_UPDATE*")) {
				// Tokens are split on star, dash and pipe into the tag, the symbol and the
				// time-scale index; a symbol missing from seriesByName throws, and run catches it.
				StringTokenizer st = new StringTokenizer(msg, "*-|");
				st.nextToken();
				String symbol = st.nextToken();
				int idxmin = Integer.parseInt(st.nextToken());

				TradingSession tSession = (TradingSession) mapSeries.get(symbol);
				TechnicalIndicators2 ds = new TechnicalIndicators2();
				TimeScale period = tSession.getIndicator(idxmin);
				period.setChanged();
				period.notifyObservers(ds);
			} else {
				char type = msg.charAt(1);
				StringTokenizer st = new StringTokenizer(msg, ";");

				TradingSession tSession = null;
				TimeScale period = null;
				PricePoint last = null;
				Date date = null;
				// pre is the number of decimal places in the prices and stays 4 until a header
				// token sets it from the session; series is the time-scale index.
				int pre = 4, series = -1;

				while (st.hasMoreTokens()) {
					String tok = st.nextToken();
					// Processing of the rest of the message stops at a token that starts with
					// *DATA_START*.
					if (tok.startsWith("*DATA_START*")) {
						break;
					}

					// Each bar token reads mins|open+high-low+close|volume|ticks; every field is
					// cut out by searching for its delimiter after the previous one.
					index = 0;
					int actual = tok.indexOf('|', index);
					String mins = tok.substring(index, actual);

					index = actual + 1;
					actual = tok.indexOf('+', index);
					char[] open = new char[actual - index];
					System.arraycopy(tok.toCharArray(), index, open, 0, open.length);

					index = actual + 1;
					actual = tok.indexOf('-', index);
					char[] max = new char[actual - index];
					System.arraycopy(tok.toCharArray(), index, max, 0, max.length);

					index = actual + 1;
					actual = tok.indexOf('+', index);
					char[] min = new char[actual - index];
					System.arraycopy(tok.toCharArray(), index, min, 0, min.length);

					index = actual + 1;
					actual = tok.indexOf('|', index);
					char[] close = new char[actual - index];
					System.arraycopy(tok.toCharArray(), index, close, 0, close.length);

					index = actual + 1;
					actual = tok.indexOf('|', index);
					char[] volume = new char[actual - index];
					System.arraycopy(tok.toCharArray(), index, volume, 0, volume.length);

					char[] ticks = new char[tok.length() - actual - 1];
					System.arraycopy(tok.toCharArray(), actual + 1, ticks, 0, ticks.length);

					// Prices arrive as integers; volume and tick count are parsed but not kept.
					double o = DateUtils.toLong(open),
							h = DateUtils.toLong(max),
							l = DateUtils.toLong(min),
							c = DateUtils.toLong(close);
					DateUtils.toLong(volume);
					DateUtils.toLong(ticks);

					// A header token starting with 'T' carries the series name from its third
					// character up to the first '>', the time-scale index up to the next '>', and
					// after that a Unix time in seconds. Any other token gives minutes after the
					// previous bar's date.
					if (mins.charAt(0) == 'T') {
						String seriesName = tok.substring(2, mins.indexOf('>', 0));
						tSession = (TradingSession) mapSeries.get(seriesName);
						pre = tSession.sessionType;

						index = mins.indexOf('>', 0) + 1;
						actual = mins.indexOf('>', index) + 1;

						char[] serString = new char[actual - index - 1];
						System.arraycopy(tok.toCharArray(), index, serString, 0, serString.length);
						// Builds the index from its digits through DIGIT_VALUES, so "12" gives
						// 1*10+2 = 12.
						long value = DateUtils.DIGIT_VALUES[serString[0]];
						for (int n = 1; n < serString.length; n++) {
							value = (value * 10) + DateUtils.DIGIT_VALUES[serString[n]];
						}

						int idxmin = (int) value;
						series = idxmin;

						char[] timestamp = new char[mins.length() - actual];
						System.arraycopy(tok.toCharArray(), actual, timestamp, 0, timestamp.length);
						long millis = DateUtils.toLong(timestamp);
						millis *= 1000;

						date = new Date(millis);
						period = tSession.getIndicator(series);
					} else {
						// A relative offset: with the previous date at 10:00 and mins "5", this
						// bar starts at 10:05. A header token must come earlier in the same
						// message to set date.
						date = new Date(date.getTime() + (Integer.parseInt(mins) * 60000L));
					}

					// Divides by 10^pre, so with pre 4 a raw 12345 becomes 1.2345.
					double divisor = 1;
					for (int i = 0; i < pre; i++) {
						divisor *= 10;
					}

					o /= divisor;
					h /= divisor;
					l /= divisor;
					c /= divisor;

					// high, low and close are sent as differences
					h += o;
					// The low is measured down from the high and the close up from the low: open
					// 1.2000 with deltas 0.0050, 0.0100 and 0.0030 gives high 1.2050, low 1.1950
					// and close 1.1980.
					l = h - l;
					c += l;

					last = new PricePoint();

					if (type == 'U') {
						// getTimezoneOffset is in minutes, so 'U' bars start shifted by minus the
						// offset. Their end is set below, and only when the bar is new.
						DatedValue.calendar.setTime(date);
						DatedValue.calendar.add(Calendar.MINUTE, -DatedValue.calendar.getTime().getTimezoneOffset());
						last.start = DatedValue.calendar.getTime();
					} else {
						last.start = date;
						last.end = date;
					}

					last.openValue = o;
					last.highValue = h;
					last.lowValue = l;
					last.count = c;

					boolean already;
					// When the scale is enabled, cache keys are the start shifted by the time-zone
					// offset; otherwise they are the raw start in milliseconds. The same key is
					// rebuilt below for the insert.
					ConcurrentHashMap cache = period.cache;

					if (period.enabled) {
						DatedValue.calendar.setTime(last.start);
						DatedValue.calendar.add(Calendar.MINUTE, last.start.getTimezoneOffset());
						already = cache.containsKey(DatedValue.calendar.getTime().getTime());
					} else {
						already = cache.containsKey(last.start.getTime());
					}

					// A bar whose start key is already cached is skipped, so a resent bar does not
					// replace the stored one.
					if (!already) {
						long time;
						if (period.enabled) {
							DatedValue.calendar.setTime(last.start);
							DatedValue.calendar.add(Calendar.MINUTE, last.start.getTimezoneOffset());
							time = DatedValue.calendar.getTime().getTime();
						} else {
							time = last.start.getTime();
						}

						cache.put(time, last);
						period.formatDate(last.start);
						period.formatTick(last.start);

						// pending keeps insertion order; once it holds more than cacheSize bars,
						// the oldest is dropped from pending and its raw start time is removed
						// from cache.
						period.pending.addLast(last);
						if (period.pending.size() > period.cacheSize) {
							long key = ((DatedValue) period.pending.removeFirst()).start.getTime();
							period.cache.remove(new Long(key));
						}

						// The end is the start moved on by the scale's adjustCalendar; a half-hour
						// scale turns 10:47 into 11:00.
						Calendar instance = Calendar.getInstance();
						instance.setTime(last.start);
						period.adjustCalendar(instance);
						last.end = instance.getTime();
					}
				}
			}
		} else {
			// Gives the symbol's session a fresh TechnicalIndicators2 and marks it changed,
			// without notifying observers here.
			StringTokenizer st = new StringTokenizer(msg, "*-|");
			st.nextToken();
			String symbol = st.nextToken();
			int idxmin = Integer.parseInt(st.nextToken());

			TradingSession tSession = (TradingSession) mapSeries.get(symbol);
			tSession.currentData = new TechnicalIndicators2();
			tSession.setChanged();
			tSession.getIndicator(idxmin);
		}
	}

	/**
	 * Queued copies get a trailing CRLF, while direct sends pass the text unchanged.
	 */
	public final void sendOrQueue(String msg) {
		if (connection != null) {
			connection.send(msg);
		} else {
			pendingMessages.add(msg + "\r\n");
		}
	}

	/**
	 * Pauses polling, asks for all data, identifies the customer, requests recent bars for every
	 * time scale that holds any, then flushes the queue. The final flush calls connection.send
	 * directly, so a connection is needed whenever pendingMessages is not empty.
	 */
	public final void retrieveAll() {
		this.paused = true;
		sendOrQueue("*" + DateUtils.PRO_ID + "RETRIEVE ALL*");

		ObjectArrayList queue = new ObjectArrayList();
		StringBuilder sb = new StringBuilder();
		if (session == null) {
			session = new ChannelReader();
			queue.add("*REQUEST ID*");
		} else {
			// Registered customers send their id, name and key; other customers send only the id.
			if ((session.registeredKey != null) && (session.registeredName != null)) {
				sb.append("*REG CUSTOMER ID*")
						.append(session.customerId).append("*")
						.append(session.registeredName).append("*")
						.append(session.registeredKey);
			} else {
				sb.append("*CUSTOMER ID*")
						.append(session.customerId);
			}

			sb.append("*");
			queue.add(sb.toString());
		}

		for (int i = 0; i < queue.size; i++) {
			String m = (String) queue.get(i);

			if (connection != null) {
				connection.send(m);
			} else {
				pendingMessages.add(m);
			}
		}

		Set keySet = seriesByName.keySet();
		String first, round;
		for (Iterator iter = keySet.iterator(); iter.hasNext(); ) {
			first = (String) iter.next();
			TradingSession tSession = (TradingSession) seriesByName.get(first);

			// Checks time-scale indexes 1 through 8 for each symbol; only scales that hold bars
			// request data, passing the newest bar's start in milliseconds.
			int seriesCount = 8;
			for (int s = 1; s <= seriesCount; ++s) {
				TimeScale period = tSession.getIndicator(s);

				if (period.pending.size() > 0) {
					String time = Long.toString(((DatedValue) period.pending.getLast()).start.getTime());
					round = "*GET ALL DATA*" + first + "*" + s + "*" + time + "*";
					sendOrQueue(round);
				}
			}
		}

		while (pendingMessages.size() > 0) {
			String msg = (String) pendingMessages.removeFirst();
			connection.send(msg);
		}
	}

	/**
	 * Drains every waiting line. An exception while handling one line is printed and the loop
	 * moves on, and a failed read leaves the line empty.
	 */
	@Override
	public final void run() {
		while (connection != null && connection.hasMessage()) {
			try {
				String tmp = "";
				try {
					tmp = connection.readLine();
				} catch (IOException e) {
					e.printStackTrace();
				}

				tmp = tmp.trim();
				if (tmp.contains("*INSTRUMENT")) {
					if (tmp.startsWith("*INSTRUMENT_START*")) {
						// An instrument list is a set of comma-separated entries after the start
						// tag, ending when the remainder is exactly *INSTRUMENT_END*. Each entry
						// is pipe-separated: symbol, two ignored numbers, session type, ptTminus1,
						// idxMaxLim, expr, locked, idxta, two more ignored numbers, then key=value
						// pairs that each end with '|'.
						String line = tmp.substring(tmp.indexOf("*", 1) + 1);
						while (!line.equals("*INSTRUMENT_END*")) {
							String entry = line.substring(0, line.indexOf(","));
							String symbol = entry.substring(0, entry.indexOf("|"));
							entry = entry.substring(entry.indexOf("|") + 1);
							Integer.parseInt(entry.substring(0, entry.indexOf("|")));
							entry = entry.substring(entry.indexOf("|") + 1);
							Integer.parseInt(entry.substring(0, entry.indexOf("|")));
							entry = entry.substring(entry.indexOf("|") + 1);
							int sessionType = Integer.parseInt(entry.substring(0, entry.indexOf("|")));
							entry = entry.substring(entry.indexOf("|") + 1);
							int ptTminus1 = Integer.parseInt(entry.substring(0, entry.indexOf("|")));
							entry = entry.substring(entry.indexOf("|") + 1);
							int idxMaxLim = Integer.parseInt(entry.substring(0, entry.indexOf("|")));
							entry = entry.substring(entry.indexOf("|") + 1);
							int expr = Integer.parseInt(entry.substring(0, entry.indexOf("|")));
							entry = entry.substring(entry.indexOf("|") + 1);
							boolean locked = Boolean.parseBoolean(entry.substring(0, entry.indexOf("|")));
							entry = entry.substring(entry.indexOf("|") + 1);
							int idxta = Integer.parseInt(entry.substring(0, entry.indexOf("|")));
							entry = entry.substring(entry.indexOf("|") + 1);
							Integer.parseInt(entry.substring(0, entry.indexOf("|")));
							entry = entry.substring(entry.indexOf("|") + 1);
							Integer.parseInt(entry.substring(0, entry.indexOf("|")));
							String stringInfo = entry.substring(entry.indexOf("|") + 1);

							HashMap info = new HashMap();
							while (true) {
								if (stringInfo.trim().equals(""))
									break;

								String tok = stringInfo.substring(0, stringInfo.indexOf("|"));
								String key = tok.substring(0, tok.indexOf("="));
								String value = tok.substring(tok.indexOf("=") + 1);
								info.put(key, value);

								// Each pair is also stored in the shared TypedWrapper map as key
								// to (symbol to value), and the inner map is created the first
								// time a key is seen.
								if (TypedWrapper.instance == null) {
									TypedWrapper.instance = new TypedWrapper(1);
								}
								TypedWrapper cacheWrapper = TypedWrapper.instance;
								HashMap cache = (HashMap) cacheWrapper.value;
								if (!cache.containsKey(key)) {
									((HashMap) cacheWrapper.value).put(key, new HashMap());
								}

								HashMap weak = (HashMap) ((HashMap) cacheWrapper.value).get(key);
								weak.put(symbol, value);

								stringInfo = stringInfo.substring(stringInfo.indexOf("|") + 1);
							}

							TradingSession tSession = new TradingSession(sessionType, ptTminus1, idxMaxLim, expr, locked, idxta);

							line = line.substring(line.indexOf(",") + 1);
							// A symbol that is already present keeps its first session, and the
							// new one is discarded.
							if (!seriesByName.containsKey(symbol)) {
								seriesByName.put(symbol, tSession);
								tSession.addObserver(this);
							}
						}
					}
				} else if (tmp.contains("*PLATFORM_LOGIN*")) {
					handleLogin(tmp);
				} else if (tmp.contains("*PLATFORM_FAIL_LOGIN*")) {

				} else if (tmp.contains("*ACCOUNT_EXPIRY*")) {

				} else if (tmp.contains("*VERSION*")) {

				} else if (tmp.contains("*LANGUAGE_START")) {

				} else if (tmp.contains("*NEW CUSTOMER")) {

				} else if (tmp.contains("*SUC_LOGIN")) {

				} else if (tmp.contains("*SUC_PLATFORM_LOGIN")) {
					// Strips the tag up to the second star and the final character, then parses
					// the rest with the login key.
					String msg = tmp.substring(tmp.indexOf('*', 1) + 1, tmp.length() - 1);

					String[] fields = DateUtils.parseFields(key, msg);

					if (fields[0] != null) {
						Calendar instance = Calendar.getInstance();
						instance.add(Calendar.MINUTE,
								instance.getTime().getTimezoneOffset());
					}

					listener.requestAllData();
				} else if (tmp.contains("*REG_SUC*")) {

				} else if (tmp.contains("*REG_FAIL*")) {

				} else if (tmp.contains("*DELETE PROFILE*")) {

				} else if (tmp.contains("*EXPIRE_LOGIN*")) {

				} else if (tmp.contains("*EXIT")) {

				} else if (tmp.contains("*WAITING")) {

				} else if (tmp.contains("*DATA_START") || !tmp.contains("*DATA_END")) {
					// Lines containing *DATA_START, or not containing *DATA_END, only go to
					// handleData.
					handleData(tmp);
				} else {
					// A line with *DATA_END and no *DATA_START is handled and then makes the
					// listener load the series.
					handleData(tmp);
					listener.loadSeries();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void update(Observable o, Object arg) {
	}
}
