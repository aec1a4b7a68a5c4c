/*
 * Receives each packet from a connection's pipe and sets the manager's received flag for the
 * heartbeat. On the first packet it posts one TaskRunner with code 6. It passes every packet whose
 * type is not 9 to the handler registered under that packet's key, on the main executor.
 */
package app.messages;

import app.format.MessagePacket;
import app.handlers.TaskRunner;
import app.market.feed.PacketListener;
import app.market.feed.ServiceHandler;

import com.lannevio.android.app.service.FxMobileTraderService;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ResponseCallback implements PacketListener {
  public final ConnectionManager manager;
  public final FxMobileTraderService service;
  /**
   * Kept per instance, and ConnectionTask creates one instance per pipe, so the first-packet task
   * runs once per connection.
   */
  public AtomicBoolean notified;

  public ResponseCallback(ConnectionManager manager, FxMobileTraderService service) {
    this.manager = manager;
    this.service = service;
    notified = new AtomicBoolean(false);
  }

  @Override
  public void onMessage(MessagePacket packet) {
    manager.received.set(true);
    if (!notified.getAndSet(true)) {
      manager.mainExecutor.execute(new TaskRunner(6, this, service));
    }

    if (packet.type != 9) {
      ServiceHandler handler = service.responseHandlers.get(packet.toKey());
      // Packets with no registered handler are dropped.
      if (handler != null) {
        manager.mainExecutor.execute(new TaskRunner(7, handler, packet));
      }
    }
  }
}
