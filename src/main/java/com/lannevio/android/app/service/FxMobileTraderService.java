package com.lannevio.android.app.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lannevio.android.app.MobileTraderApplication;

import app.connection.ConnectionManager;
import app.format.ArcFourState;
import app.format.MainThreadExecutor;
import app.format.MessagePacket;
import app.format.NumberUtils;
import app.handlers.PreferenceChangeListener;
import app.market.feed.AccountInfoHandler;
import app.market.feed.MarketUpdateHandler;
import app.market.feed.NoticeHandler;
import app.market.feed.ServiceHandler;
import app.market.feed.SessionResponseHandler;
import app.market.feed.TradeResponseHandler;
import app.market.feed.TranslationHandler;
import app.messages.LoginHandler;
import app.messages.LogoutHandler;
import app.messages.MessageHandler;
import app.messages.MessageProcessor;
import app.messages.PasswordChangeHandler;
import app.messages.RegisterClientProcessor;
import app.messages.ServiceMessageProcessor;
import app.model.BaseItem;
import app.model.Position;
import app.model.ServerMessage;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The bound service that speaks to the broker's servers and hands their replies to the screens
 * through Messengers.
 *
 * Screens send a Message whose what is one of the request codes below; {@link #messageHandlers}
 * picks the handler. Replies and events go back to every registered client with
 * {@link #dispatch(int, Bundle)}. A request code with no handler is a page request: it is passed
 * on to the clients unchanged.
 *
 * Server packets are routed by "type|subtype" through {@link #responseHandlers}; a reply uses the
 * type|subtype of the request it answers where there is one.
 */
public class FxMobileTraderService extends Service {
	/** Request codes (Message.what) a screen sends to add / remove its reply Messenger. */
	public static final int REGISTER_CLIENT = 1;
	public static final int UNREGISTER_CLIENT = 2;

	// Codes the screens already send (page requests with a handler of their own).
	/** {contract[, bs]}: select the contract and open the deal screen (client code 7). */
	public static final int OPEN_DEAL = 7;
	/** {contract, bs, l/s, did}: select the contract and side (client code 10). */
	public static final int SELECT_DEAL = 17;
	/** {ref:int}: select a pending order for editing (client code 11). */
	public static final int EDIT_ORDER = 20;
	/** Open the position page (client code 33). */
	public static final int OPEN_POSITIONS = 33;
	/** {ref:String} or {contract}: select a price alert (client code 79). */
	public static final int SELECT_PRICE_ALERT = 93;
	/** Account requests sent by the cash movement screen on connect. */
	public static final int REQUEST_BANK_INFO = 70;
	public static final int REQUEST_DEPOSIT_INFO = 76;
	/** A deposit (arg1 1), withdrawal (2) or withdrawal cancel (3): {request: fields, requestID}, see ArcFourState.requestCashMovement. */
	public static final int CASH_MOVEMENT = 69;
	/** Guest price feed, arg1 = command (0 start, 1 next host, 2 close, 3 stop), arg2 = heartbeat. */
	public static final int GUEST_FEED = 10077;

	// Codes for the requests whose senders are the login screen and the ArcFourState helpers.
	/** {ptype, login_id, connidx, password, otp}. */
	public static final int LOGIN = 101;
	/** {redirect}: log out; redirect=false keeps the screen. */
	public static final int LOGOUT = 102;
	/** {opwd, npwd}. */
	public static final int CHANGE_PASSWORD = 103;
	/** Order packet 4|1; see ArcFourState.sendOrder. */
	public static final int PLACE_ORDER = 104;
	/** {mode, contract, acc, ...}: price alert add (0), edit (1), delete (2). */
	public static final int PRICE_ALERT = 105;
	/** {MESSAGE}. */
	public static final int REPORT_ERROR = 106;
	/** {act, ac, ...}: deal frame open/close check. */
	public static final int DEAL_FRAME = 107;
	/** Closes the service's server connection. */
	public static final int CLOSE_SERVICE = 108;
	/** {fd, td}: dated queries 2|11, 2|10, 2|32 and cash-movement history 2|64. */
	public static final int REQUEST_ORDERS = 109;
	public static final int REQUEST_CANCELLED_ORDERS = 110;
	public static final int REQUEST_HISTORY = 111;
	public static final int REQUEST_CASH_MOVEMENTS = 112;
	/** Row taps on the liquidation history, cancelled and executed order lists (ClickActionListener2 5, 0, 3). */
	public static final int SHOW_LIQUIDATION_DETAIL = 37;
	public static final int SHOW_CANCELLED_ORDER_DETAIL = 38;
	public static final int SHOW_EXECUTED_ORDER_DETAIL = 39;
	/** Drops the session and goes back to the login page (the other logout path). */
	public static final int SWITCH_SERVER_LOGOUT = 113;
	/** {contract}: select the contract and open the chart screen (page 15); the contract detail's chart button. */
	public static final int SHOW_CHART = 114;
	/** {orderno}: cancels the working order (OrderDetailDialog, RunningOrderListActivity's multi-cancel). */
	public static final int CANCEL_ORDER = 19;
	/** Changes or cancels a working order: packet 4|1 with its orderno; see ArcFourState.changeBundle. */
	public static final int CHANGE_ORDER = 120;
	/** To the clients: {MESSAGE} the text of an order's result (the 4|1 reply), shown when POP_UP_SYSTEM_MSG is on. */
	public static final int ORDER_RESULT = 121;

	/** Seconds between runs of {@link #activeTasks} (the guest feed's watchdog closes its socket). */
	public static final int TASK_PERIOD_SECONDS = 30;

	public final List<Messenger> clients = new CopyOnWriteArrayList<Messenger>();
	public final Map<Integer, MessageHandler> messageHandlers = new HashMap<Integer, MessageHandler>();
	public final Map<String, ServiceHandler> responseHandlers = new ConcurrentHashMap<String, ServiceHandler>();
	/** Tasks run every {@link #TASK_PERIOD_SECONDS} while present. */
	public final Set<Runnable> activeTasks = ConcurrentHashMap.newKeySet();
	public final MainThreadExecutor mainExecutor = new MainThreadExecutor();
	public ScheduledExecutorService scheduler;
	public ScheduledFuture idleFuture;
	public Handler handler;
	public Messenger messenger;
	public MobileTraderApplication app;
	/** The connection to the trade/price server, set by {@link #connect(int, String)}. */
	public ConnectionManager connectionManager;
	public Consumer<Locale> localeListener;
	public PreferenceChangeListener preferenceListener;
	public boolean loggingOut, closed, connecting, tradeDayEnded;

	@Override
	public void onCreate() {
		super.onCreate();
		app = (MobileTraderApplication) getApplication();
		scheduler = Executors.newSingleThreadScheduledExecutor();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				handleRequest(message);
			}
		};
		messenger = new Messenger(handler);
		localeListener = this::applyLocale;

		messageHandlers.put(REGISTER_CLIENT, new RegisterClientProcessor());
		messageHandlers.put(UNREGISTER_CLIENT, new MessageProcessor(21));
		messageHandlers.put(OPEN_DEAL, new ServiceMessageProcessor(20));
		messageHandlers.put(SELECT_DEAL, new MessageProcessor(6));
		messageHandlers.put(EDIT_ORDER, new ServiceMessageProcessor(23));
		messageHandlers.put(OPEN_POSITIONS, new MessageProcessor(3));
		messageHandlers.put(SELECT_PRICE_ALERT, new MessageProcessor(1));
		messageHandlers.put(REQUEST_BANK_INFO, new ServiceMessageProcessor(0));
		messageHandlers.put(REQUEST_DEPOSIT_INFO, new ServiceMessageProcessor(3));
		messageHandlers.put(CASH_MOVEMENT, new app.messages.CashMovementProcessor());
		messageHandlers.put(GUEST_FEED, new app.messages.ConnectionManager(mainExecutor));
		messageHandlers.put(LOGIN, new LoginHandler());
		messageHandlers.put(LOGOUT, new LogoutHandler());
		messageHandlers.put(CHANGE_PASSWORD, new PasswordChangeHandler());
		messageHandlers.put(PLACE_ORDER, new MessageProcessor(16));
		messageHandlers.put(CHANGE_ORDER, new ServiceMessageProcessor(5));
		messageHandlers.put(CANCEL_ORDER, (m, s) -> {
			BaseItem order = s.app.appState.orderMap.get(m.getData().getInt("orderno"));
			Message change = Message.obtain(null, CHANGE_ORDER);
			if (order != null)
				change.setData(ArcFourState.changeBundle(order, "2", NumberUtils.formatLot(order.amount / order.quote.digits),
						order.stopLoss, order.price, order.goodTill));
			return order != null && s.messageHandlers.get(CHANGE_ORDER).handle(change, s);
		});
		messageHandlers.put(PRICE_ALERT, new MessageProcessor(17));
		messageHandlers.put(REPORT_ERROR, new MessageProcessor(18));
		messageHandlers.put(DEAL_FRAME, new MessageProcessor(19));
		messageHandlers.put(CLOSE_SERVICE, new MessageProcessor(20));
		messageHandlers.put(REQUEST_ORDERS, new ServiceMessageProcessor(1));
		messageHandlers.put(REQUEST_CANCELLED_ORDERS, new ServiceMessageProcessor(6));
		messageHandlers.put(REQUEST_HISTORY, new ServiceMessageProcessor(8));
		messageHandlers.put(REQUEST_CASH_MOVEMENTS, new ServiceMessageProcessor(2));
		messageHandlers.put(SWITCH_SERVER_LOGOUT, new ServiceMessageProcessor(4));
		messageHandlers.put(SHOW_CHART, new ServiceMessageProcessor(14));
		// A history row was picked (app.selectedAccountType / selectedProduct is set): the screen shows its detail.
		messageHandlers.put(SHOW_LIQUIDATION_DETAIL, (m, s) -> { s.dispatch(27, m.peekData()); return true; });
		messageHandlers.put(SHOW_CANCELLED_ORDER_DETAIL, (m, s) -> { s.dispatch(28, m.peekData()); return true; });
		messageHandlers.put(SHOW_EXECUTED_ORDER_DETAIL, (m, s) -> { s.dispatch(29, m.peekData()); return true; });

		MarketUpdateHandler marketHandler = new MarketUpdateHandler(this);
		responseHandlers.put("7|4", marketHandler);
		responseHandlers.put("7|7", marketHandler);
		responseHandlers.put("7|1", marketHandler);
		responseHandlers.put("3|1", new AccountInfoHandler(this));
		responseHandlers.put("3|2", new TranslationHandler(this));
		responseHandlers.put("2|70", new TradeResponseHandler(this, 0));
		responseHandlers.put("2|51", new TradeResponseHandler(this, 1));
		responseHandlers.put("2|10", new TradeResponseHandler(this, 2));
		responseHandlers.put("2|64", new TradeResponseHandler(this, 3));
		responseHandlers.put("7|2", new TradeResponseHandler(this, 4));
		responseHandlers.put("7|3", new TradeResponseHandler(this, 5));
		responseHandlers.put("2|11", new TradeResponseHandler(this, 6));
		responseHandlers.put("1|3", new TradeResponseHandler(this, 7));
		responseHandlers.put("2|32", new TradeResponseHandler(this, 8));
		// The deposit info request's answer: the cash terms and currencies, as in 3|2.
		responseHandlers.put("2|63", new TranslationHandler(this));
		responseHandlers.put("3|3", new TradeResponseHandler(this, 10));
		responseHandlers.put("3|4", new TradeResponseHandler(this, 11));
		responseHandlers.put("4|1", new TradeResponseHandler(this, 12));
		responseHandlers.put("2|106", new NoticeHandler(this, 0));
		responseHandlers.put("3|5", new NoticeHandler(this, 1));
		responseHandlers.put("2|86", new TradeResponseHandler(this, 9));
		responseHandlers.put("1|1", new SessionResponseHandler(this, 0));
		responseHandlers.put("2|46", new SessionResponseHandler(this, 1));

		// On the main thread, where the server's frames are handled too.
		scheduler.scheduleWithFixedDelay(() -> mainExecutor.execute(this::runActiveTasks), TASK_PERIOD_SECONDS, TASK_PERIOD_SECONDS, TimeUnit.SECONDS);
		preferenceListener = new PreferenceChangeListener(this, 2);
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(preferenceListener);
		// The saved contract order is read when it changes, and once at the start.
		preferenceListener.onSharedPreferenceChanged(PreferenceManager.getDefaultSharedPreferences(this), "CONTRACT_SEQUENCE_SORT");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(preferenceListener);
		cleanup();
		if (connectionManager != null)
			connectionManager.close();
		scheduler.shutdownNow();
		super.onDestroy();
	}

	/** Runs the handler registered for the request's what; an unknown what is passed on to the clients. */
	public void handleRequest(Message message) {
		MessageHandler messageHandler = messageHandlers.get(message.what);
		if (messageHandler == null) {
			dispatch(message.what, message.peekData());
			return;
		}
		try {
			messageHandler.handle(message, this);
		} catch (RuntimeException e) {
			Log.e("FxMobileTraderService", "request " + message.what, e);
		}
	}

	/** Sends what (with a copy of data) to every registered client; clients that are gone are dropped. */
	public void dispatch(int what, Bundle data) {
		for (Messenger client : clients) {
			Message message = Message.obtain(null, what);
			if (data != null)
				message.setData(new Bundle(data));
			message.replyTo = messenger;
			try {
				client.send(message);
			} catch (RemoteException e) {
				clients.remove(client);
			}
		}
	}

	/** After prices change: recomputes the open positions' profit from the new prices. */
	public void flushQueue() {
		updatePositions();
	}

	/** Recomputes each open position's profit and loss. */
	public void updatePositions() {
		for (Position position : new ArrayList<Position>(app.appState.positionMap.values())) {
			try {
				position.updateProfit();
			} catch (RuntimeException e) {
				Log.w("FxMobileTraderService", "position " + position.id, e);
			}
		}
	}

	/** Opens the trade/price server connection; packets read from it go to {@link #responseHandlers}. */
	public void connect(int port, String host) throws IOException {
		connecting = true;
		loggingOut = false;
		closed = false;
		if (connectionManager != null)
			connectionManager.close();
		if (host == null)
			throw new java.net.UnknownHostException("no server to connect to");
		connectionManager = new ConnectionManager(new Socket(host, port), this);
		app.connected = true;
	}

	/** Sends a packet to the trade/price server, encrypted. */
	public void send(MessagePacket packet) throws IOException {
		connectionManager.send(packet.serialize(true));
	}

	/** Called by the connection when its socket closes. Unless that was asked for, tells the clients (21). */
	public void onConnectionClosed(ConnectionManager closedConnection) {
		if (closedConnection != connectionManager)
			return;
		app.connected = false;
		if (!loggingOut && !closed) {
			app.reconnecting = false;
			dispatch(21, null);
			dispatch(0, null);
		}
	}

	/** Leaves the connected state: stops the session timers. The caller closes the socket. */
	public void disconnect() {
		app.connected = false;
		app.stopTimers();
	}

	/** Clears what the service kept for the session that ends. */
	public void resetState() {
		connecting = false;
		tradeDayEnded = false;
		app.receivedSnapshot = false;
		activeTasks.clear();
	}

	/** Stops the session and the idle timer before the service closes. */
	public void cleanup() {
		disconnect();
		resetState();
		if (idleFuture != null)
			idleFuture.cancel(false);
	}

	/** Adds a message (a pending order, a trade result) to the transaction list, keyed by its pid. */
	public void addMessage(ServerMessage message) {
		app.appState.transactions.put(message.ticket, message);
	}

	/** Stores the changed message under its pid again, so the transaction list shows the change. */
	public void saveMessage(ServerMessage message) {
		app.appState.transactions.put(message.ticket, message);
	}

	public ServerMessage findMessage(String pid) {
		return app.appState.transactions.get(pid);
	}

	public void runActiveTasks() {
		for (Runnable task : activeTasks)
			task.run();
	}

	/** Makes the service's strings follow the language the user picked. */
	public void applyLocale(Locale locale) {
		Configuration configuration = new Configuration(getResources().getConfiguration());
		configuration.setLocale(locale);
		getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
	}
}
