/*
 * Fetches chart series over a connection loop and caches them per symbol and series id. On a cache
 * miss getSeries stores the symbol, id and a new series in shared fields, starts the worker on a
 * new thread and sleeps until running turns false. requestAllData either asks the server for all
 * data or stops the connection. loadSeries stops the connection, fills the current series from the
 * session's pending values and then clears running, which ends that wait.
 */
package app.chart;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class HistoryLoader {
   // series by symbol, then by series id
   public HashMap seriesCache = new HashMap();
   public NioConnectionLoop worker= null;
   /**
    * Target that loadSeries appends to; getSeries assigns it before starting the worker thread.
    */
   public ListenerSet currentSeries = null;
   public int seriesId = -1;
   public String symbol = null;
   /**
    * Number of 500 ms polls getSeries makes before it stops waiting; 100 gives at most about 50
    * seconds.
    */
   public int waitTries = 100;
   /**
    * Volatile because one thread clears it while getSeries polls it from another.
    */
   public volatile boolean running = true;

   public HistoryLoader(String host, int port) {
       this.worker = new NioConnectionLoop(this, host, port);
   }

   //create a new series for seriesId and symbol. Records
   //will be stored in a hashmap and can be returned
   //by querying with the same seriesId and symbol.
   public final ListenerSet getSeries(final int seriesId, final String symbol) {
       Map m = (Map) seriesCache.get(symbol);
       if (m == null) {
           m = new HashMap();
           seriesCache.put( symbol, m);
       }
       // The int id is boxed to an Integer key, so a later call with the same id finds the cached
       // series.
       ListenerSet series = (ListenerSet) m.get(seriesId);
       if (series == null) {
           series = new NextMinuteDateAdjuster();
           series.symbol = symbol;
           currentSeries = series;
           this.seriesId = seriesId;
           this.symbol = symbol;
           // requestAllData and loadSeries read the fields set above, so they are assigned before
           // the worker starts.
           new Thread(worker).start();

           // wait until the worker is done, at most waitTries * 500 ms
           int tries = waitTries;
           while (running && tries > 0) {
               try {
                   Thread.sleep(500);
               } catch (InterruptedException ie) {
                   ie.printStackTrace();
               }
               tries--;
           }
           // The series is cached even when the wait ended by running out of tries, so a later
           // call with the same key returns it without reloading.
           m.put( seriesId, series);
       }
       return series;
   }

    public final void requestAllData() {


        if (symbol != null) {

            // Only a symbol the connection already knows gets a data request; for an unknown
            // symbol the loop is stopped and the waiting getSeries is released.
            if (worker.connection.seriesByName.keySet().contains(symbol)) {
                // Example: symbol ABC and series id 3 send "*GET ALL DATA*ABC*3".
                worker.connection.sendOrQueue("*GET ALL DATA*"+symbol+"*"+seriesId);

            } else {
                try {
                    // stop the connection loop
                    NioConnectionLoop ncl = worker;
                    // Flags the loop to stop, closes the socket, marks the polling task stopped
                    // and unpaused, then clears running; an exception before the last step is
                    // swallowed and leaves running true, so getSeries waits out its tries.
                    ncl.stopRequested = true;
                    PollingTask l = ncl.connection;
                    if (l.connection != null) {
                        l.connection.close();
                    }
                    if (!l.stopped) {
                        l.stopped = true;
                    }
                    l.paused = false;
                    this.running = false;
                } catch (Exception e) {
                }
            }
        } else {
            PollingTask conn = worker.connection;
            HashMap s = worker.connection.seriesByName;

            // Same shutdown as above, for the case where no symbol has been requested.
            try {
                // stop the connection loop
                worker.stopRequested = true;
                if (conn.connection != null) {
                    conn.connection.close();
                }
                if (!conn.stopped) {
                    conn.stopped = true;
                }
                conn.paused = false;
                this.running = false;
            } catch (Exception e) {
            }
        }
    }

    public final void loadSeries() {
        NioConnectionLoop ncl = worker;
        // The connection is stopped before its collected session data is read.
        ncl.stopRequested = true;

        PollingTask l = worker.connection;
        if (l.connection != null) {
            l.connection.close();
        }
        if (!l.stopped) {
            l.stopped = true;
        }

        l.paused = false;

        // If the connection holds no session for the symbol, t is null and the next line throws
        // NullPointerException.
        TradingSession t = (TradingSession) worker.connection.seriesByName.get(symbol);

        TimeScale times = (TimeScale) t.getIndicator(seriesId);
        currentSeries.sessionType = ((TradingSession) t).sessionType;
        // Each pending value appends one entry to each of the five lists, keeping them
        // index-aligned, and onDateAdded runs only after all five are added.
        for (int q = 0; q < times.pending.size(); q++) {
            DatedValue v = (DatedValue) times.pending.get(q);

            ListenerSet series = currentSeries;
            Date start = v.start;
            double average = v.getAverage();
            double maximum = v.getMaximum();
            double sum = v.getSum();
            double count = v.getCount();
            series.dates.add(start);
            series.highs.add(Double.valueOf(average));
            series.closes.add(Double.valueOf(maximum));
            series.opens.add(Double.valueOf(sum));
            series.lows.add(Double.valueOf(count));
            series.onDateAdded(start);
        }


        // Clearing running only after the copy means getSeries returns a filled series.
        this.running = false;
    }
}
