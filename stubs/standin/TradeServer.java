/*
 * Stand-in for the broker's trade/price server (MessagePacket frames, see Frame), which can't be
 * had. It listens on 127.0.0.1 at the port the app uses (15000) and holds accounts (Account, from
 * accounts.txt), contracts with moving prices (PriceModel) and each account's lists; it answers
 * every request from what it holds. A dispatch table maps a request's "type|subtype" to its
 * handler: this class handles log in (1|1), log out (1|2) and password change (2|46); every other
 * class of this package with a static install(TradeServer) method adds its own handlers when the
 * server starts.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TradeServer {
	public static final int PORT = 15000;
	public static final String DIR = "stubs/standin", ACCOUNTS = DIR + "/accounts.txt";
	/**
	 * The client applies the login's price snapshot up to 333 ms after it arrives and drops
	 * positions of contracts it doesn't know yet, so the positions follow the rest this much later.
	 */
	public static final long POSITIONS_DELAY = 1000;

	/** Answers one request of the client on its session. */
	public interface Handler {
		void handle(Session session, Frame request) throws IOException;
	}

	public final PriceModel prices;
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** The dispatch table: request "type|subtype" to its handler. */
	public final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	/** Run after a good login's own pushes, with the login request: areas push what the client needs then. */
	public final List<Handler> loginPushes = new CopyOnWriteArrayList<Handler>();
	public final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	/** For work a handler does later (delayed pushes). */
	public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "standin-trade-scheduler");
		thread.setDaemon(true);
		return thread;
	});
	private final AtomicInteger ids = new AtomicInteger(1000);
	private final ServerSocket serverSocket = new ServerSocket();

	public TradeServer(PriceModel prices, String accountsFile) throws IOException {
		this.prices = prices;
		for (Map<String, String> fields : PriceModel.readTable(accountsFile)) {
			Account account = new Account(fields);
			accounts.put(account.id, account);
		}
		on("1|1", this::login);
		on("1|2", this::logout);
		on("2|46", this::changePassword);
		installAreas();
		prices.addListener(contract -> broadcast(prices.tick(contract)));
	}

	/** The contracts and accounts of the data files, prices moving every second. */
	public TradeServer() throws IOException {
		this(new PriceModel(), ACCOUNTS);
	}

	public TradeServer start() throws IOException {
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket socket = serverSocket.accept();
					Session session = new Session(this, socket);
					sessions.add(session);
					Thread reader = new Thread(session, "standin-trade-session");
					reader.setDaemon(true);
					reader.start();
				}
			} catch (IOException e) {
				// stopped
			}
		}, "standin-trade-acceptor");
		acceptor.setDaemon(true);
		acceptor.start();
		return this;
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		for (Session session : sessions)
			session.close();
		scheduler.shutdownNow();
		prices.stop();
	}

	/** Adds (or replaces) the handler of requests "type|subtype". */
	public void on(String key, Handler handler) {
		handlers.put(key, handler);
	}

	/** A new id for an order, a position, a record, ... unique while the server runs. */
	public int nextId() {
		return ids.incrementAndGet();
	}

	/** Sends the frame to every session the account is logged in on. */
	public void push(Account account, Frame frame) {
		for (Session session : sessions)
			if (session.account == account)
				session.send(frame);
	}

	/** Sends the frame to every logged-in session. */
	public void broadcast(Frame frame) {
		for (Session session : sessions)
			if (session.account != null)
				session.send(frame);
	}

	void dispatch(Session session, Frame request) {
		Handler handler = handlers.get(request.key());
		if (handler == null) {
			if (request.type != 9)
				System.out.println("TradeServer: no handler for " + request);
			return;
		}
		try {
			handler.handle(session, request);
		} catch (IOException | RuntimeException e) {
			System.out.println("TradeServer: " + request.key() + " failed: " + e);
		}
	}

	/** Each class of this package with a static install(TradeServer) adds its handlers. */
	private void installAreas() {
		String[] names = new File(DIR).list((dir, name) -> name.endsWith(".java"));
		Arrays.sort(names);
		for (String name : names) {
			try {
				Class.forName("standin." + name.substring(0, name.length() - 5)).getMethod("install", TradeServer.class)
						.invoke(null, this);
			} catch (ClassNotFoundException | NoSuchMethodException e) {
				// not an area
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(name, e);
			}
		}
	}

	/**
	 * 1|1 {myid, passwd, ...}: a wrong id or password gets 1|1 {status 1, msg} and the connection
	 * closes. A good one gets 1|1 {status 0}, then what the client waits for: the price snapshot,
	 * the server time, the account summary, the cancelled and executed orders, the working orders,
	 * what the areas add, and (later) the positions; price changes follow while it stays.
	 */
	void login(Session session, Frame request) {
		Account account = accounts.get(request.get("myid"));
		if (account == null || !account.password.equals(request.get("passwd"))) {
			session.send(new Frame(1, 1).put("status", "1").put("msg", "Invalid user ID or password."));
			session.close();
			return;
		}
		session.send(new Frame(1, 1).put("status", "0"));
		session.send(prices.snapshot());
		session.account = account;
		session.send(new Frame(1, 3).put("servertime", System.currentTimeMillis()));
		session.send(account.summary());
		session.send(new Frame(2, 10).put("status", "4").items(account.list("cancelledOrders")));
		session.send(new Frame(2, 11).put("status", "4").items(account.list("executedOrders")));
		session.send(new Frame(3, 4).items(account.list("orders")));
		for (Handler push : loginPushes)
			try {
				push.handle(session, request);
			} catch (IOException e) {
				session.close();
			}
		scheduler.schedule(() -> {
			if (session.account == account)
				session.send(new Frame(3, 3).items(account.list("positions")));
		}, POSITIONS_DELAY, TimeUnit.MILLISECONDS);
	}

	/** 1|2: the session's account logs out and the connection closes. */
	void logout(Session session, Frame request) {
		session.close();
	}

	/** 2|46 {uid, opwd, npwd}: the new password holds when the old one is right; 2|46 {status, msg}. */
	void changePassword(Session session, Frame request) {
		Account account = accounts.get(request.get("uid"));
		boolean right = account != null && account == session.account && account.password.equals(request.get("opwd"));
		if (right)
			account.password = request.get("npwd");
		session.send(new Frame(2, 46).put("status", right ? "0" : "1")
				.put("msg", right ? "The password has been changed." : "The old password is wrong."));
	}
}
