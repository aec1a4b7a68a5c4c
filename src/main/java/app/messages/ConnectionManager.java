/*
 * Runs the service's socket connection: handle turns a command message into one of four actions
 * (build the host list and connect, connect to the next host, close the live socket, or post a
 * callback), and connect opens a fresh socket. Each connect gets its own single-thread executor,
 * which runs a PacketPump first and then a ConnectionTask that takes the pump's result and starts
 * a pipe on that same thread. The live socket is shared through an AtomicReference, so a close
 * command acts on whichever socket is current.
 */
package app.messages;

import android.os.Message;

import app.callbacks.ServiceCallback;
import app.chart.ChartUtils;
import app.format.HostList;
import app.format.MainThreadExecutor;
import app.format.PacketPump;
import app.handlers.BackgroundTask;
import app.handlers.ServerSettings;
import app.state.AppState;

import com.google.common.collect.Iterators;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.lannevio.android.app.AppConfig;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.service.FxMobileTraderService;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ConnectionManager implements MessageHandler {
  public final boolean keepAlive;
  /**
   * Holds the live socket; connect swaps each new one in with getAndSet so it can close the one it
   * replaced, and case 2 of handle closes whatever is current.
   */
  public final AtomicReference<Socket> currentSocket;
  public final ThreadFactory threadFactory;
  public final Executor mainExecutor;
  /**
   * Replaced on every connect; shutdown refuses new tasks but lets tasks already submitted run, so
   * the old pump or pipe is not interrupted by it.
   */
  public ExecutorService executor;
  public final BackgroundTask heartbeat;
  /** Set by each packet read, cleared by each heartbeat run: a feed silent between two runs is closed. */
  public final AtomicBoolean received = new AtomicBoolean();

  public ConnectionManager(MainThreadExecutor MainThreadExecutor) {
    this.threadFactory = new ThreadFactoryBuilder().setNameFormat("sad-guest-thread-%d").build();
    this.keepAlive = true;
    this.mainExecutor = MainThreadExecutor;
    this.currentSocket = new AtomicReference<>();
    this.executor = null;
    this.heartbeat = new BackgroundTask(this, 4);
  }

  @Override
  public boolean handle(Message message, FxMobileTraderService service) {
    int code = message.arg1;

    // map arg1 onto one of the four connection commands, falling back to the first
    int[] states = ChartUtils.copyPrefix(4);
    int state = 1;
    for (int candidate : states) {
      if (ChartUtils.decrement(candidate) == code) {
        state = candidate;
        break;
      }
    }

    switch (ChartUtils.decrement(state)) {
      case 0:
        // Rebuilds the host list from the configured server addresses plus the default host, then
        // installs a cycling iterator over it so next() wraps from the last host back to the
        // first; a connect that must pick a new host needs this iterator to have been installed
        // first.
        HostList.hosts = HostList.create(
            ServerSettings.serverAddresses,
            AppConfig.defaultHost);
        MobileTraderApplication app = service.app;

        String pendingUrl = app.pendingUrl;

        app.iteratorRef.set(Iterators.cycle(HostList.hosts));
        service.app.appState.heartbeatInterval = message.arg2;
        // false lets connect reuse the previous socket's peer when there is one; on the first
        // connect there is no previous socket, so the first host in the cycle is taken.
        connect(service, false);
        break;

      case 1:
        service.app.appState.heartbeatInterval = message.arg2;
        // true always draws the next host, so repeated reconnects walk the list and wrap after the
        // last entry.
        connect(service, true);
        break;

      case 2:
        Socket socket = currentSocket.get();
        if (socket != null) {
          try {
            // Closing makes any read or write blocked on this socket throw a SocketException; no
            // reconnect is started here.
            socket.close();
          } catch (Exception ex) {
            //swallow
          }
        }
        break;

      case 3:
        mainExecutor.execute(new ServiceCallback(service, 1));
        break;
    }

    return true;
  }

  public void connect(FxMobileTraderService service, boolean nextAddress) {
    // Callback 2 is posted to the main thread before any blocking work below.
    mainExecutor.execute(new ServiceCallback(service, 2));
    if (executor != null) {
      executor.shutdown();
    }

    executor = Executors.newSingleThreadExecutor(threadFactory);
    Socket socket = new Socket();
    // getAndSet publishes the new socket before it connects, so a close command arriving during
    // the connect hits the new socket, not the old one.
    final Socket original = currentSocket.getAndSet(socket);
    if (original != null && !original.isClosed()) {
      try {
        original.close();
      } catch (Exception ignoredReset) { }
    }

    int timeout;
    try {
      socket.setTcpNoDelay(true);
    } catch (SocketException ex) { }

    try {
      // The app's read timeout makes blocking reads throw instead of waiting forever.
      socket.setSoTimeout(service.app.readTimeout);
    } catch (SocketException ex) { }

    try {
      SocketAddress endpoint;
      // reuse the previous peer unless asked to move on to the next host
      if (nextAddress || original == null || original.getRemoteSocketAddress() == null) {
        endpoint = service.app.iteratorRef.get().next().address;
        timeout = service.app.connectTimeout;
      } else {
        // A closed socket still reports the address it had been connected to, so a plain reconnect
        // after a drop returns to the same host.
        endpoint = original.getRemoteSocketAddress();
        timeout = service.app.connectTimeout;
      }

      // Blocks the calling thread for up to timeout milliseconds; a refusal or timeout throws
      // IOException into the catch below.
      socket.connect(endpoint, timeout);

      ReadableByteChannel input = Channels.newChannel(socket.getInputStream());
      WritableByteChannel output = Channels.newChannel(socket.getOutputStream());
      Optional<Set<String>> includeResponses;
      if (AppState.INSTANCE.includedResponses.size() > 0) {
        // A snapshot copy, so later changes to the shared set do not reach this connection's pump;
        // an empty set becomes Optional.empty.
        includeResponses = Optional.of(new HashSet(AppState.INSTANCE.includedResponses));
      } else {
        includeResponses = Optional.empty();
      }
      PacketPump pump = new PacketPump(output, input, includeResponses, keepAlive);
      // The pump is submitted first, and on a single-thread executor the task submitted next only
      // starts after the pump returns, so its get() never waits on another thread.
      final Future future = executor.submit(pump);

      final ConnectionTask task =
          new ConnectionTask(this, future, socket, input, output, service);
      executor.submit(task);
    } catch (IOException ex) {
      // Any IOException from connecting or opening the streams reports callback 3, and neither the
      // pump nor the task is submitted.
      mainExecutor.execute(new ServiceCallback(service, 3));
    }
  }

}
