package app.market.feed;

/** Told when a connection's socket closes. */
public interface DisconnectListener {
	void onDisconnected();
}
