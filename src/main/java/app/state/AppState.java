package app.state;

import app.model.BaseItem;
import app.model.Position;
import app.model.Quote;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's session state: accounts, contracts, prices, orders, positions and the rest that the
 * service fills from the server and the screens show. One instance, {@link #INSTANCE}.
 */
public final class AppState {
	/** The pending password change; EMPTY_SESSION when none was sent (made before INSTANCE, which uses it). */
	public static final app.session.SessionToken EMPTY_SESSION = new app.session.SessionToken("", true, false);
	public static final AppState INSTANCE = new AppState();

	/** The logged-in account's id, and the contract names it may trade. */
	public String accountId = "";
	public List<String> accountIds = new ArrayList<String>();
	public boolean sessionExpired = false;

	/** Contracts with their prices, by name. */
	public Map<String, Quote> quoteMap = new HashMap<String, Quote>();
	public Map<Integer, Position> positionMap = new HashMap<Integer, Position>();
	/** Working orders by reference. */
	public Map<Integer, BaseItem> orderMap = new HashMap<Integer, BaseItem>();

	/** Default lots per contract and the contract order, from the settings (PreferenceChangeListener). */
	public Map<String, BigDecimal> defaultVolumes = Collections.emptyMap();
	public List<String> contractSequence = Collections.emptyList();

	/** Drops the logged-in session's data (account, positions, orders, lists, results, login) at logout. */
	public void clear() {
		tradeOrder = null;
		positionMap = new HashMap<Integer, Position>();
		orderMap = new HashMap<Integer, BaseItem>();
		transactions.clear();
		positionList.clear();
		orderList.clear();
		labelItemMap.clear();
		labelItemList.clear();
		rangeItemMap.clear();
		rangeItemList.clear();
		symbolKeyMap.clear();
		symbolKeyList.clear();
		accountEntries = Collections.emptyList();
		priceAlerts = new ArrayList<app.data.OrderRecord>();
		firedAlerts = new ArrayList<app.data.OrderRecord>();
		announcements = Collections.emptyList();
		for (Quote quote : quoteMap.values()) {
			quote.buyOrders.clear();
			quote.sellOrders.clear();
			quote.buyList.clear();
			quote.sellList.clear();
		}
		session = EMPTY_SESSION;
		loginId = null;
		password = null;
	}

	public Quote getQuote(String name) {
		return quoteMap.get(name);
	}

	public Position getPosition(int id) {
		return positionMap.get(id);
	}

	/**
	 * The guest price feed's state: refreshType 1 before the first load, 3 when loaded, 4 when it
	 * must be polled again (ContractListGuestActivity); status is the connection status.
	 */
	public int refreshType = 1;
	public int status = 0;

	/** Login data the service keeps for the session (LoginHandler); pushToken is the push service's id. */
	public String loginId = null, password = null, pushToken = null;
	public app.session.SessionToken session = EMPTY_SESSION;
	/** The guest feed's heartbeat value sent by the screen, and the replies it asks for (empty: all). */
	public int heartbeatInterval = 0;
	public java.util.Set<String> includedResponses = new java.util.HashSet<String>();
	/** Orders sent and their results (ServerMessage), by pid. */
	public HashMap<String, app.model.ServerMessage> transactions = new HashMap<String, app.model.ServerMessage>();
	/** The server's clock, from its last time packet. */
	public java.util.Date serverTime = null;

	/** Each contract's trade defaults (default lot, slippage, limit, stop), by contract name. */
	public Map<String, app.data.PriceOptions> contractSettings = new HashMap<String, app.data.PriceOptions>();

	/** Lot limits used when a contract has none: minimum lot and lot step (0: none). */
	public static final class TradeLimits {
		public double minAmount, amountStep;
	}
	public TradeLimits tradeLimits = new TradeLimits();

	/** The logged-in account (AccountInfoHandler); its symbol is the account code. */
	public app.model.TradeOrder tradeOrder = null;

	/**
	 * Reads contractSettings from the DEFAULT_CONTRACT_SETTING preference, the entry of the
	 * logged-in account (tradeOrder.symbol) or "" when none; unreadable entries are left out.
	 */
	public void loadContractSettings() {
		com.lannevio.android.app.MobileTraderApplication application = com.lannevio.android.app.MobileTraderApplication.instance;
		Map<String, app.data.PriceOptions> settings = new HashMap<String, app.data.PriceOptions>();
		try {
			app.json.JsonParser all = new app.json.JsonParser(android.preference.PreferenceManager
					.getDefaultSharedPreferences(application).getString("DEFAULT_CONTRACT_SETTING", "{}"));
			app.json.JsonParser account = all.getObject(tradeOrder != null ? tradeOrder.symbol : "");
			for (String contract : account.values.keySet()) {
				try {
					settings.put(contract, app.format.NumberUtils.getContractSetting(account.getObject(contract)));
				} catch (Exception e) {
					// skip unreadable entries
				}
			}
		} catch (Exception e) {
			// no saved settings
		}
		contractSettings = settings;
	}

	/** Server-given switches for the screens. */
	public static final class Settings {
		public boolean newOrderEnabled = false;
	}
	public Settings settings = new Settings();

	/** Cash-movement history by ref (published unmodifiable), and the same records in order. */
	public Map<String, app.model.CashMovementRecord> cashMovementMap = Collections.emptyMap();
	public List<app.model.CashMovementRecord> cashMovementList = new ArrayList<app.model.CashMovementRecord>();
	/** Log of server messages by code. */
	public Map<Integer, app.model.LogEntry> logEntries = Collections.emptyMap();
	/** The cash request sent and awaiting its reply (pendingCashRequest), and the last one answered (cashRequest). */
	public data.CashMovementRequest pendingCashRequest = null, cashRequest = null;

	/** The broker's notices (announcements), as the server lists them. */
	public List<notices.Announcement> announcements = Collections.emptyList();

	/** The last cash movement request of the cash movement screen, and its result when it has come. */
	public notices.CashMovementNotice notice = null;

	public void clearRequest() {
		cashRequest = null;
		pendingCashRequest = null;
	}

	public void clearCashMovements() {
		cashMovementMap = Collections.emptyMap();
		cashMovementList.clear();
	}

	/** Server-given switches of the logged-in account. */
	public static final class AccountSettings {
		public boolean liquidateDisabled = false;
	}
	public AccountSettings accountSettings = new AccountSettings();

	/** A server-given session timeout in seconds, or -1 when the user's own setting applies. */
	public int timeoutSeconds = -1;

	/** Price alerts as the server lists them, and the ref of the one picked on the alert screens (-1: none). */
	public List<app.data.OrderRecord> priceAlerts = new ArrayList<app.data.OrderRecord>();
	/** The alerts that have fired, with their time (the alert history). */
	public List<app.data.OrderRecord> firedAlerts = new ArrayList<app.data.OrderRecord>();
	public int selectedOrderRef = -1;

	/** The price alert picked on the alert screens (selectedOrderRef), or null when none is. */
	public app.data.OrderRecord selectedOrder() {
		for (app.data.OrderRecord record : priceAlerts)
			if (record.ref == selectedOrderRef)
				return record;
		return null;
	}

	public void selectOrderRef(int ref) {
		selectedOrderRef = ref;
	}

	/**
	 * The server's lists (TradeResponseHandler), each by id and in order: pending orders, extended
	 * orders, closed deal pairs (by "bno|sno"), open positions and working orders (orderMap).
	 */
	public Map<Integer, app.model.LabelItem> labelItemMap = new HashMap<Integer, app.model.LabelItem>();
	public List<app.model.LabelItem> labelItemList = new ArrayList<app.model.LabelItem>();
	public Map<Integer, app.model.RangeItem> rangeItemMap = new HashMap<Integer, app.model.RangeItem>();
	public List<app.model.RangeItem> rangeItemList = new ArrayList<app.model.RangeItem>();
	public Map<String, app.model.SymbolKey> symbolKeyMap = new HashMap<String, app.model.SymbolKey>();
	public List<app.model.SymbolKey> symbolKeyList = new ArrayList<app.model.SymbolKey>();
	public List<Position> positionList = new ArrayList<Position>();
	public List<BaseItem> orderList = new ArrayList<BaseItem>();
	/** The user's bank accounts (published unmodifiable). */
	public List<app.account.AccountEntry> accountEntries = Collections.emptyList();

	/** Adds a log entry; the map is published unmodifiable, so it is replaced by a copy, keyed by the entry's seq. */
	public void addLogEntry(app.model.LogEntry entry) {
		Map<Integer, app.model.LogEntry> entries = new HashMap<Integer, app.model.LogEntry>(logEntries);
		entries.put(entry.seq, entry);
		logEntries = Collections.unmodifiableMap(entries);
	}

	/** Counts the list updates received from the server; each begins with beginUpdate(). */
	public int updateCount = 0;

	public void beginUpdate() {
		updateCount++;
	}

	/** Server texts by language (TranslationHandler): notices, detail notices (also "crypto_"+language). */
	public Map<String, String> messages = Collections.emptyMap();
	public Map<String, String> detailMessages = Collections.emptyMap();
	/** Whether the server gave a page text (pg) and a crypto page text (pgcrypt); the currencies for cash movements. */
	public boolean pageEnabled = false, cryptoPageEnabled = false;
	public java.util.Set<String> currencies = Collections.emptySet();

	/** Quotes the server dropped, kept so a returning contract keeps the user's state; the markets asked for. */
	public Map<String, Quote> cachedQuotes = new HashMap<String, Quote>();
	public ArrayList<String> subscribedMarkets = new ArrayList<String>();

	/** Adds or replaces a contract by its name. */
	public void addQuote(Quote quote) {
		quoteMap.put(quote.name, quote);
	}

	/**
	 * Content from the content server (news, news content, economic data, hour products, masters,
	 * day plans): each document's root object, and its entries by the key the lists pass on. Null
	 * until loaded.
	 */
	public HashMap<Integer, com.lannevio.android.hungkee.xml.News> newsItems = null;
	public com.lannevio.android.hungkee.xml.Newscontent newsContents = null;
	public HashMap<Integer, com.lannevio.android.hungkee.xml.Newscontent> newsContentItems = null;
	/** The masters, and their entries grouped by master (one group a page). */
	public com.lannevio.android.hungkee.xml.Master masters = null;
	public List<List<com.lannevio.android.hungkee.xml.Master>> masterGroups = new ArrayList<List<com.lannevio.android.hungkee.xml.Master>>();
	/** The day plans, and their strategies grouped by day (one day a page). */
	public com.lannevio.android.hungkee.xml.Strategy strategies = null;
	public List<List<com.lannevio.android.hungkee.xml.Strategy>> strategyDays = new ArrayList<List<com.lannevio.android.hungkee.xml.Strategy>>();
	/** The hour product and the master entry shown on the detail pages. */
	public com.lannevio.android.hungkee.xml.Hourproduct hourProduct = null;
	public com.lannevio.android.hungkee.xml.Master master = null;

	public static final class ContentCache {
		public com.lannevio.android.hungkee.xml.Economicdata economicDatas = null;
		public HashMap<Integer, com.lannevio.android.hungkee.xml.Economicdata> economicDataMap = null;
		/** An empty document until loaded: the hour product listing builds its adapter from it at once. */
		public com.lannevio.android.hungkee.xml.Hourproduct hourProducts = new com.lannevio.android.hungkee.xml.Hourproduct();
	}
	public ContentCache contentCache = new ContentCache();

	/** All contracts, in the saved order. */
	public ArrayList<Quote> getContracts() {
		return app.format.NumberUtils.streamContracts(this, true).collect(java.util.stream.Collectors.toCollection(ArrayList::new));
	}

	/** The enabled contracts, in the saved order. */
	public ArrayList<Quote> getVisibleQuotes() {
		return app.format.NumberUtils.streamContracts(this, false).collect(java.util.stream.Collectors.toCollection(ArrayList::new));
	}
}
