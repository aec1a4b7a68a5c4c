package app.format;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The guest price feed's hosts, as "host:port" strings turned into socket addresses. */
public final class HostList {
	public static List<Entry> hosts = new ArrayList<Entry>();

	public static final class Entry {
		public final SocketAddress address;

		public Entry(SocketAddress address) {
			this.address = address;
		}
	}

	/** One entry per "host:port" in addresses; defaultHost alone when there is none. */
	public static List<Entry> create(List<String> addresses, String defaultHost) {
		List<Entry> entries = new ArrayList<Entry>();
		for (String address : addresses)
			add(entries, address);
		if (entries.isEmpty())
			add(entries, defaultHost);
		return entries;
	}

	private static void add(List<Entry> entries, String hostPort) {
		int colon = hostPort == null ? -1 : hostPort.lastIndexOf(':');
		if (colon <= 0)
			return;
		try {
			int port = Integer.parseInt(hostPort.substring(colon + 1).trim());
			entries.add(new Entry(new InetSocketAddress(hostPort.substring(0, colon).trim(), port)));
		} catch (NumberFormatException e) {
			// not host:port
		}
	}
}
