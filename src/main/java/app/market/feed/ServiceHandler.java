package app.market.feed;

import app.format.MessagePacket;

import com.lannevio.android.app.service.FxMobileTraderService;

/**
 * Base of the handlers for the server's replies. The service's response table maps a packet's
 * "type|subtype" to one handler; {@link #onMessage} runs it on the main thread.
 */
public abstract class ServiceHandler {
	public final FxMobileTraderService service;
	public final String tag = getClass().getSimpleName();
	/** The packet being handled (null before the first one). */
	public MessagePacket config;

	public ServiceHandler(FxMobileTraderService service) {
		this.service = service;
	}

	public void onMessage(MessagePacket packet) {
		config = packet;
		handle(packet);
	}

	public abstract void handle(MessagePacket packet);

	/** True for the handler fed by the price stream. */
	public abstract boolean isStreaming();
}
