/*
 * Runnable base that holds pause and stop flags and a connection.
 */
package app.chart;

public abstract class PollingTask implements Runnable {
    public boolean paused = false;
    public boolean stopped = false;
    public Connection connection;
}
