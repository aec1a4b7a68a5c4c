package com.lannevio.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;
import java.util.function.Consumer;

import app.format.LocalizedStrings;
import app.data.PriceOptions;
import app.format.NumberUtils;
import app.model.Quote;
import app.state.AppState;
import app.handlers.EmptyMarker;
import app.handlers.LocaleConsumer;
import app.handlers.LocaleContextWrapper;
import app.handlers.LocaleUtils;
import app.handlers.PreferenceChangeListener;
import com.lannevio.android.app.service.FxMobileTraderService;

/**
 * Superclass of every screen. It binds {@link FxMobileTraderService} with a Messenger pair, routes
 * the service's and its own messages to the screen's message hooks, and calls the screen's hooks
 * for each role (create views, bind listeners, refresh, window flags) under every name the screens
 * use.
 */
public abstract class BaseActivity extends Activity implements ServiceConnection, EmptyMarker {

	public static ProgressDialog progressDialog = null;
	public static Dialog activeDialog = null;

	public MobileTraderApplication app, application;
	/** The session state (the same object as app.appState). */
	public AppState appState = AppState.INSTANCE;
	public Resources res, resources;
	public SharedPreferences preferences;
	public Context context;
	public LayoutInflater inflater, layoutInflater;

	/** Routes every message, from the service or posted by the screen itself, to the hooks. */
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			BaseActivity.this.dispatchMessage(message);
		}
	};
	public final Handler mainHandler = handler, clientHandler = handler;

	/** The service's Messenger, under the names the screens use; null until the service is bound. */
	public Messenger serviceMessenger, guestMessenger, messenger;
	/** This screen's own Messenger, handed to the service as the reply address. */
	public final Messenger replyMessenger = new Messenger(handler), replyTo = replyMessenger, account = replyMessenger;

	public boolean bound = false;
	/** The screen in front (resumed last), which opens the pages the service's codes stand for. */
	public static BaseActivity front = null;

	/** A collapsible panel of the screen (null when it has none); togglePanel shows or hides it. */
	public android.view.View expandedPanel = null;

	public void togglePanel() {
		if (expandedPanel != null)
			expandedPanel.setVisibility(expandedPanel.getVisibility() == android.view.View.VISIBLE
					? android.view.View.GONE : android.view.View.VISIBLE);
	}

	/** The screen's redraw task, for screens that have one (they set it); HandlerPostThread posts it. */
	public Runnable refreshTask;

	/** The device's vibrator (VibrateRunnable). */
	public android.os.Vibrator vibrator;

	/** Applies a new LANGUAGE to this screen's context; registered with the settings in onCreate. */
	public Consumer<? super Locale> localeListener = null;
	public final PreferenceChangeListener prefListener = new PreferenceChangeListener(this, 0);

	@Override
	protected void attachBaseContext(Context base) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(base);
		LocaleContextWrapper wrapper = new LocaleContextWrapper(LocaleUtils.createLocalizedContext(base, LocaleUtils.loadLocale(prefs)));
		localeListener = new LocaleConsumer(wrapper, 0);
		super.attachBaseContext(wrapper);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = application = (MobileTraderApplication) getApplication();
		res = resources = getResources();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		context = this;
		inflater = layoutInflater = getLayoutInflater();
		vibrator = (android.os.Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		preferences.registerOnSharedPreferenceChangeListener(prefListener);

		if (!(isTitleVisible() || hasTitle() || hasTitleBar() || showsTitleBar() || isTitleBarEnabled()))
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (keepsScreenOn() || isKeepScreenOn())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (isFullScreen() || isFullscreen())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (isSecureScreen())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		if (isLandscapeOnly())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		onBeforeInit();
		if (!usesDefaultLayout())
			initLayout();
		initViews(); initView(); initContent(); setupViews(); setUpViews(); setupLayout(); onCreateContent(); onCreate();
		bindListeners(); setupListeners(); initListeners(); bindEvents(); setListeners();
		int[] title = getTitleIds() != null ? getTitleIds() : getTitleResources();
		if (title != null && findViewById(title[0]) instanceof android.widget.TextView)
			((android.widget.TextView) findViewById(title[0])).setText(title[1]);
		addMenus();

		if (getActionBar() != null)
			getActionBar().setDisplayHomeAsUpEnabled(isBackEnabled() || isBackNavigable() || allowsBackNavigation()
					|| hasBackButton() || showsBackButton() || hasBackNavigation());
		bindService(new Intent(this, FxMobileTraderService.class), this, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		front = this;
		startSessionTimer();
		// A content page without its content loads it (it redraws when loaded); one that requires it waits.
		boolean loading = !(hasData() || isDataValid()) && com.lannevio.android.app.content.ContentLoader.load(this);
		if (!(loading && requiresData()))
			onResumeExtra();
	}

	/**
	 * While logged in, (re)starts the session timer with this screen, the one in front, to call
	 * when it runs out: after the server's timeoutSeconds, else the TIMEOUT setting (ms; -1 none).
	 */
	public void startSessionTimer() {
		app.stopTimers();
		long timeout = app.appState.timeoutSeconds != -1 ? app.appState.timeoutSeconds * 1000L
				: preferences.getLong("TIMEOUT", -1);
		if (!LoginActivity.loggedIn || timeout <= 0)
			return;
		app.countdownTimer = app.new SessionTimer(timeout, this);
		app.countdownTimer.start();
	}

	@Override
	protected void onPause() {
		if (front == this)
			front = null;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		releaseResources();
		preferences.unregisterOnSharedPreferenceChangeListener(prefListener);
		if (bound)
			sendToService(FxMobileTraderService.UNREGISTER_CLIENT, null);
		unbindService(this);
		bound = false;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Registers this screen with the service; "requestlogin" asks the service for a login prompt. */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		serviceMessenger = guestMessenger = messenger = new Messenger(service);
		bound = true;
		Bundle data = new Bundle();
		data.putBoolean("islogin", LoginActivity.loggedIn);
		data.putBoolean("requestlogin", getIntent().getBooleanExtra("requestlogin", isLoginRequired() || requiresLogin()));
		sendToService(FxMobileTraderService.REGISTER_CLIENT, data);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		serviceMessenger = guestMessenger = messenger = null;
		bound = false;
	}

	/** Sends a request to the service with this screen as the reply address. */
	public final void sendToService(int what, Bundle data) {
		if (serviceMessenger == null)
			return;
		Message message = Message.obtain(null, what);
		if (data != null)
			message.setData(data);
		message.replyTo = replyMessenger;
		try {
			serviceMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public final void postMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	public final void postMessageWithData(int what, Bundle data) {
		Message message = handler.obtainMessage(what);
		if (data != null)
			message.setData(data);
		handler.sendMessage(message);
	}

	/**
	 * 0 is the service's "data changed" broadcast and runs the refresh hooks; 42 shows the text
	 * under "MESSAGE" and 45 the start-up failure; a page id from the service opens its page.
	 * Every message then goes to the message hooks.
	 */
	public void dispatchMessage(Message message) {
		switch (message.what) {
		case 0:
			refresh(); refreshData(); refreshList(); refreshPrice(); refreshContent(); refreshView(); onDataRefresh();
			onRefresh(); onDataChanged(); updateView(); updateContent();
			break;
		case 2:
			// The service's login prompt goes to every screen: the first one opens the login page.
			if (!(this instanceof LoginActivity) && LoginActivity.isStopped) {
				LoginActivity.isStopped = false;
				openPage(3);
			}
			break;
		case 42:
			showAlert(message.getData().getString("MESSAGE"));
			break;
		case 45:
			showAlert(LocalizedStrings.getMessage(resources, "45"));
			break;
		case FxMobileTraderService.ORDER_RESULT:
			if (front == this && preferences.getBoolean("POP_UP_SYSTEM_MSG", true))
				showAlert(message.getData().getString("MESSAGE"));
			break;
		default:
			// A code from the service (its messages carry replyTo) that stands for a page opens that
			// page with the request's data, on the screen in front only.
			if (message.replyTo != null && front == this && PAGES.containsKey(message.what))
				openPage(message.what, message.getData());
			break;
		}
		handleMessage(message); onMessage(message); handleServiceMessage(message); handleUiMessage(message);
	}

	public final void showAlert(CharSequence text) {
		activeDialog = new AlertDialog.Builder(this, AppConfig.dialogTheme).setMessage(text)
				.setPositiveButton(R.string.btn_ok, null).show();
	}

	/** Wires the bottom menu tabs (trade, positions, orders, history) of the layout to their pages. */
	public static void setupLayout(BaseActivity activity, android.widget.RelativeLayout layout) {
		new app.handlers.ActivityConsumer(activity, 0).accept(layout);
	}

	/**
	 * Puts the toolbar (the menu button opening the dashboard, and the terms button) above the
	 * screen's layout when its hooks show a menu, and the bottom menu below it when they show a footer.
	 */
	public void addMenus() {
		boolean toolbar = isMenuEnabled() || showsMenuButton() || hasMenu() || isToolbarEnabled();
		boolean footer = hasFooter() || showsFooter() || isTabBarVisible();
		android.view.ViewGroup content = (android.view.ViewGroup) findViewById(android.R.id.content);
		if (!(toolbar || footer) || content.getChildCount() != 1)
			return;
		android.view.View page = content.getChildAt(0);
		content.removeView(page);
		inflater.inflate(R.layout.page_menus, content);
		((android.view.ViewGroup) findViewById(R.id.flPage)).addView(page);
		findViewById(R.id.btnMenu).setOnClickListener(new app.handlers.ToolbarClickListener(this));
		findViewById(R.id.btnTerms).setOnClickListener(new app.handlers.TermsClickListener(this));
		findViewById(R.id.llToolbar).setVisibility(toolbar ? android.view.View.VISIBLE : android.view.View.GONE);
		if (footer)
			new app.handlers.ActivityConsumer(this, 1).accept(findViewById(R.id.rlBottomMenu));
		else
			findViewById(R.id.rlBottomMenu).setVisibility(android.view.View.GONE);
	}

	/** Setting POP_UP_TRADE_CONFIRM_MSG (on unless turned off): ask before sending a trade. */
	public boolean isTradeConfirmEnabled() {
		return preferences.getBoolean("POP_UP_TRADE_CONFIRM_MSG", true);
	}

	/** Sends the order (a click on it), at once or after a yes to "Confirm: side contract lots" when isTradeConfirmEnabled. */
	public final void confirmTrade(boolean buy, Quote quote, String lots, android.content.DialogInterface.OnClickListener order) {
		if (!isTradeConfirmEnabled()) {
			order.onClick(null, android.content.DialogInterface.BUTTON_POSITIVE);
			return;
		}
		activeDialog = new AlertDialog.Builder(this, AppConfig.dialogTheme)
				.setMessage(res.getString(R.string.confirm) + ": " + res.getString(buy ? R.string.lb_buy : R.string.lb_sell) + " "
						+ quote.localizedName(getLocale()) + " " + lots)
				.setPositiveButton(R.string.yes, order).setNegativeButton(R.string.no, null).show();
	}

	public Messenger getService() {
		return serviceMessenger;
	}

	/** Called by the session timer (on its thread) when the session runs out: logs out on the main thread. */
	public void onSessionTimeout() {
		runOnUiThread(() -> sendToService(FxMobileTraderService.LOGOUT, null));
	}

	/**
	 * Watches a screen's root view and reports when the soft keyboard appears (the visible height
	 * shrinks by more than a quarter of the root's height) or goes away again.
	 */
	public abstract static class KeyboardListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
		public final android.view.View root;
		public boolean shown = false;

		public KeyboardListener(android.view.View root) {
			this.root = root;
			if (root != null)
				root.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}

		@Override
		public void onGlobalLayout() {
			android.graphics.Rect visible = new android.graphics.Rect();
			root.getWindowVisibleDisplayFrame(visible);
			int height = root.getRootView().getHeight();
			boolean keyboard = height > 0 && height - visible.height() > height / 4;
			if (keyboard != shown) {
				shown = keyboard;
				if (keyboard)
					onKeyboardShown();
				else
					onKeyboardHidden();
			}
		}

		public abstract void onKeyboardShown();

		public abstract void onKeyboardHidden();
	}

	/** Screens that build their own layout in {@link #initLayout()} return false. */
	public boolean usesDefaultLayout() { return true; }

	public boolean allowsBackNavigation() { return false; }
	public boolean allowsLandscape() { return false; }
	public boolean allowsOrientationChange() { return false; }
	public boolean hasBackButton() { return false; }
	public boolean hasBackNavigation() { return false; }
	public boolean hasData() { return false; }
	public boolean hasFilter() { return false; }
	public boolean hasFooter() { return false; }
	public boolean hasHeader() { return false; }
	public boolean hasHomeButton() { return false; }
	public boolean hasMenu() { return false; }
	public boolean hasOptionsMenu() { return false; }
	public boolean hasRefresh() { return false; }
	public boolean hasSearch() { return false; }
	public boolean hasSearchMenu() { return false; }
	public boolean hasTitle() { return false; }
	public boolean hasTitleBar() { return false; }
	public boolean isAutoRefresh() { return false; }
	public boolean isBackEnabled() { return false; }
	public boolean isBackNavigable() { return false; }
	public boolean isCacheEnabled() { return false; }
	public boolean isDataValid() { return false; }
	public boolean isEmptyViewEnabled() { return false; }
	public boolean isFullScreen() { return false; }
	public boolean isFullscreen() { return false; }
	public boolean isHomeEnabled() { return false; }
	public boolean isHomePage() { return false; }
	public boolean isKeepScreenOn() { return false; }
	public boolean isLandscapeOnly() { return false; }
	public boolean isListScrollable() { return false; }
	public boolean isLive() { return false; }
	public boolean isLoggedIn() { return false; }
	public boolean isLoginRequired() { return false; }
	public boolean isMenuEnabled() { return false; }
	public boolean isNetworkRequired() { return false; }
	public boolean isOptionsMenuEnabled() { return false; }
	public boolean isOrientationLocked() { return false; }
	public boolean isRefreshEnabled() { return false; }
	public boolean isRefreshable() { return false; }
	public boolean isRetainable() { return false; }
	public boolean isSecureScreen() { return false; }
	public boolean isSortable() { return false; }
	public boolean isSwipeEnabled() { return false; }
	public boolean isTabBarVisible() { return false; }
	public boolean isTabbed() { return false; }
	public boolean isTabletLayout() { return false; }
	public boolean isTitleBarEnabled() { return false; }
	public boolean isTitleVisible() { return false; }
	public boolean isToolbarEnabled() { return false; }
	public boolean isTradeAllowed() { return false; }
	public boolean keepsScreenOn() { return false; }
	public boolean needsConnection() { return false; }
	public boolean requiresConnection() { return false; }
	public boolean requiresData() { return false; }
	public boolean requiresLogin() { return false; }
	public boolean showsAccountBar() { return false; }
	public boolean showsBackButton() { return false; }
	public boolean showsFooter() { return false; }
	public boolean showsHeader() { return false; }
	public boolean showsLoading() { return false; }
	public boolean showsMenuButton() { return false; }
	public boolean showsNavigation() { return false; }
	public boolean showsQuoteBar() { return false; }
	public boolean showsTitleBar() { return false; }
	public boolean showsTopBar() { return false; }
	public boolean supportsRotation() { return false; }
	public int getHelpId() { return -1; }
	public int getLayoutId() { return -1; }
	public int getLoadingId() { return -1; }
	public int getLoadingViewId() { return -1; }
	/** The id of the screen's loading indicator, from either loading-view hook; -1 when it has none. */
	public int getIndicatorViewId() { return getLoadingViewId() > 0 ? getLoadingViewId() : getLoadingId(); }
	public int getMenuId() { return -1; }
	public int getMenuPageId() { return -1; }
	public int getPageCode() { return -1; }
	public int getPageId() { return -1; }
	public int getPageType() { return -1; }
	public int getRefreshInterval() { return -1; }
	public int getRequestCode() { return -1; }
	public int getResultCode() { return -1; }
	public int getScreenId() { return -1; }
	public int getTitleCode() { return -1; }
	public int getTitleResId() { return -1; }
	public int getToolbarId() { return -1; }
	public int[] getTitleIds() { return null; }
	public int[] getTitleResources() { return null; }
	public void bindEvents() { }
	public void bindListeners() { }
	public void initContent() { }
	public void initLayout() { }
	public void initListeners() { }
	public void initView() { }
	public void initViews() { }
	public void loadContent() { }
	public void onAdapterReady() { }
	public void onAfterUpdate() { }
	public void onBeforeInit() { }
	public void onBeforeUpdate() { }
	public void onContentUpdated() { }
	public void onCreate() { }
	public void onCreateContent() { }
	public void onDataChanged() { }
	public void onDataRefresh() { }
	public void onEmptyList() { }
	public void onListCreated() { }
	public void onListUpdated() { }
	public void onRefresh() { }
	public void onResumeExtra() { }
	public void refresh() { }
	/** The screen's action (ActivityClickListener sends every click of its views here). */
	public void onActionClick() { }
	/** Marks the item as selected or not on a screen that lists such items (ItemToggleClickListener). */
	public void selectItem(model.ItemData item, boolean selected) { }
	public void refreshContent() { }
	public void refreshData() { }
	public void refreshList() { }
	public void refreshPrice() { }
	public void refreshView() { }
	public void releaseResources() { }
	public void resetContent() { }
	public void setListeners() { }
	public void setUpViews() { }
	public void setupLayout() { }
	public void setupListeners() { }
	public void setupViews() { }
	public void updateContent() { }
	public void updateView() { }
	public void handleMessage(Message message) { }
	public void onMessage(Message message) { }
	public void handleServiceMessage(Message message) { }
	public void handleUiMessage(Message message) { }

	/**
	 * The screens opened by page id (see each screen's page-id hook); 5 is the guest list unless
	 * logged in. The service's codes are page ids too: 33 (a position picked, app.productGroup) and
	 * 79 (a price alert picked) open the screens that act on the selection.
	 */
	public static final java.util.Map<Integer, String> PAGES = new java.util.HashMap<Integer, String>();
	static {
		String p = "com.lannevio.android.app.";
		PAGES.put(3, p + "LoginActivity");
		PAGES.put(4, p + "DashboardActivity");
		PAGES.put(5, p + "ContractListActivity");
		PAGES.put(6, p + "OpenPositionListActivity");
		PAGES.put(7, p + "ContractDetailActivity");
		PAGES.put(9, p + "RunningOrderListActivity");
		PAGES.put(10, p + "TransactionListActivity");
		PAGES.put(11, p + "DealActivity");
		PAGES.put(15, p + "ChartActivity");
		PAGES.put(16, p + "PriceAlertActivity");
		PAGES.put(22, p + "ExecutedOrderListActivity");
		PAGES.put(24, p + "CancelledOrderListActivity");
		PAGES.put(26, p + "LiquidationHistoryListActivity");
		PAGES.put(30, p + "OpenPositionSummaryActivity");
		PAGES.put(31, p + "SettingActivity");
		PAGES.put(33, p + "LiquidationActivity");
		PAGES.put(44, p + "TermsNConditionActivity");
		PAGES.put(46, p + "content.NewsListingActivitiy");
		PAGES.put(47, p + "content.StrategyListingActivitiy");
		PAGES.put(48, p + "content.EconomicDataListingActivitiy");
		PAGES.put(49, p + "content.NewsContentListingActivitiy");
		PAGES.put(50, p + "content.MasterListingActivitiy");
		PAGES.put(51, p + "content.NewsContentDetailActivity");
		PAGES.put(52, p + "content.EconomicDataDetailActivity");
		PAGES.put(53, p + "content.MasterDetailActivity");
		PAGES.put(54, p + "content.StrategyDetailActivity");
		PAGES.put(59, p + "content.NewsDetailActivity");
		PAGES.put(62, p + "content.HourProductDetailActivity");
		PAGES.put(63, p + "content.HourProductListingActivitiy");
		PAGES.put(65, p + "CashMovementActivity");
		PAGES.put(66, p + "CashMovementHistoryListActivity");
		PAGES.put(73, p + "DemoRegistrationActivity");
		PAGES.put(74, p + "LostPasswordActivity");
		PAGES.put(78, p + "SettingIDActivity");
		PAGES.put(79, p + "NewPriceAlertActivity");
		PAGES.put(82, p + "ContractListSortActivity");
		PAGES.put(83, p + "AnnouncementActivity");
		PAGES.put(84, p + "PriceAlertHistoryActivity");
		PAGES.put(88, p + "LiquidateAllActivity");
		PAGES.put(89, p + "SettingContractListActivity");
	}

	public void openPage(int pageId) {
		openPage(pageId, null);
	}

	/** Starts the screen of the page id with the extras; an id without a screen does nothing. */
	public void openPage(int pageId, Bundle extras) {
		String name = PAGES.get(pageId);
		if (pageId == 5 && !(app.demoMode || LoginActivity.loggedIn))
			name = "com.lannevio.android.app.ContractListGuestActivity";
		// Page 7 without a contract picks one; with a side it is that contract's deal ticket.
		if (pageId == 7 && (extras == null || extras.getString("contract") == null))
			name = "com.lannevio.android.app.ContractSelectActivity";
		else if (pageId == 7 && extras.getString("b/s") != null)
			name = "com.lannevio.android.app.DealActivity";
		if (name == null)
			return;
		try {
			Intent intent = new Intent(this, Class.forName(name)).putExtra("page", pageId);
			if (extras != null)
				intent.putExtras(extras);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** The app's language: the saved one, else the device's. */
	public java.util.Locale getLocale() {
		return app != null && app.locale != null ? app.locale : java.util.Locale.getDefault();
	}

	/** The default contract chosen in the settings, or null. */
	public Quote getSelectedQuote() {
		return app.defaultAccount;
	}

	/** The default lot of the default contract (its saved setting, else the general default). */
	public String getDefaultLotText() {
		return getLotText(getSelectedQuote());
	}

	/** The contract's default lot (its saved setting, else the general default). */
	public String getLotText(Quote quote) {
		PriceOptions options = quote == null ? null : app.appState.contractSettings.get(quote.name);
		return NumberUtils.lotFormat.format(
				(options != null ? options : NumberUtils.defaultContractSettings).defaultLot);
	}

	/** The number of this app's screens that are started. */
	private static int startedScreens = 0;

	@Override
	protected void onStart() {
		super.onStart();
		startedScreens++;
		app.visible = true;
	}

	@Override
	protected void onStop() {
		startedScreens--;
		app.visible = startedScreens > 0;
		super.onStop();
	}

	/** The language chosen in the settings (pref LANGUAGE), or null when none was chosen. */
	public String getConnectedLanguage() {
		return preferences.getString("LANGUAGE", null);
	}

	/** Stores the language (one of AppConfig.languages) and switches the app's resources to it. */
	public void applyLanguage(String language) {
		preferences.edit().putString("LANGUAGE", language).commit();
		java.util.Locale locale = LocaleUtils.loadLocale(preferences);
		app.locale = locale;
		java.util.Locale.setDefault(locale);
		for (Resources r : new Resources[] { app.getResources(), getResources() }) {
			android.content.res.Configuration configuration = new android.content.res.Configuration(r.getConfiguration());
			configuration.setLocale(locale);
			r.updateConfiguration(configuration, r.getDisplayMetrics());
		}
	}

	/** Asks the service for the request with this screen as the reply address. */
	public void startRequest(int what) {
		sendToService(what, null);
	}

	public boolean isOneClickTradeEnabled() {
		return preferences.getBoolean("ONE_CLICK_TRADE_ENABLE", false);
	}


	/** This screen's key in app.titleMap: its page id as text. */
	public String getPageKey() {
		for (int id : new int[] { getPageId(), getMenuId(), getPageType(), getRequestCode(), getScreenId(),
				getPageCode(), getMenuPageId() })
			if (id != -1)
				return String.valueOf(id);
		return "";
	}

	/** The language part of the environment keys ("PROD_" / "DEMO_" + EN, SC, TC or JP). */
	public String getServerId() {
		java.util.Locale locale = getLocale();
		if (java.util.Locale.SIMPLIFIED_CHINESE.equals(locale))
			return "SC";
		if (java.util.Locale.TRADITIONAL_CHINESE.equals(locale))
			return "TC";
		if (java.util.Locale.JAPANESE.equals(locale))
			return "JP";
		return "EN";
	}
}
