/*
 * Holds the process-wide state of a trading client: the selected account and product, server
 * address lists, session timers, cached content objects and a background price executor.
 * attachBaseContext wraps the base context in a locale-aware wrapper built from the saved locale
 * preference. onCreate relaxes the main thread's StrictMode policy, fills the static lookup tables
 * in AppConfig and LanguageTables, initializes AppConfig, registers the preference listener and
 * only then publishes the static instance. Server lists grow through addPriceServers and
 * addTradeServers, which parse a JSON "server_conn" array with parseServerList and split
 * semicolon-joined hosts and ports. The two timer threads count down in one-second steps and call
 * onSessionTimeout on their callback, and stopTimers flags them to stop and drops the references.
 */
package com.lannevio.android.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.lannevio.android.hungkee.xml.Economicdata;
import com.lannevio.android.hungkee.xml.Hourproduct;
import com.lannevio.android.hungkee.xml.Master;
import com.lannevio.android.hungkee.xml.News;
import com.lannevio.android.hungkee.xml.Newscontent;
import com.lannevio.android.hungkee.xml.Strategy;

import codec.packed.PackedText;
import app.handlers.EmptyMarker;
import app.handlers.LanguageTables;
import app.handlers.LocaleConsumer;
import app.handlers.LocaleContextWrapper;
import app.handlers.LocaleUtils;
import app.handlers.PreferenceChangeListener;
import app.handlers.StrictModeDisabler;
import app.handlers.ViewUpdateConsumer;
import app.model.BaseItem;
import app.model.Position;
import app.model.Quote;
import app.model.ServerMessage;
import app.model.SymbolKey;
import app.state.AppState;
import app.json.JsonArray;
import app.json.JsonException;
import app.json.JsonParser;
import app.format.DeviceInfo;
import app.format.HostList;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class MobileTraderApplication extends Application {
	static {
		// Reading a static field of AppConfig here makes its class initialize as soon as this
		// class is loaded, before any instance exists.
		String[] table = AppConfig.TABLE;
	}

	public static final String contentUrl = "http://192.168.123.68:80/null/ContentServlet";
	public static final String baseUrl = "http://192.168.123.68:80/null/";
	/**
	 * Assigned at the very end of onCreate, so static readers see null until the application has
	 * finished its own setup.
	 */
	public static MobileTraderApplication instance;
	public static String generalInfoKey = "GENERAL_INFO";
	public static final Boolean debugFlag = true;
	public static String cookie = null;
	public static HashMap<String, EmptyState> sessionCache = new HashMap<String, EmptyState>();

	public static double scale = 1;
	public static String mode = "D";

	public BaseActivity mainService;

	/**
	 * The same object as AppState.INSTANCE, which getActiveAccount also uses directly; both names
	 * reach one shared state.
	 */
	public AppState appState = AppState.INSTANCE;

	public Quote defaultAccount = null;
	public Quote activeAccount = null;
	public Position productGroup = null;
	public BaseItem selectedProduct = null;

	public ServerMessage selectedTier = null;

	public Date lastUpdate = null;
	public int selectedIndex = -1;
	public String selectedCode = null;

	public SymbolKey selectedAccountType = null;

	public String selectedId = null;

	public String pendingUrl;

	public int port = 8081, backupPort = 8082;

	public Map<String, Uri> logoUris, bannerUris, iconUris, thumbUris, imageUris;

	public Locale locale = null;

	public boolean demoMode = false, enabled = true, paused = false, connected = false,
			reconnecting = false, stopping = false;
	/** Set by the first 7|4 market snapshot. */
	public boolean receivedSnapshot = false;
	/** Set when the user comes back from the second-factor page. */
	public boolean backFromA2F = false;

	public Date startTime = new Date();

	/**
	 * Equality compares the host and port strings, and the add*Servers methods rely on this
	 * through indexOf to skip duplicate entries.
	 */
	public static final class ServerAddress {
		/**
		 * Both values stay strings; from parseServerList each may hold several semicolon-separated
		 * values that the add methods split apart.
		 */
		public String host, port;

		public ServerAddress(String ip, String po) {
			host = ip;
			port = po;
		}

		@Override
		public final boolean equals(Object o) {
			ServerAddress server = (ServerAddress) o;
			return host.equals(server.host) && port.equals(server.port);
		}
	}

	public ArrayList<ServerAddress> priceServers = new ArrayList<ServerAddress>(20),
			tradeServers = new ArrayList<ServerAddress>(20),
			pushServers = new ArrayList<ServerAddress>(20),
			historyServers = new ArrayList<ServerAddress>(20),
			loginServers = new ArrayList<ServerAddress>(20),
			backupServers = new ArrayList<ServerAddress>(20),
			feedServers = new ArrayList<ServerAddress>(20),
			orderServers = new ArrayList<ServerAddress>(20),
			reportServers = new ArrayList<ServerAddress>(20),
			mailServers = new ArrayList<ServerAddress>(20),
			chatServers = new ArrayList<ServerAddress>(20);

	public int errorCount = 0, retryCount = 0, requestCount = 0, eventCount = 0;
	public Map<String, String> priceNames = Collections.emptyMap();
	public Map<String, String> priceCodes = Collections.emptyMap();

	public Map<String, String> titleMap = Collections.emptyMap(),
			labelMap = Collections.emptyMap(), symbolMap = Collections
					.emptyMap();

	@Override
	public final void attachBaseContext(Context base) {
		// The locale comes from the default shared preferences of the incoming base context,
		// because this application has no context of its own until super.attachBaseContext runs at
		// the end.
		locale = LocaleUtils.loadLocale(PreferenceManager
				.getDefaultSharedPreferences(base));
		Context retc = LocaleUtils.createLocalizedContext(base, this.locale);
		LocaleContextWrapper wrapper = new LocaleContextWrapper(retc);
		// The wrapper's baseContext is a second localized context built on top of the wrapper
		// itself, using the same saved locale, which is read again.
		wrapper.baseContext = LocaleUtils.createLocalizedContext(wrapper,
				LocaleUtils.loadLocale(PreferenceManager
						.getDefaultSharedPreferences(base)));
		// This replaces the ViewUpdateConsumer set by the field initializer: field initializers
		// run in the constructor, which completes before attachBaseContext is called.
		this.localeListener = new LocaleConsumer(wrapper, 1);
		super.attachBaseContext((Context) wrapper);

	}

	/**
	 * @return whether the running flag is set.
	 */
	public final boolean isRunning() {
		// Reads the AtomicBoolean declared further down, which starts as false.
		return this.running.get();
	}

	public ServerAddress currentServer = null, backupServer = null;
	/**
	 * The field types cross over: sessionTimer holds a CountdownTimer and countdownTimer holds a
	 * SessionTimer, and only the SessionTimer sets appState.sessionExpired when it fires.
	 */
	public CountdownTimer sessionTimer = null;
	public SessionTimer countdownTimer = null;
	public boolean timerRunning = false;
	/** True while the login screen waits for a login it sent to finish. */
	public boolean waiting = false;

	public Consumer<? super Locale> localeListener = new ViewUpdateConsumer(6);

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns the active account, or the default one if none is active. In
	 * demo mode, an account that is disabled or not listed is replaced by the
	 * first enabled listed account, if there is one.
	 *
	 * @return the {@link Quote} of the account.
	 */
	public final Quote getActiveAccount() {
		// Falls back to a lookup by AppConfig.getAccountKey when nothing is active; in demo mode
		// the account found here must be non-null, since its enabled flag is read directly.
		Quote account = this.activeAccount;
		if (account == null)
			account = appState.getQuote(AppConfig.getAccountKey(this));
		// Example: in demo mode, with accountIds [A, B], A disabled and B enabled, a default
		// account A is swapped for B; if no listed account is enabled, the original account is
		// returned unchanged.
		if (this.demoMode && (!account.enabled || !AppState.INSTANCE.accountIds.contains(account.name)))
			for (int i = 0; i < AppState.INSTANCE.accountIds.size(); i++)
				if (AppState.INSTANCE.getQuote(AppState.INSTANCE.accountIds.get(i)).enabled) {
					account = AppState.INSTANCE.getQuote(AppState.INSTANCE.accountIds.get(i));
					break;
				}
		return account;
	}

	/**
	 * Also updates productGroup to the position the order closes: -1, meaning no group, when the
	 * product or that ref is null. A ref that is not an integer makes parseInt throw
	 * NumberFormatException.
	 */
	public final void selectProduct(int position) {
		// orderMap is keyed by the position passed in; a missing key leaves selectedProduct null
		// and clears productGroup.
		this.selectedProduct = this.appState.orderMap
				.get(position);
		setProductGroup(this.selectedProduct != null && this.selectedProduct.primaryLiquidationRef != null ? Integer
				.parseInt(this.selectedProduct.primaryLiquidationRef) : -1);
	}

	public MobileTraderApplication() {
		String[] table = AppConfig.TABLE;
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		// permitAll lets the main thread do disk and network work; the StrictModeDisabler is then
		// posted at the front of this thread's queue, so it runs before any message already
		// waiting there.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		(new Handler()).postAtFrontOfQueue((Runnable) (new StrictModeDisabler()));
		int seed = DeviceInfo.DEVICE_SEED;
		String label = LanguageTables.label;

		// Rebuilt on every onCreate and keyed by language code (EN, SC, TC, JP); three values come
		// from PackedText.toString and the JP value is given as a literal string.
		AppConfig.localeKeys = new HashMap<String, String>();

		AppConfig.localeKeys.put("EN", (new PackedText(new long[]{7124298798359933144L, -3562104994746080884L, 8833587793065595094L,
				-4685881587745385913L, 1071155405772623032L})).toString());

		AppConfig.localeKeys.put("SC", (new PackedText(new long[]{3936178071612901815L, -5203841462212996214L, 7098609334756579060L,
				184321162950608055L, -563372293459726299L})).toString());

		AppConfig.localeKeys.put("TC", (new PackedText(new long[]{-9012437519446938777L, -4107062912598376596L, 8499104229641703328L,
				4144218435093374767L, -2841532771661549277L})).toString());

		AppConfig.localeKeys.put("JP", "998323720862604410743585961157");

		// Eight entries, each key being PROD_ or DEMO_ followed by one of the same four language
		// codes.
		AppConfig.environmentKeys = new HashMap<String, String>();

		AppConfig.environmentKeys.put("PROD_EN", (new PackedText(new long[]{7015855151091975764L, -2700559226083990277L, -8134852950815966241L,
				1253356809499830797L, -3855061245407651489L})).toString());

		AppConfig.environmentKeys.put("PROD_SC", (new PackedText(new long[]{-8216555838034860936L, 2162823721151812593L, -4497373067988286188L,
				1041790198247838630L, 5257810068503847072L})).toString());

		AppConfig.environmentKeys.put("PROD_TC", (new PackedText(new long[]{236034511360355513L, 4980389360199325828L, -5866790373652033331L,
				-5023401335102117594L, 628628559912799992L})).toString());

		AppConfig.environmentKeys.put("PROD_JP", "066915793292005853116744887234");

		AppConfig.environmentKeys.put("DEMO_EN", (new PackedText(new long[]{5630237926757473613L, -2458289700201183432L, -4587494163839029532L,
				-3835940783810770451L, 2095548578450382334L})).toString());

		AppConfig.environmentKeys.put("DEMO_SC", (new PackedText(new long[]{2270935591545064704L, 2793401578387169797L, -5263660092207542190L,
				1523034514606261593L, -3819687821945897596L})).toString());

		AppConfig.environmentKeys.put("DEMO_TC", (new PackedText(new long[]{-6151131545358298648L, -8287828846696071893L, 781066290874563495L,
				-1244856780147925817L, -5694663259277510605L})).toString());

		AppConfig.environmentKeys.put("DEMO_JP", "845108971492637539766480120325");

		// Each of the five LanguageTables maps below is filled with exactly the same four language
		// keys.
		LanguageTables.quoteMap = new HashMap<String, String>();

		LanguageTables.quoteMap.put("EN", "443739891176586962531042200587");

		LanguageTables.quoteMap.put("SC", "146901358920347037429162585867");

		LanguageTables.quoteMap.put("TC", "236799419761834172600848350552");

		LanguageTables.quoteMap.put("JP", "493395266783002856198044772151");

		LanguageTables.orderMap = new HashMap<String, String>();

		LanguageTables.orderMap.put("EN", "820117463720275415368064399985");

		LanguageTables.orderMap.put("SC", "899070453206488379267114265513");

		LanguageTables.orderMap.put("TC", "893695147128560658944072323170");

		LanguageTables.orderMap.put("JP", "580932404656327767809429185131");

		LanguageTables.positionMap = new HashMap<String, String>();

		LanguageTables.positionMap.put("EN", "110208865239651549294707734368");

		LanguageTables.positionMap.put("SC", "539742650057178148631268992403");

		LanguageTables.positionMap.put("TC", "660495180487534073782151629239");

		LanguageTables.positionMap.put("JP", "633853210450098787916252464179");

		LanguageTables.contractMap = new HashMap<String, String>();

		LanguageTables.contractMap.put("EN", "994402373809674627812615508351");

		LanguageTables.contractMap.put("SC", "567405973904523307881196268241");

		LanguageTables.contractMap.put("TC", "226270435100875474919863815396");

		LanguageTables.contractMap.put("JP", "790743911282163748802563654059");

		LanguageTables.priceMap = new HashMap<String, String>();

		LanguageTables.priceMap.put("EN", "191347320903879262584468175605");

		LanguageTables.priceMap.put("SC", "493602311743825651070648899572");

		LanguageTables.priceMap.put("TC", "472049831207561889902615433567");

		LanguageTables.priceMap.put("JP", "388581372171900252469564960473");

		// Called only after every table above has been assigned, and the preference listener is
		// registered only after this call.
		AppConfig.initialize(this, "[]");
		// The listener lives in a final field, which keeps it reachable while registered, because
		// shared preferences hold their listeners only weakly.
		PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext())
				.registerOnSharedPreferenceChangeListener(this.prefListener);

		instance = this;
	}

	@Deprecated
	public static void setLocale(Context context, String language, String country) {
		Locale locale;
		if (country == null) {
			locale = new Locale(language);
		} else {
			locale = new Locale(language, country);
		}
		Locale.setDefault(locale);
		Configuration configuration = context.getResources().getConfiguration();
		configuration.locale = locale;
		context.getResources().updateConfiguration(configuration,
				context.getResources().getDisplayMetrics());
	}

	public final void addPriceServers(String hosts) {
		// The presized list is replaced at once by the parse result; malformed JSON gives an empty
		// or partial list, so fewer or no servers are added.
		ArrayList<ServerAddress> addrs = new ArrayList<ServerAddress>(20);
		addrs = parseServerList(hosts);
		for (int i = 0; i < addrs.size(); ++i) {
			String[] hostArr, portArr;
			hostArr = addrs.get(i).host.split(";");
			portArr = addrs.get(i).port.split(";");
			// Hosts and ports pair up by index, and a host with no matching port gets "15000":
			// host "a;b;c" with port "9000;9001" yields (a,9000), (b,9001), (c,15000).
			for (int j = 0; j < hostArr.length; ++j) {
				String port = "15000";
				if (portArr.length > j)
					port = portArr[j];
				ServerAddress addr = new ServerAddress(hostArr[j], port);
				if (this.priceServers.indexOf(addr) < 0)
					this.priceServers.add(addr);
			}
		}
	}

	public final void addTradeServers(String hosts) {
		// Same parsing, splitting and duplicate check as addPriceServers, but it fills
		// tradeServers.
		ArrayList<ServerAddress> addrs = new ArrayList<ServerAddress>(20);
		addrs = parseServerList(hosts);
		for (int i = 0; i < addrs.size(); ++i) {
			String[] hostArr, portArr;
			hostArr = addrs.get(i).host.split(";");
			portArr = addrs.get(i).port.split(";");
			for (int j = 0; j < hostArr.length; ++j) {
				String port = "15000";
				if (portArr.length > j)
					port = portArr[j];
				ServerAddress addr = new ServerAddress(hostArr[j], port);
				if (this.tradeServers.indexOf(addr) < 0)
					this.tradeServers.add(addr);
			}
		}
	}

	public final int getDefaultPage() {
		// Page 4 is used when the DEFAULT_PAGE preference has never been written.
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getInt("DEFAULT_PAGE", 4);
	}

	/**
	 * Looks up the default account by its key; a {@code null} key clears it.
	 */
	public final void setDefaultAccount(String defaultAcc) {
		this.defaultAccount = defaultAcc == null ? null : this.appState.getQuote(
				defaultAcc);
	}

	public final String getForgotUrl() {
		try {
			// A null currentServer throws inside the try and the method returns "", so callers
			// must handle an empty URL; the port is always 8888, whatever currentServer.port
			// holds.
			return "http://" + this.currentServer.host + ":8888/mobile_service/forgot?";
		} catch (Exception e) {
			return "";
		}
	}

	public final String getAccountUrl() {
		try {
			// Behaves like getForgotUrl: it returns "" when no server is current, and the trailing
			// "?" leaves room for the caller's query parameters.
			return "http://" + this.currentServer.host + ":8888/mobile_service/account?";
		} catch (Exception e) {
			return "";
		}
	}

	public final void setProductGroup(int groupId) {
		// -1 is the marker for "no group" that selectProduct passes in; any other id is looked up
		// in appState.
		this.productGroup = groupId == -1 ? null : this.appState
				.getPosition(groupId);
	}

	public final void stopTimers() {
		// Timers are not interrupted: each one sees its volatile stopped flag on the next loop
		// check, which can come up to one second later. Clearing the fields lets new timers be
		// assigned.
		if (this.sessionTimer != null) {
			this.sessionTimer.stopped = true;
			this.sessionTimer = null;
		}
		if (this.countdownTimer != null) {
			this.countdownTimer.stopped = true;
			this.countdownTimer = null;
		}
	}

	public static ArrayList<ServerAddress> parseServerList(String serverData) {
		ArrayList<ServerAddress> ret = new ArrayList<ServerAddress>(20);
		try {
			// Expects an object whose "server_conn" array holds objects with string "ip" and
			// "port" values; on a JsonException the trace is printed and the entries parsed so far
			// are returned.
			JsonParser jsonData = new JsonParser(serverData);
			JsonArray serverArr = jsonData.getArray("server_conn");
			for (int i = 0; i < serverArr.length(); ++i) {
				JsonParser server = serverArr.getObject(i);
				ret.add(new ServerAddress(server.getString("ip"), server
						.getString("port")));
			}
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * remainingTime is in milliseconds and drops by 1000 on each loop before the sleep; the
	 * timeout fires only when it reaches exactly 0, so the start value must be a positive multiple
	 * of 1000. Example: 3000 goes to 2000, 1000, then 0, and fires after about three seconds.
	 */
	public final class CountdownTimer extends Thread {
		public long remainingTime;
		public volatile boolean stopped = false;
		public EmptyMarker callback = null;

		public CountdownTimer(long startTime, EmptyMarker c) {
			this.callback = c;
			this.remainingTime = startTime;
		}

		@Override
		public final void run() {
			while (!this.stopped) {
				this.remainingTime = this.remainingTime - 1000;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (this.remainingTime == 0) {
					((BaseActivity) this.callback).onSessionTimeout();
					this.stopped = true;
				}
			}
		}
	}

	/**
	 * Counts down the same way as CountdownTimer, but marks appState.sessionExpired before calling
	 * the callback, so the callback already sees the expired state.
	 */
	public final class SessionTimer extends Thread {
		public long remainingTime;
		public volatile boolean stopped = false;
		public EmptyMarker callback = null;

		public SessionTimer(long startTime, EmptyMarker c) {
			this.callback = c;
			this.remainingTime = startTime;
		}

		@Override
		public final void run() {
			while (!this.stopped) {
				this.remainingTime = this.remainingTime - 1000;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (this.remainingTime == 0) {
					appState.sessionExpired = true;
					((BaseActivity) this.callback).onSessionTimeout();
					this.stopped = true;
				}

			}
		}
	}

	/**
	 * Built in the constructor with this application, so the listener already exists when onCreate
	 * registers it.
	 */
	public final PreferenceChangeListener prefListener = new PreferenceChangeListener(
			this, 1);

	/** The refresh time (GENERAL_INFO, in seconds): how often the guest prices are polled again. */
	public int maxRetries = 5;
	/** Whether one of the app's screens is started (shown). */
	public boolean visible = false;

	/** Set by the start-up tasks: the config server's address and the chart parameters. */
	public String serverHost = null;
	public int serverPort = 0, serverParam = 0;
	public HashMap<String, Object> chartParameters = new HashMap<String, Object>();

	public int connectCount = 0, reconnectCount = 0;

	public Newscontent newsContent = null;
	public Economicdata economicData = null;
	public News newsList = null;
	public Master masterData = null;
	public Strategy strategyData = null;
	public Hourproduct hourProduct = null;

	/**
	 * Atomic holders let one thread publish a socket or a host iterator and another thread read it
	 * without extra locking.
	 */
	public final AtomicReference<Socket> socketRef = new AtomicReference<Socket>();
	public final AtomicReference<Iterator<HostList.Entry>> iteratorRef = new AtomicReference<Iterator<HostList.Entry>>();

	/**
	 * Starts false; isRunning reports its value.
	 */
	public final AtomicBoolean running = new AtomicBoolean();

	/**
	 * Every call creates a new single-threaded scheduler, so tasks given to one executor run one
	 * at a time in submission order, on threads named with a counting suffix.
	 */
	public static ScheduledExecutorService newPriceExecutor() {
		return Executors.newSingleThreadScheduledExecutor(new ThreadFactoryBuilder()
				.setNameFormat("sad-priceagent-thread-%d").build());
	}

	/**
	 * Created when the application object is constructed, before attachBaseContext and onCreate
	 * run.
	 */
	public ScheduledExecutorService priceExecutor = newPriceExecutor();
	public int connectTimeout = 10000, readTimeout = 30000;

	/**
	 * Has no members; its instances serve only as the values of sessionCache.
	 */
	public static final class EmptyState {

	}
}
