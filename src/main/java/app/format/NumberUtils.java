package app.format;

/**
 * Number, price, date and text formatting shared by the screens, handlers and service.
 */
public final class NumberUtils {

	/** Lot sizes and amounts as shown on the settings pages: up to 2 decimals, no grouping. */
	public static final java.text.DecimalFormat lotFormat = new java.text.DecimalFormat("0.##",
			java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
	public static final java.text.DecimalFormat amountFormat = lotFormat;

	/** A contract's trade defaults when none are saved: 1 lot, no slippage, limit and stop off. */
	public static final app.data.PriceOptions defaultContractSettings = new app.data.PriceOptions(
			java.math.BigDecimal.ONE, 0, java.util.Optional.<Integer>empty(), java.util.Optional.<Integer>empty());

	/** The value with at least min and at most max fraction digits, without grouping. */
	public static String formatPrice(double value, int min, int max) {
		java.text.DecimalFormat format = new java.text.DecimalFormat("0",
				java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
		format.setMinimumFractionDigits(min);
		format.setMaximumFractionDigits(max);
		format.setRoundingMode(java.math.RoundingMode.HALF_UP);
		return format.format(value);
	}

	/**
	 * The contracts to list, in the saved order (state.contractSequence, then by name). Without
	 * includeDisabled only enabled contracts are given.
	 */
	public static java.util.stream.Stream<app.model.Quote> streamContracts(app.state.AppState state, boolean includeDisabled) {
		java.util.List<app.model.Quote> quotes = new java.util.ArrayList<app.model.Quote>(state.quoteMap.values());
		quotes.sort(new app.handlers.IndexedOrderComparator(new java.util.ArrayList<String>(state.contractSequence)));
		return quotes.stream().filter(q -> includeDisabled || q.enabled);
	}

	/** Writes one contract's trade defaults into settings under its name. */
	public static void putContractSetting(app.json.JsonParser settings, String contract, app.data.PriceOptions options)
			throws app.json.JsonException {
		if (contract == null || options == null)
			throw new app.json.JsonException("no contract setting");
		app.json.JsonParser value = new app.json.JsonParser();
		value.values.put("lot", options.defaultLot.toPlainString());
		value.values.put("slippage", options.slippage);
		if (options.limitPips.isPresent())
			value.values.put("limit", options.limitPips.get());
		if (options.stopPips.isPresent())
			value.values.put("stop", options.stopPips.get());
		settings.putObject(value, contract);
	}

	/** Whether the lot is a whole number of steps, e.g. 16.1 with step 0.1; with no step (0) any lot is. */
	public static boolean isOnStep(String lot, double step) {
		return !(step > 0) || new java.math.BigDecimal(lot).remainder(java.math.BigDecimal.valueOf(step)).signum() == 0;
	}

	/** The default lot of the contract's setting in settings (as putContractSetting wrote it). */
	public static java.math.BigDecimal getDecimal(app.json.JsonParser settings, String contract) throws app.json.JsonException {
		return getContractSetting(settings.getObject(contract)).defaultLot;
	}

	/** Reads what putContractSetting wrote. */
	public static app.data.PriceOptions getContractSetting(app.json.JsonParser value) throws app.json.JsonException {
		return new app.data.PriceOptions(new java.math.BigDecimal(value.getString("lot")),
				Integer.valueOf(value.getString("slippage")),
				value.values.containsKey("limit") ? java.util.Optional.of(Integer.valueOf(value.getString("limit")))
						: java.util.Optional.<Integer>empty(),
				value.values.containsKey("stop") ? java.util.Optional.of(Integer.valueOf(value.getString("stop")))
						: java.util.Optional.<Integer>empty());
	}

	/** The format the packet readers name before they parse a count or a number. */
	public static final java.text.DecimalFormat decimalFormat = new java.text.DecimalFormat("0.##########",
			java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));

	/** The text as a BigDecimal; null, blank or bad text gives zero. */
	public static java.math.BigDecimal toBigDecimal(String text) {
		try {
			return new java.math.BigDecimal(text.trim());
		} catch (Exception e) {
			return java.math.BigDecimal.ZERO;
		}
	}

	/** The text as a double, or fallback when it is missing or no number. */
	public static double parseDouble(String text, double fallback) {
		try {
			return Double.parseDouble(text);
		} catch (Exception e) {
			return fallback;
		}
	}

	public static void logError(Throwable error) {
		android.util.Log.e("NumberUtils", String.valueOf(error.getMessage()), error);
	}

	/** The value rounded half-up to max fraction digits (min is the digits it is shown with). */
	public static double round(int min, int max, double value) {
		return new java.math.BigDecimal(Double.toString(value)).setScale(max, java.math.RoundingMode.HALF_UP).doubleValue();
	}

	/** A number given as text, formatted like formatPrice; text that is no number is given back as it is. */
	public static String formatNumberText(int min, int max, String text) {
		try {
			return formatPrice(Double.parseDouble(text), min, max);
		} catch (Exception e) {
			return text;
		}
	}

	/** Lots with up to 2 decimals, e.g. 2.5 as "2.5". */
	public static String formatLot(double lots) {
		return lotFormat.format(lots);
	}

	/** A money amount with grouping and 2 decimals, e.g. 1234.5 as "1,234.50". */
	public static String formatAmount(double amount) {
		return new java.text.DecimalFormat("#,##0.00", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US))
				.format(amount);
	}

