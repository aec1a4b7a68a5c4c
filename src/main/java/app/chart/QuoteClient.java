/*
 * Connects to a quote server over a non-blocking socket and reads pipe-separated quote lines. run
 * opens the channel, registers it with the selector and loops on runOnce until onFlush clears
 * running. onStart builds a login token from the current time and queues it on the connection that
 * run stored. onBytes joins partial chunks into whole lines and passes matching quotes to the
 * listener.
 */
package app.chart;

import app.net.buffer.ChannelHandler;
import app.net.buffer.NioConnection;
import app.net.buffer.NioSelector;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.Calendar;
import java.util.Date;

public final class QuoteClient implements Runnable, ChannelHandler {

    public NioConnection connection;
    public NioSelector selector;
    public String host;
    public int port;
    public boolean running = false;
    public ChartContainer listener; // call back to notify
    /**
     * Only quotes whose header equals this value reach the listener.
     */
    public String filter = ""; //subscribe to certain stock ticker
    public boolean subscribed = false;
    /**
     * Holds an incomplete trailing line until the next chunk arrives.
     */
    public String pendingLine = "";

    public QuoteClient(String host, int port) {
        this.host = host;
        this.port = port;
        try {
            this.selector = new NioSelector();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBytes(byte[] value) {
        String line = new String(value);
        line = "" + pendingLine + line;
        pendingLine = "";
        // Example: chunk "a | b\nc | " processes the first line and keeps "c | " pending; split
        // drops trailing empty strings, so a chunk ending in a newline leaves nothing pending.
        boolean notComplete = !line.endsWith("\n");

        String[] lines = line.split("\n");
        for (int n = 0; n < lines.length; n++) {
            line = lines[n];
            if (notComplete && n == lines.length - 1) {
                pendingLine = "" + pendingLine + line;//notify after trailing line completed
            } else {
                String[] pairs = line.split(" \\| ");
                // A quote needs at least five fields; field 0 is ignored, and lines whose second
                // field starts with "*" are not quotes.
                if (pairs.length > 4 && !pairs[1].startsWith("*")) {
                    ViewHolder h = new ViewHolder(pairs[1], pairs[2], pairs[3], pairs[4]);
                    if (subscribed && listener != null) {
                        if (filter.equals((String)h.mHeader)) {
                            listener.onResult(h);
                        }

                    }
                }
            }
        }
    }

    @Override
    public final void onStart() {
        Calendar today = Calendar.getInstance();
        // Adding the time zone offset in minutes shifts local time to UTC, so the token does not
        // depend on the device zone.
        today.add(Calendar.MINUTE, today.getTime().getTimezoneOffset());
        Date stamp = today.getTime();
        int[] ref = Encoder.charIndex;
        char[] name = new char[16];
        char[] s = "www.quotes.example".toCharArray();

        int w = 0;
        for (int n = 0; n < name.length; n++) {
          if (w >= s.length) w = 0;
          name[n] = s[w];
          w++;
        }

        // The encoded timestamp is used twice, doubling the token length.
        String key = Encoder.encodeDate(stamp);
        key += Encoder.encodeDate(stamp);
        char[] alpha = key.toCharArray();
        char[] val = new char[key.length()];
        char[] kc = "www.quotes.example".toCharArray();
        char[] block = new char[key.length()];
        w = 0;
        // Each token character is combined with the key character at the same position, which
        // repeats when the key runs out; the sum of their table indexes modulo 36 picks a
        // character from Encoder.alphabet.
        for (int n = 0; n < block.length; n++) {
          if (w >= kc.length) w = 0;
          int z = (ref[ alpha[ n ]] + ref[ kc[ w ]]) % 36;
          val[n] = Encoder.alphabet[z];
          w++;
        }
        StringBuilder all = new StringBuilder();
        String b = new String(val);
        all.append("*LOGIN*");
        String v = b.replace('0','$').replace('O','%').replace('1','#').replace('I','&');
        all.append( v );
        all.append("*\n");

        // queue the login command unless the connection's queued byte limit is exceeded
        String command = all.toString();
        NioConnection conn = this.connection;
        byte[] bytes = command.getBytes();
        // Bytes are counted before queueing and subtracted again when over the limit, so the
        // counter covers only queued data; a limit of zero or less means no limit.
        long queued = conn.queuedBytes.addAndGet(bytes.length);
        int limit = conn.maxQueuedBytes;
        if (limit > 0 && queued > limit) {
            conn.queuedBytes.addAndGet(-bytes.length);
        } else {
            conn.writeQueue.offer(new Object[]{bytes, command});
            NioSelector sel = conn.nioSelector;
            // The write task is run by the selector thread, which is woken so it does not stay
            // blocked in select.
            sel.tasks.add(conn.new WriteTask());
            sel.selector.wakeup();
        }
    }

    @Override
    public final void run() {

        SocketChannel channel = null;
        try {

            NioSelector sel = this.selector;
            String ip = host;
            InetAddress address = InetAddress.getByName(ip);
            channel = SocketChannel.open();
            channel.configureBlocking(false);
            InetSocketAddress isa = new InetSocketAddress(address, port);
            // On a non-blocking channel connect may return before the connection is established.
            channel.connect(isa);

            channel.configureBlocking(false);//non-blocking after connection

            NioConnection conn = new NioConnection(sel, channel, isa);
            // Registration is handed to the selector as a task and the selector is woken so the
            // loop picks it up.
            sel.tasks.add( sel.new SelectorTask(conn ));
            sel.selector.wakeup();

            this.connection = conn;
            this.running = true;

            conn.setHandler(this);
            while (running) {
                this.selector.runOnce();
            }
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
            // The channel and the selector are closed whether the loop ended normally or by an
            // IOException.
            try {
                if (channel != null) channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (this.selector != null) this.selector.selector.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onFlush() {
        // Clearing running ends the loop in run, which then closes the channel and the selector.
        this.running = false;
    }

}
