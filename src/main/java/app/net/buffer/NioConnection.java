package app.net.buffer;

import app.chart.ChannelReader;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A non-blocking socket served by a NioSelector. Bytes read go to the handler's onBytes; the
 * handler's onStart runs once the socket is connected, onStop and onFlush once it is closed.
 * writeQueue holds {byte[] data, Object tag} entries; queuedBytes counts their bytes, and senders
 * give up when it would pass maxQueuedBytes (0 = no limit).
 */
public final class NioConnection {
    public final NioSelector nioSelector;
    public final SocketChannel channel;
    public final InetSocketAddress address;
    public final AtomicLong queuedBytes = new AtomicLong();
    public int maxQueuedBytes = 0;
    public final Queue<Object[]> writeQueue = new ConcurrentLinkedQueue<Object[]>();
    public final ChannelReader reader;
    public PendingWrite pending;
    public SelectionKey key;
    public volatile ChannelHandler handler;
    public boolean closed = false;

    public NioConnection(NioSelector nioSelector, SocketChannel channel, InetSocketAddress address) {
        this.nioSelector = nioSelector;
        this.channel = channel;
        this.address = address;
        this.reader = new ChannelReader(nioSelector);
    }

    public void setHandler(ChannelHandler handler) {
        this.handler = handler;
    }

    /** Asks the selector thread to write what is queued. */
    public final class WriteTask implements Runnable {
        @Override
        public void run() {
            if (key != null && key.isValid()) {
                key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
            }
        }
    }

    /** Registers with the selector; starts the handler at once if the connect already finished. */
    void register() {
        try {
            if (channel.isConnectionPending()) {
                key = channel.register(nioSelector.selector, SelectionKey.OP_CONNECT, this);
            } else {
                key = channel.register(nioSelector.selector, SelectionKey.OP_READ, this);
                started();
            }
        } catch (Exception e) {
            close();
        }
    }

    void onReady(SelectionKey key) {
        try {
            if (key.isConnectable()) {
                channel.finishConnect();
                key.interestOps(SelectionKey.OP_READ);
                started();
            }
            if (key.isReadable()) {
                int n = reader.readFrom(channel);
                if (n > 0) {
                    ByteBuffer buffer = nioSelector.buffer;
                    byte[] bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                    ChannelHandler h = handler;
                    if (h != null) {
                        h.onBytes(bytes);
                    }
                }
            }
            if (key.isValid() && key.isWritable()) {
                flush();
            }
        } catch (CancelledKeyException e) {
            close();
        } catch (Exception e) {
            close();
        }
    }

    private void started() {
        ChannelHandler h = handler;
        if (h != null) {
            h.onStart();
        }
    }

    /** Writes queued entries until the channel takes no more; drops write interest when done. */
    private void flush() throws java.io.IOException {
        while (true) {
            if (pending == null) {
                Object[] entry = writeQueue.poll();
                if (entry == null) {
                    key.interestOps(SelectionKey.OP_READ);
                    return;
                }
                pending = new PendingWrite();
                pending.buffers = new ByteBuffer[] {ByteBuffer.wrap((byte[]) entry[0])};
                pending.attachment = entry;
            }
            int size = ((byte[]) ((Object[]) pending.attachment)[0]).length;
            if (!pending.writeTo(channel)) {
                return;
            }
            if (pending.buffers != null) {
                return;
            }
            queuedBytes.addAndGet(-size);
            pending = null;
        }
    }

    /** Closes the socket and tells the handler. */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            if (key != null) {
                key.cancel();
            }
            channel.close();
        } catch (Exception e) {
        }
        ChannelHandler h = handler;
        if (h != null) {
            h.onStop();
            h.onFlush();
        }
    }
}
