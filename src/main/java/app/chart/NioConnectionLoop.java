package app.chart;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Set;

/**
 * <p/>
 * Runs the NIO selector loop of the market feed connection until a stop is requested.
 */
final public class NioConnectionLoop implements Runnable {

    // Java NIO Selector instance for multiplexing connections.
    public Selector selector;
    // client handling the connection
    public MarketFeedClient connection;

    // host address to connect to
    public String host;
    // port to connect to
    public int port;

    // makes connection loop stop itself if set to true
    public volatile boolean stopRequested = false;

    public NioConnectionLoop(HistoryLoader historyLoader, String host, int port) {
        super();
        // This system property applies to the whole process, not just this loop.
        System.setProperty("java.net.preferIPv6Addresses", "false");
        this.host = host;
        this.port = port;
        this.connection = new MarketFeedClient(historyLoader);
    }

    @Override
    public void run() {
        try {
            // If open fails, selector stays null.
            selector = Selector.open();
        } catch (Exception e) {
            // the loop still runs without a selector
        }

        // run loop until a stop request is received; I/O errors only skip the current pass
        while (!stopRequested) {

            try {
                // attempt connection unless already connected
                if (!connection.connected) {
                    InetSocketAddress address = new InetSocketAddress(host, port);
                    try {
                        // The new socket is adopted only if its channel has a socket; retrieveAll
                        // then runs once for each new connection.
                        SocketConnection newConnection = new SocketConnection(address, selector);
                        if (newConnection.channel.socket() != null) {
                            connection.connection = newConnection;
                            connection.connected = true;
                            System.currentTimeMillis();
                            connection.retrieveAll();
                        }
                    } catch (Exception e) {
                        // connection failed, retried on the next pass
                    }
                }

                // wait up to 500 ms so that a stop request is noticed
                if (selector.select(500) <= 0)
                    continue;

                // collection all selected keys
                Set<SelectionKey> keys = selector.selectedKeys();

                // instantiate an array and copy
                SelectionKey[] keyset = new SelectionKey[keys.size()];
                keys.toArray(keyset);
                // The selector never removes handled keys from its selected set itself; clearing
                // it here keeps them from being reported again.
                keys.clear();

                // process selected connections
                for (int i = 0; i < keyset.length; i++) {
                    try {
                        // select next selection key
                        SelectionKey key = keyset[i];
                        // read data from connection
                        if (key.isReadable()) {
                            Connection con = (Connection) key.attachment();
                            try {
                                if (con.read() > 0) {
                                    con.hasMessage();
                                }
                            } catch (Exception e) {
                                // read errors are ignored
                            }
                        }
                        System.currentTimeMillis();
                        // Runs for every selected key, whether or not it was readable.
                        connection.run();

                        // export data to socket connection
                        if (key.isWritable()) {
                            Connection con = (Connection) key.attachment();
                            try {
                                key.readyOps();
                                con.onWritable();
                            } catch (IOException x) {
                                x.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // selection key processing failed - continue anyway
                    }
                }

            } catch (IOException x) {
                // skip this pass and try again
            }
        }
        // close selector once stopped
        try {
            // Reached once stopRequested is true at the top of a pass.
            selector.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
