/*
 * Callback set for a byte stream: start, stop, byte chunks and flush, plus a shared
 * TechnicalIndicators2 instance.
 */
package app.net.buffer;

import app.chart.TechnicalIndicators2;

public interface ChannelHandler {
    public static final TechnicalIndicators2 DEFAULT_HANDLER = new TechnicalIndicators2();
    public void onStart();
    public void onStop();
    public void onBytes(final byte[] m);
    public void onFlush();
}
