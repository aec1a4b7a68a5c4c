package app.market.feed;

import app.format.MessagePacket;

/** Receives each packet a connection reads. */
public interface PacketListener {
	void onMessage(MessagePacket packet);
}
