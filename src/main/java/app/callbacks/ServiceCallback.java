package app.callbacks;

import com.lannevio.android.app.service.FxMobileTraderService;

/**
 * Runs on the main thread for the guest price feed and the idle timer. Codes: 0 no client for
 * three minutes (the service stops), 1 the feed is stopped, 2 connecting, 3 connect failed,
 * 4 handshake refused or socket closed, 5 handshake failed. Feed states go to
 * appState.refreshType (1 idle, 2 connecting, 3 streaming, 4 closed) and the clients refresh.
 */
public final class ServiceCallback implements Runnable {
	public final FxMobileTraderService service;
	public final int code;

	public ServiceCallback(FxMobileTraderService service, int code) {
		this.service = service;
		this.code = code;
	}

	@Override
	public void run() {
		switch (code) {
		case 0:
			if (service.clients.isEmpty())
				service.stopSelf();
			return;
		case 1:
			service.app.appState.refreshType = 1;
			break;
		case 2:
			service.app.appState.refreshType = 2;
			break;
		default:
			service.app.appState.refreshType = 4;
			break;
		}
		service.dispatch(0, null);
	}
}
