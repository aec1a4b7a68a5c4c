/*
 * Abstract line-based connection. Its methods check for and read queued lines, read raw input,
 * react to writability, send text and close.
 */
package app.chart;

import java.io.IOException;

abstract public class Connection {
    public abstract boolean hasMessage();

    public abstract String readLine() throws IOException;

    public abstract int read() throws IOException;

    public abstract void onWritable() throws IOException;

    public abstract void send(String s);

    public abstract void close();
}
