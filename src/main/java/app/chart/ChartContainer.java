/*
 * Holds the state of one chart's history request and starts loading on a background thread. load
 * records the symbol and scale, points the quote panel at the new symbol, and starts a LoadTask.
 * runLoad builds a HistoryLoader and either stores its ListenerSet or copies the new values into
 * the existing one, so code holding the old reference sees the new data. cancel detaches the quote
 * connection's handler and stops the loader's polling task. The constructor calls the abstract
 * initialize before subclass field initializers have run.
 */
package app.chart;

import android.app.Activity;
import app.chart.callback.Listener;
import app.chart.util.ChartUtils;
import app.net.buffer.NioConnection;

public abstract class ChartContainer {
	public final Activity activity;
	public final String title;
	public final int chartId;
	public final int dataType;
	public QuoteClient chartPanel;
	public HistoryLoader loader;
	public ListenerSet result = null;

	public int retries = 3;
	public int state = 0;
	public int timeout = 7;
	public int rangeStart;
	public int rangeEnd;
	public boolean loading = false;
	public String symbol = "";
	public int period;
	public Listener callback;
	
	/**
	 * A null symbol or a scale of 0 returns with no change. loading is set only when the symbol
	 * differs from the previous one, so loading "AAA" twice leaves it false the second time.
	 */
	public final void load(String symbol, int scale) {
		if(symbol == null || scale == 0) {
			return;
		}
		try {
			boolean isLoading = false;
			if (!symbol.equals(this.symbol)) {
				isLoading = true;
			}
			this.loading = isLoading;
			this.symbol = symbol;
			// timeout keeps the raw scale, while period keeps the code that
			// ChartUtils.mapScaleCode derives from it.
			this.timeout = scale;
			period = ChartUtils.mapScaleCode(scale);
			if (chartPanel != null) {
				// The panel is unsubscribed and its filter is set to the new symbol before the
				// load thread starts.
				chartPanel.subscribed = false;
				chartPanel.filter = symbol;
			}
			
			new Thread(new LoadTask(this, symbol, 0)).start();
		} catch (Exception ex) {
			ex.printStackTrace();
			// If setup fails, a ChartRefreshTask with 0 is posted to the UI thread.
			activity.runOnUiThread(new ChartRefreshTask(this, 0));
		}
	}
	
	public abstract void onResult(ViewHolder holder);
	
	public abstract void onProgress(int code, int i, String message);
	
	public void cancel() {
		if (chartPanel != null) {
			try {
			NioConnection connection = chartPanel.connection;
			if (connection != null) {
				connection.setHandler(null);
			}
			} catch (Exception ignored) {
			}
		}
		if (loader != null) {
			// Any exception here, such as a missing worker or polling task, silently skips the
			// remaining stop steps.
			try {
				NioConnectionLoop connectionLoop = loader.worker;
				connectionLoop.stopRequested = true;
				PollingTask task = connectionLoop.connection;
				Connection connection = task.connection;
				if (connection != null) {
					connection.close();
				}
				
				if(!task.stopped) {
					task.stopped = true;
				}
				
				task.paused = false;
				loader.running = false;
			} catch (Exception e) {
				
			}
		}
	}
	
	public abstract void initialize();

	public ChartContainer(Activity activity, int dataType, String title, int chartId, int scale) {
		this.activity = activity;
		this.title = title;
		this.chartId = chartId;
		this.dataType = dataType;
		try {
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void runLoad(ChartContainer server, String symbol, int scale) {
		Activity activity = server.activity;
		String title = server.title;
		int chartId = server.chartId;
		
		// The new loader replaces server.loader, so a later cancel acts on this load.
		HistoryLoader loader = server.loader = new HistoryLoader(title, chartId);
		ListenerSet oldResult = server.result;
		ListenerSet result = loader.getSeries(scale, symbol);
		// On the first load the new result is stored; after that the existing object is refilled
		// field by field and list by list.
		if (oldResult == null) {
			server.result = result;
		} else {
			// refill the existing result in place
			oldResult.symbol = result.symbol;
			oldResult.sessionType = result.sessionType;
			oldResult.min = result.min;
			oldResult.max = result.max;
			oldResult.opens.clear();
			oldResult.opens.addAll(result.opens);
			oldResult.highs.clear();
			oldResult.highs.addAll(result.highs);
			oldResult.lows.clear();
			oldResult.lows.addAll(result.lows);
			oldResult.closes.clear();
			oldResult.closes.addAll(result.closes);
			oldResult.dates.clear();
			oldResult.dates.addAll(result.dates);
		}
	}
}