	/** Totals shown with one decimal. */
	public static final java.text.DecimalFormat formatter = new java.text.DecimalFormat("0.0",
			java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));

	/** Dates as the server sends them (ISO, or with a space), and as the screens show them. */
	public static final java.text.SimpleDateFormat isoDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US);
	public static final java.text.SimpleDateFormat altDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
	public static final java.text.SimpleDateFormat displayDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);

	/** A day (yyyy-MM-dd), and a time of day, as the screens show them and the date queries send them. */
	public static final java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
	public static final java.text.SimpleDateFormat timeFormat = new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.US);

	/** A server date text (ISO, with a space, or a day alone) as a Date, or null when it is none of them. */
	public static java.util.Date parseServerDate(String text) {
		if (text == null)
			return null;
		for (java.text.DateFormat format : new java.text.DateFormat[] { isoDateFormat, altDateFormat, dateFormat }) {
			try {
				return format.parse(text.trim());
			} catch (java.text.ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	/** The day of a server date text (yyyy-MM-dd); text that is no date is given back as it is, null as "". */
	public static String parseDay(String text) {
		java.util.Date date = parseServerDate(text);
		return date != null ? dateFormat.format(date) : text == null ? "" : text;
	}

	/** The time of day of a server date text (HH:mm:ss); text that is no date is given back as it is, null as "". */
	public static String formatTime(String text) {
		java.util.Date date = parseServerDate(text);
		return date != null ? timeFormat.format(date) : text == null ? "" : text;
	}

	/** The text as a whole number (a decimal part is dropped: "2.9" gives 2), or fallback when it is missing or no number. */
	public static int parseInt(int fallback, String text) {
		try {
			return (int) Double.parseDouble(text);
		} catch (Exception e) {
			return fallback;
		}
	}

	/** The text as a double; throws NumberFormatException (or NullPointerException) when it is no number. */
	public static double parseDouble(String text) {
		return Double.parseDouble(text);
	}

	/** The day as yyyy-MM-dd (the form the date filters split on "-"). */
	public static String formatDate(java.util.Date date) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(date == null ? new java.util.Date() : date);
	}

	/** A server date text in the display format; text in neither server format is given back as it is. */
	public static String formatDate(String text) {
		if (text == null)
			return "";
		try {
			return displayDateFormat.format(isoDateFormat.parse(text.trim()));
		} catch (java.text.ParseException e) {
			try {
				return displayDateFormat.format(altDateFormat.parse(text.trim()));
			} catch (java.text.ParseException e2) {
				return text;
			}
		}
	}

	/** The text of the string resource named name, or the name itself when there is none. */
	public static String resolveString(android.content.res.Resources resources, String name) {
		try {
			return resources.getString(com.lannevio.android.app.R.string.class.getField(name).getInt(null));
		} catch (Exception e) {
			return name;
		}
	}

	/** An order's reference as the lists show it. */
	public static String formatCode(int ref) {
		return String.valueOf(ref);
	}

	/** The id of the view named name (R.id), or 0 when there is none. */
	public static int getViewId(String name) {
		try {
			return com.lannevio.android.app.R.id.class.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/** The app's language (app.locale, else the device's), which picks the GB, Big5 or English content. */
	public static boolean isLanguageGB() {
		com.lannevio.android.app.MobileTraderApplication app = com.lannevio.android.app.MobileTraderApplication.instance;
		return java.util.Locale.SIMPLIFIED_CHINESE.equals(app != null && app.locale != null ? app.locale : java.util.Locale.getDefault());
	}

	public static boolean isLanguageBig5() {
		com.lannevio.android.app.MobileTraderApplication app = com.lannevio.android.app.MobileTraderApplication.instance;
		return java.util.Locale.TRADITIONAL_CHINESE.equals(app != null && app.locale != null ? app.locale : java.util.Locale.getDefault());
	}

	/** A content title as shown in a list: XML entities turned back into characters, trimmed; null gives "". */
	public static String formatTitle(String title) {
		if (title == null)
			return "";
		return title.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&amp;", "&").trim();
	}

	/** A content body as HTML for a web view: line breaks become <br/>; null gives "". */
	public static String formatContent(String content) {
		if (content == null)
			return "";
		return content.replace("\r\n", "\n").replace("\n", "<br/>");
	}

	/** The bitmap of a drawable resource. */
	public static android.graphics.Bitmap decodeBitmap(android.content.res.Resources resources, int id) {
		return android.graphics.BitmapFactory.decodeResource(resources, id);
	}

	/** The texts as Strings, in order. */
	public static java.util.List<String> toList(CharSequence[] texts) {
		java.util.List<String> list = new java.util.ArrayList<String>();
		for (CharSequence text : texts)
			list.add(text.toString());
		return list;
	}
}
