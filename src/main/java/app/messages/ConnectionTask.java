package app.messages;

import app.callbacks.ServiceCallback;
import app.format.SocketPipe;

import com.lannevio.android.app.service.FxMobileTraderService;

import java.net.Socket;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Waits for the pump's result, then either starts the packet pipe or reports failure to the main
 * thread: callback 4 for an empty result or a closed socket, callback 5 when the pump threw.
 */
public final class ConnectionTask implements Runnable {
  public final ConnectionManager manager;
  public final Future connectFuture;
  public final Socket socket;
  public final ReadableByteChannel input;
  public final WritableByteChannel output;
  public final FxMobileTraderService service;

  public ConnectionTask(ConnectionManager manager, Future connectFuture, Socket socket, ReadableByteChannel input, WritableByteChannel output, FxMobileTraderService service) {
    this.manager = manager;
    this.connectFuture = connectFuture;
    this.socket = socket;
    this.input = input;
    this.output = output;
    this.service = service;
  }

  @Override
  public void run() {
    try {
      // This blocks. Because the pump was submitted first to the same single-thread executor, it
      // has finished before this task starts.
      Optional<byte[]> result = (Optional<byte[]>) connectFuture.get();
      Runnable action;
      if (result.isPresent() && !socket.isClosed()) {
        action = new SocketPipe(input, output, result.get(), Executors.newSingleThreadScheduledExecutor());
        ((SocketPipe) action).packetListeners.add(new ResponseCallback(manager, service));
        ((SocketPipe) action).closeListeners.add(new DisconnectCallback(manager, service));
        // Both listeners are attached before the pipe starts, so the first packet or a close
        // cannot be missed.
        // Run on this thread, which belongs to the executor that ran the pump, so a reconnect
        // that replaces manager.executor does not receive this connection's pipe.
        action.run();
      } else {
        action = new ServiceCallback(service, 4);
        manager.mainExecutor.execute(action);
      }
    } catch (InterruptedException ignored) {

    } catch (ExecutionException exec) {
      manager.mainExecutor.execute(new ServiceCallback(service, 5));
    }
  }
}
