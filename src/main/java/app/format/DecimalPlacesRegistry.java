package app.format;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The packet kind of the 7|4 market snapshot, and the decimal places of each market it has named. */
public final class DecimalPlacesRegistry extends MessagePacket {
	public static final Map<String, Integer> byMarket = new ConcurrentHashMap<String, Integer>();
}
