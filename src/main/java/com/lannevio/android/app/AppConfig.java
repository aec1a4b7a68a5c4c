package com.lannevio.android.app;

import android.preference.PreferenceManager;

import app.json.JsonArray;
import app.json.JsonException;
import app.json.JsonParser;

import java.util.HashMap;

/**
 * The app's configuration: keys, hosts and flags that the screens, handlers and service read.
 * Fields that hold the app's encoded values are left empty here.
 */
public final class AppConfig {
	public static final String[] TABLE = new String[0];
	public static final String[] strings = new String[0];
	public static HashMap<String, String> localeKeys = new HashMap<String, String>();
	public static HashMap<String, String> environmentKeys = new HashMap<String, String>();
	public static HashMap<String, String> defaultValues = new HashMap<String, String>();
	public static String encodedStringA = "", encodedStringB = "", encodedStringC = "";
	public static String titlesKey = "", quoteIconsKey = "", bannersKey = "", itemIconsKey = "", logosKey = "",
			thumbnailsKey = "";

	/** RC4 key of the trade/price server's message bodies (a protocol setting; the stand-in reads it too). */
	public static String messageKey = "lannevio-mobile-trader";
	/** The guest price feed's host when no server list is known ("host:port"). */
	public static String defaultHost = "primary-host.example:15001";
	/** The chart feeds' host with its history and quote ports (StockChartController); the app's own values are hidden. */
	public static String chartHost = "chart-host.example";
	public static int chartHistoryPort = 15010, chartQuotePort = 15011;
	/** Login settings sent with 1|1: the id prefix, the client type (ptype DEMO) and the language (others). */
	public static String userPrefix = "", clientType = "DEMO", language = "EN";
	/** Login over SSL (the server then sends no price stream). */
	public static boolean sslEnabled = false;
	/** Accounts that log in with a second factor. */
	public static String[] twoFactorAccounts = new String[0];
	/** Encoded config values (hidden; left empty). */
	public static String[] keys = new String[0], entries = new String[0];
	/** The language names the LANGUAGE setting holds, as the settings screen lists them. */
	public static final String[] languages = {"English", "\u7e41\u9ad4", "\u7b80\u4f53", "Japanese"};

	/** Picks the "_new" layouts and lets the window extend past the screen. */
	/**
	 * The content server's address, a setting read at each call (default the code's, as
	 * MobileTraderApplication.baseUrl; tests and tries point it at this machine): the content feeds
	 * are serverUrl + "/ContentServlet" (MobileTraderApplication.contentUrl), the news pages
	 * serverUrl + "/getNews.asp?...".
	 */
	public static String serverUrl = "http://192.168.123.68:80/null";

	public static boolean debugMode = false;
	public static boolean hideNewOrder = false;
	/** Whether the open-position list may offer liquidation at all. */
	public static boolean liquidateEnabled = true;
	public static int dialogTheme = android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;

	/** The app's chart parameters, set by {@link #initialize}; BackgroundTask(3) loads them. */
	public static JsonArray chartParamsConfig = null;
	/** The server's contract list, set by {@link #handleContractList}; InitialLoadTask(0) loads titles with it. */
	public static JsonParser contractInfoConfig = null;

	public static void initialize(MobileTraderApplication app, String config) {
		try {
			chartParamsConfig = new JsonArray(config);
		} catch (JsonException e) {
			e.printStackTrace();
		}
	}

	public static void handleContractList(MobileTraderApplication app, String result) {
		try {
			contractInfoConfig = new JsonParser(result);
		} catch (JsonException e) {
			e.printStackTrace();
		}
	}

	/** The name of the default contract saved in the settings, else of the first contract; null when there is none. */
	public static String getAccountKey(MobileTraderApplication app) {
		java.util.List<app.model.Quote> contracts = app.appState.getContracts();
		return PreferenceManager.getDefaultSharedPreferences(app).getString("DEFAULT_CONTRACT",
				contracts.isEmpty() ? null : contracts.get(0).name);
	}
}
