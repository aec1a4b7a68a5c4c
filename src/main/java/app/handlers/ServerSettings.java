package app.handlers;

import java.util.ArrayList;
import java.util.List;

/** The guest price feed's servers as "host:port"; when empty the feed uses AppConfig.defaultHost. */
public final class ServerSettings {
	public static List<String> serverAddresses = new ArrayList<String>();
}
