package app.alert;

import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.service.FxMobileTraderService;

/**
 * Tracks the first load after a login: pending orders, range orders, positions, working orders
 * and the account summary each mark themselves ready. Once all are in, the login is complete:
 * the clients get {@link #LOGGED_IN} once, and from then on each refresh recomputes the positions
 * from the latest prices and tells the clients (0).
 */
public final class AlertManager {
	public static final AlertManager INSTANCE = new AlertManager();
	/** Client code sent once when the first load after a login is complete. */
	public static final int LOGGED_IN = 201;

	public boolean labelItemsReady, rangeItemsReady, positionsReady, ordersReady;
	/** The account summary has arrived. */
	public boolean active;
	/** Prices changed since the last refresh. */
	public boolean dirty;
	/** True while the first load is under way; price updates are queued meanwhile. */
	public boolean busy;
	public boolean complete;

	public synchronized void refresh(FxMobileTraderService service) {
		if (!(labelItemsReady && rangeItemsReady && positionsReady && ordersReady && active))
			return;
		busy = false;
		if (!complete) {
			complete = true;
			LoginActivity.loggedIn = true;
			// The saved settings apply to the new session: the default contract and the account's contract settings.
			service.app.setDefaultAccount(com.lannevio.android.app.AppConfig.getAccountKey(service.app));
			service.app.appState.loadContractSettings();
			service.dispatch(LOGGED_IN, null);
		}
		if (dirty) {
			dirty = false;
			service.updatePositions();
		}
		service.dispatch(0, null);
	}

	/** Starts waiting for a new login's first load. */
	public synchronized void reset() {
		labelItemsReady = rangeItemsReady = positionsReady = ordersReady = active = false;
		dirty = complete = false;
		busy = true;
	}
}
