/*
 * Stand-in for the chart's two feeds (StockChartController's host with its history and quote
 * ports, AppConfig.chartHost / chartHistoryPort / chartQuotePort), serving PriceModel's contracts
 * and prices. The history server speaks MarketFeedClient's CRLF conversation: on *REQUEST ID* it
 * sends the instrument list and a *PLATFORM_LOGIN* key, checks the client's RC4 reply ("mF" coded
 * with that key), then answers each *GET ALL DATA*SYM*<period> with bars of the contract's price
 * history (bids) in the client's data-line format, closed by *DATA_END*. The quote server takes
 * *LOGIN*token* and then sends every price move as "0 | SYM | bid | 0 | epochMillis".
 */
package standin;

import app.format.ArcFourState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class ChartFeedServer {
	public static final int HISTORY_PORT = 15010, QUOTE_PORT = 15011;
	/** Minutes of each period code the client asks for (1=1m, 6=5m, 7=15m, 8=30m, 2=1h, 9=2h, 10=4h); 3..5 are calendar periods. */
	static final Map<Integer, Integer> MINUTES = Map.of(1, 1, 6, 5, 7, 15, 8, 30, 2, 60, 9, 120, 10, 240);
	/** Bars sent for a request at most (the newest), and bars a data line holds at most. */
	static final int MAX_BARS = 2000, LINE_BARS = 100;

	public final PriceModel prices;
	private final ServerSocket historySocket, quoteSocket;
	private final List<OutputStream> quoteClients = new CopyOnWriteArrayList<OutputStream>();
	private final List<Socket> sockets = new CopyOnWriteArrayList<Socket>();
	private final Consumer<PriceModel.Contract> tick = this::tick;

	public ChartFeedServer(PriceModel prices) throws IOException {
		this.prices = prices;
		historySocket = new ServerSocket();
		quoteSocket = new ServerSocket();
	}

	public ChartFeedServer start() throws IOException {
		for (ServerSocket server : new ServerSocket[] {historySocket, quoteSocket}) {
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), server == historySocket ? HISTORY_PORT : QUOTE_PORT));
		}
		prices.addListener(tick);
		accept(historySocket, this::serveHistory);
		accept(quoteSocket, this::serveQuotes);
		return this;
	}

	public void stop() throws IOException {
		prices.removeListener(tick);
		historySocket.close();
		quoteSocket.close();
		for (Socket socket : sockets)
			socket.close();
	}

	interface Conversation {
		void serve(Socket socket) throws IOException;
	}

	private void accept(ServerSocket server, Conversation conversation) {
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket socket = server.accept();
					sockets.add(socket);
					Thread reader = new Thread(() -> {
						try (Socket s = socket) {
							conversation.serve(s);
						} catch (IOException e) {
							// the client went away
						}
						sockets.remove(socket);
					}, "standin-chart-session");
					reader.setDaemon(true);
					reader.start();
				}
			} catch (IOException e) {
				// stopped
			}
		}, "standin-chart-acceptor");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void serveHistory(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		PrintWriter out = new PrintWriter(socket.getOutputStream());
		String key = null;
		boolean loggedIn = false;
		for (String line; (line = in.readLine()) != null; out.flush()) {
			if (line.equals("*REQUEST ID*")) {
				StringBuilder list = new StringBuilder("*INSTRUMENT_START*");
				for (PriceModel.Contract contract : prices.contracts.values())
					list.append(contract.name).append("|0|0|0|0|-1|-1|false|").append(contract.decimals).append("|0|0|,");
				out.print(list.append("*INSTRUMENT_END*\r\n"));
				key = newKey();
				StringBuilder codes = new StringBuilder("*PLATFORM_LOGIN*");
				for (int n = 0; n < key.length(); n++)
					codes.append(n == 0 ? "" : ",").append(key.charAt(n) + 123);
				out.print(codes.append("\r\n"));
			} else if (line.startsWith("*PLATFORM_LOGIN*") && key != null) {
				ArcFourState rc4 = new ArcFourState(false);
				rc4.setKey(key);
				loggedIn = "mF".equals(rc4.decrypt(line.split("\\*")[2]));
				out.print(loggedIn ? "*SUC_PLATFORM_LOGIN*" + rc4.encrypt(String.valueOf(System.currentTimeMillis())) + "*\r\n"
						: "*PLATFORM_FAIL_LOGIN*\r\n");
			} else if (line.startsWith("*GET ALL DATA*") && loggedIn) {
				String[] fields = line.split("\\*");
				for (String data : dataLines(fields[2], Integer.parseInt(fields[3])))
					out.print(data + "\r\n");
				out.print("*DATA_END*" + fields[2] + "-" + fields[3] + "\r\n");
			}
		}
	}

	private static String newKey() {
		SecureRandom random = new SecureRandom();
		char[] key = new char[8];
		for (int n = 0; n < key.length; n++)
			key[n] = (char) ('a' + random.nextInt(26));
		return new String(key);
	}

	/** The start of the period (code) that holds the time (epoch ms); days, weeks and months in UTC. */
	static long periodStart(int period, long time) {
		Integer minutes = MINUTES.get(period);
		if (minutes != null)
			return time - Math.floorMod(time, minutes * 60000L);
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(time - Math.floorMod(time, 86400000L));
		if (period == 4)
			calendar.add(Calendar.DAY_OF_MONTH, -Math.floorMod(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY, 7));
		else if (period == 5)
			calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTimeInMillis();
	}

	/**
	 * The newest bars of the contract's bids for the period: a line's first bar is
	 * "TD" + SYM>period>epochSeconds, later ones minutes since the bar before; values are integers
	 * x 10^decimals written as O, H-O, H-L, C-L. An unknown contract has none.
	 */
	List<String> dataLines(String symbol, int period) {
		List<String> lines = new ArrayList<String>();
		PriceModel.Contract contract = prices.get(symbol);
		if (contract == null)
			return lines;
		List<long[]> bars = new ArrayList<long[]>();
		long[] bar = null;
		for (PriceModel.Tick tick : prices.history(symbol)) {
			long start = periodStart(period, tick.time);
			long price = Math.round(tick.bid * Math.pow(10, contract.decimals));
			if (bar == null || bar[0] != start)
				bars.add(bar = new long[] {start, price, price, price, price});
			bar[2] = Math.max(bar[2], price);
			bar[3] = Math.min(bar[3], price);
			bar[4] = price;
		}
		bars = bars.subList(Math.max(0, bars.size() - MAX_BARS), bars.size());
		StringBuilder line = null;
		for (int n = 0; n < bars.size(); n++) {
			long[] b = bars.get(n);
			if (n % LINE_BARS == 0) {
				if (line != null)
					lines.add(line.toString());
				line = new StringBuilder("TD").append(symbol).append('>').append(period).append('>').append(b[0] / 1000);
			} else {
				line.append(';').append((b[0] - bars.get(n - 1)[0]) / 60000);
			}
			line.append('|').append(b[1]).append('+').append(b[2] - b[1]).append('-').append(b[2] - b[3]).append('+')
					.append(b[4] - b[3]).append("|0|0");
		}
		if (line != null)
			lines.add(line.toString());
		return lines;
	}

	private void serveQuotes(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		String login = in.readLine();
		if (login == null || !login.matches("\\*LOGIN\\*[^*]+\\*"))
			return;
		OutputStream out = socket.getOutputStream();
		quoteClients.add(out);
		try {
			while (in.readLine() != null) {
				// the client only listens
			}
		} finally {
			quoteClients.remove(out);
		}
	}

	/** Sends the contract's new bid, at the time of its last move, to every logged-in quote client. */
	void tick(PriceModel.Contract contract) {
		long time;
		synchronized (contract) {
			time = contract.moves.get(contract.moves.size() - 1).time;
		}
		byte[] line = ("0 | " + contract.name + " | " + contract.format(contract.bid) + " | 0 | " + time + "\n")
				.getBytes(StandardCharsets.ISO_8859_1);
		for (OutputStream out : quoteClients) {
			try {
				out.write(line);
				out.flush();
			} catch (IOException e) {
				quoteClients.remove(out);
			}
		}
	}
}
