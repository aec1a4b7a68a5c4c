/*
 * Non-blocking TCP connection driven by a Selector. The constructor connects in blocking mode,
 * switches to non-blocking, registers for reads with itself attached, and wakes the selector. read
 * pulls bytes into a 16 KB buffer and splits them into lines queued in a TextBuffer, which
 * hasMessage and readLine consume. send appends CRLF and queues text in an outbox, which is
 * written only while writable is set. A partial write is kept as pendingWrite and finished when
 * onWritable runs again.
 */
package app.chart;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

public final class SocketConnection extends Connection {
    public byte[] readArray;
    public boolean closed = false;
    public SocketChannel channel;
    public ByteBuffer readBuffer;
    public SelectionKey selectionKey;
    public boolean writable;   // set when the channel accepts writes, cleared on read and after a partial write
    public LinkedList<String> outbox = new LinkedList<>();
    public TextBuffer lineBuffer = new TextBuffer();
    public ByteBuffer pendingWrite;

    @Override
    public boolean hasMessage() {
        return lineBuffer.queue.size() > 0;
    }

    public SocketConnection(InetSocketAddress address, Selector selector) {
        readBuffer = ByteBuffer.allocate(1024 * 16);
        readBuffer.position(readBuffer.limit());   // mark buffer as empty
        readArray = readBuffer.array();
        try {
            channel = SocketChannel.open(address);
            // Linger on with a timeout of 0 makes closing reset the connection instead of shutting
            // it down gracefully.
            channel.socket().setSoLinger(true, 0);
            channel.configureBlocking(false);
            channel.socket().setKeepAlive(true);
            this.selectionKey = channel.register(selector, SelectionKey.OP_READ, this);
            selector.wakeup();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    @Override
    public String readLine() {
        TextBuffer buffer = lineBuffer;
        // read never queues an empty line, so an empty result here means the queue held nothing.
        if (buffer.queue.size() > 0) {
            String line = (String) buffer.queue.removeFirst();
            buffer.queue.size();
            return line;
        }
        return "";
    }

    @Override
    public int read() throws IOException {
        writable = false;
        // Returns the channel's count: -1 at end of stream and 0 when nothing was ready. Only
        // positive counts are parsed.
        int result = channel.read(readBuffer);
        if (result > 0) {
            try {
                TextBuffer buffer = lineBuffer;
                byte[] array = readArray;
                // Parsing starts at index 0, which relies on clear() after every read. Each byte
                // maps to one char as in ISO-8859-1, CR is dropped and LF ends a line.
                for (int i = 0, limit = readBuffer.position(); i < limit; i++) {
                    char ch = (char) (array[i] & 0xFF);
                    if (ch == '\n') {
                        int length = buffer.length;
                        if (length > 0) {
                            buffer.queue.add(new String(buffer.buffer, 0, length));
                        }
                        // Text after the last LF stays in the TextBuffer, and the next read
                        // continues it.
                        buffer.length = 0;
                    } else if (ch != '\r') {
                        // A line longer than the TextBuffer's array is split: the full array is
                        // queued as one line and filling starts over.
                        if (buffer.length >= buffer.buffer.length) {
                            buffer.queue.add(new String(buffer.buffer, 0, buffer.buffer.length));
                            buffer.length = 0;
                        }
                        buffer.buffer[buffer.length++] = ch;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Resets the position to 0 so the next read fills from the start, which the parse loop
        // expects.
        readBuffer.clear();
        return result;
    }

    @Override
    public void onWritable() throws IOException {
        // Write interest is dropped first; writeBuffer adds it back if bytes are still unsent.
        selectionKey.interestOps(SelectionKey.OP_READ);
        writable = true;
        if (pendingWrite != null) {
            // Leftover bytes go out before newer outbox text, keeping the order. If some still
            // remain, writable turns false and flushPending sends nothing.
            writeBuffer(pendingWrite);
        }
        flushPending();
    }

    @Override
    public void send(String text) {
        // Adds CRLF unless the text already ends with it, so "PING" is queued as "PING\r\n".
        StringBuffer str = new StringBuffer();
        str.append(text);
        if (!text.endsWith("\r\n")) str.append("\r\n");
        text = str.toString();
        try {
            // Write interest makes the selector report writability. The text goes out at once only
            // if writable is already set.
            selectionKey.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
            outbox.addLast(text);
            flushPending();
        } catch (IOException e) {
        }
    }

    @Override
    public void close() {
        // Unsent text and any partial or queued lines are discarded. Each shutdown's failure is
        // ignored on its own, so the later steps still run.
        outbox.clear();
        lineBuffer.length = 0;
        lineBuffer.queue.clear();
        try {
            channel.socket().shutdownInput();
        } catch (Exception e) {
        }
        try {
            channel.socket().shutdownOutput();
        } catch (Exception e) {
        }
        try {
            selectionKey.cancel();
            channel.close();
            closed = true;
            selectionKey.selector().wakeup();   // unblock the next "select"
        } catch (IOException e) {
        }
    }

    @Override
    public void finalize() {
        close();
    }

    @Override
    public String toString() {
        return channel.socket().toString();
    }

    public void writeBuffer(ByteBuffer buffer) throws IOException {
        // Throws only after close has finished. On a channel that is closed but not flagged as
        // closed, it does nothing.
        if (closed) throw new IOException("socket is closed");
        if (channel.isOpen()) {
            if (buffer.hasRemaining()) {
                try {
                    // A non-blocking write may send only part of the buffer. Write errors are
                    // swallowed and leave the bytes pending.
                    channel.write(buffer);
                    buffer.array();
                } catch (Exception e) {
                }
            }
            // Leftover bytes are stored and writable is cleared, which stops flushPending until
            // onWritable runs.
            if (buffer.hasRemaining()) {
                writable = false;
                this.selectionKey.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                pendingWrite = buffer;
            } else {
                pendingWrite = null;
            }
        }
    }

    public void flushPending() throws IOException {
        // Sends outbox strings oldest first while writable holds. A partial write clears writable
        // and ends the loop.
        while (writable && outbox.size() > 0) {
            String text = null;
            try {
                text = outbox.removeFirst();
            } catch (Exception e) {
            }
            if (text != null) {
                // getBytes uses the platform's default charset.
                writeBuffer(ByteBuffer.wrap(text.getBytes()));
            }
        }
    }
}
