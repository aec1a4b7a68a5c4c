package app.handlers;

import java.util.HashMap;

/**
 * The launcher's setting keys per language (EN, SC, TC, JP) that the start-up loads: quotes,
 * orders, positions, contracts and prices. The application fills them in onCreate.
 */
public final class LanguageTables {
	public static String label = "";
	public static HashMap<String, String> quoteMap, orderMap, positionMap, contractMap, priceMap;
}
