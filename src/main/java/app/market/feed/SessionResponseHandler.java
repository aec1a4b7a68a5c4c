package app.market.feed;

import android.os.Bundle;

import app.format.MessagePacket;

import com.lannevio.android.app.service.FxMobileTraderService;

import java.util.HashMap;

/**
 * The server's answers about the session, each {status ("0" done), msg}. Kind 0, the login reply
 * (1|1): a refusal closes the connection and tells the clients 21 with the server's text under
 * "MESSAGE" (a good login goes on with the first load that AlertManager waits for). Kind 1, the
 * password change reply (2|46): the change is no longer pending and the reply goes to the clients
 * as 10075 {response}.
 */
public final class SessionResponseHandler extends ServiceHandler {
	public final int kind;

	public SessionResponseHandler(FxMobileTraderService service, int kind) {
		super(service);
		this.kind = kind;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public void handle(MessagePacket packet) {
		if (kind == 1) {
			service.app.appState.session.inUse = false;
			service.app.appState.session.done = true;
			Bundle data = new Bundle();
			data.putSerializable("response", new HashMap<String, String>(packet.entries));
			service.dispatch(10075, data);
			return;
		}
		if ("0".equals(packet.getEntry("status")))
			return;
		service.loggingOut = true;
		service.connectionManager.close();
		service.app.reconnecting = false;
		Bundle data = new Bundle();
		data.putString("MESSAGE", packet.getEntry("msg"));
		service.dispatch(21, data);
		service.dispatch(0, null);
	}
}
