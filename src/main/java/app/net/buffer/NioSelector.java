package app.net.buffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One NIO selector with the read buffer its connections share. Other threads hand work to the
 * selector thread through tasks (then wake the selector); runOnce runs them and serves the
 * connections that are ready.
 */
public final class NioSelector {
    public final Selector selector;
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();
    public final ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);

    public NioSelector() throws IOException {
        selector = Selector.open();
    }

    /** Registers a connection's channel with this selector (run on the selector thread). */
    public final class SelectorTask implements Runnable {
        public final NioConnection connection;

        public SelectorTask(NioConnection connection) {
            this.connection = connection;
        }

        @Override
        public void run() {
            connection.register();
        }
    }

    /** Runs the queued tasks, waits up to a second for ready channels and serves them. */
    public void runOnce() throws IOException {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        if (selector.select(1000) <= 0) {
            return;
        }
        Iterator<SelectionKey> it = selector.selectedKeys().iterator();
        while (it.hasNext()) {
            SelectionKey key = it.next();
            it.remove();
            ((NioConnection) key.attachment()).onReady(key);
        }
    }
}
