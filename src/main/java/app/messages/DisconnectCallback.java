/*
 * Relays a feed close to the main thread by posting a TaskRunner built with code 5, the manager
 * and the service.
 */
package app.messages;

import com.lannevio.android.app.service.FxMobileTraderService;

import app.handlers.TaskRunner;
import app.market.feed.DisconnectListener;

public final class DisconnectCallback implements DisconnectListener {
  public final ConnectionManager manager;
  public final FxMobileTraderService service;

  public DisconnectCallback(ConnectionManager manager, FxMobileTraderService service) {
    this.manager = manager;
    this.service = service;
  }

  @Override
  public void onDisconnected() {
    manager.mainExecutor.execute(new TaskRunner(5, manager, service));
  }
}
