/*
 * Runs the app's startup screen: after the service connects, or when Retry is clicked, a
 * background thread shows progress, waits for a network, probes two hosts on port 2083, runs the
 * loading tasks in parallel, picks default servers, starts a contract-list request and opens the
 * next activity. Views change only through runnables posted with runOnUiThread, while the thread
 * writes results into the shared application object and the two reachability flags. The handler
 * shows an update dialog for message 36, and Back asks before quitting.
 */
package com.lannevio.android.app;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.chart.TechnicalIndicators;
import app.json.JsonException;
import app.json.JsonParser;
import app.handlers.LanguageTables;
import app.handlers.BackgroundTask;
import app.handlers.InitialLoadTask;
import app.handlers.InitialProgressRunnable;
import app.handlers.InitialVisibilityRunnable;
import app.handlers.TaskRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitialActivity extends BaseActivity {

	public Button retryButton = null;
	public ProgressBar progressBar = null;
	public TextView launcherMessage = null;
	
	/**
	 * Written by the init thread from the two socket probes, not on the UI thread.
	 */
	public boolean secondaryHostReachable = false;
	public boolean primaryHostReachable = false;

	/** Polls for an active network connection for up to five seconds. */
	public final boolean waitForNetwork() {
		// Five checks, each followed by a one-second sleep even once the network is found, so a
		// connection seen on the second check returns after about two seconds and none gives up
		// after about five.
		int counter = 5;
		boolean isNetworkOn = false;

		while(!isNetworkOn && counter > 0) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo() != null) {
				isNetworkOn = true;
			}

			counter--;

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (!isNetworkOn) {
			Bundle bundle = new Bundle();
			// Posts message 42 with the localized text under the MESSAGE key before the caller
			// stops startup.
			bundle.putString("MESSAGE", (String) resources.getText(R.string.msg_network));
			postMessageWithData(42, bundle);
            return false;
		}

        return true;
	}

	public void confirmBtn(View view) {
		// commit writes the agreement flag synchronously, so it is stored before message 44 is
		// posted.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isAgreedDeclaration", true);
		editor.commit();
		this.postMessage(44);
	}
	
	public void cancelBtn(View view) {
		finish();
	}

	public static final int DEFAULT_FLAGS = 0;

	@Override
	public final void onBeforeInit() {}

	@Override
	public final boolean isBackEnabled() {
		return false;
	}

	@Override
	public final boolean isTitleVisible() {
		return false;
	}

	@Override
	public final boolean isKeepScreenOn() {
		return false;
	}

	@Override
	public final boolean isFullScreen() {
		return false;
	}

	@Override
	public final boolean isSwipeEnabled() {
		return false;
	}

	@Override
	public final boolean isToolbarEnabled() {
		return false;
	}

	@Override
	public final boolean isLandscapeOnly() {
		return false;
	}

	@Override
	public final void initViews() {
		// The three status views start invisible, and only the init thread's UI runnables change
		// them afterwards.
		setContentView(R.layout.v_initial);

		if (AppConfig.debugMode) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			final String[] strings = AppConfig.strings;
		}

		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
		progressBar.setVisibility(View.INVISIBLE);

		retryButton = (Button) findViewById(R.id.btnRetry);
		retryButton.setVisibility(View.INVISIBLE);

		launcherMessage = (TextView) findViewById(R.id.tvAppLauncherMsg);
		launcherMessage.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void setupListeners() {
		Button retryBtn = (Button) findViewById(R.id.btnRetry);
		retryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click starts a fresh thread with the same runnable onServiceConnected uses,
				// so the whole startup sequence runs again.
				Thread initThread = new Thread(initThreadRunnable);
				initThread.start();
			}
		});
	}

	/**
	 * Takes the first price server as current and the first trade server as backup; an empty list
	 * leaves that field unchanged. Always returns true.
	 */
	public final boolean selectDefaultServers() {
		MobileTraderApplication application = app;

		int serverCount = application.priceServers.size();
		if (serverCount > 0) {
			application.currentServer = application.priceServers.get(0);

			String host = application.priceServers.get(0).host;
			String port = application.priceServers.get(0).port;
		}

		serverCount = application.tradeServers.size();
		if (serverCount > 0) {
			application.backupServer = application.tradeServers.get(0);
		}

		serverCount = application.pushServers.size();
		if (serverCount > 0) {
			application.pushServers.get(0);
		}

		return true;
	}

	@Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
    	super.onServiceConnected(className, service);

		// The retry limit comes from preferences under generalInfoKey, defaulting to 5, and is
		// stored on the application before startup begins.
		final int maxRetries = preferences.getInt(MobileTraderApplication.generalInfoKey, 5);
		app.maxRetries = maxRetries;

		// Startup runs off the UI thread because it sleeps and opens sockets.
		Thread initThread = new Thread(initThreadRunnable);
		initThread.start();
	}
	
	/**
	 * Returns a new map with the same keys, each value replaced by fetchSettingResult of the
	 * original value; the input is left as it is, and a non-String key or value throws
	 * ClassCastException.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static HashMap decodeMap(HashMap map) {
		HashMap returnMap = new HashMap();
		Set set = map.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry)iterator.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			
			returnMap.put(key, TechnicalIndicators.fetchSettingResult(value));
		}
		
		return returnMap;
	}

	/** Loads the launcher's setting map under key (a JSON object of strings), decoded as decodeMap does. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static HashMap fetchMap(String key) {
		HashMap map = new HashMap();
		try {
			// On a JsonException the stack trace is printed and any entries added so far are still
			// decoded and returned.
			JsonParser settings = new JsonParser((String) TechnicalIndicators.fetchSettingResult(key));
			for (String name : settings.values.keySet())
				map.put(name, settings.getString(name));
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return decodeMap(map);
	}

	public Runnable initThreadRunnable = new Runnable() {

		public void run() {

			try {
				runOnUiThread(new InitialVisibilityRunnable(InitialActivity.this));
				boolean isNetworkOn = InitialActivity.this.waitForNetwork();
				if (!isNetworkOn) {
					runOnUiThread(new InitialProgressRunnable(InitialActivity.this, false));
					return;
				}

				// The probes run one after the other, so with both hosts down this waits up to two
				// connect timeouts; startup goes on if either answers.
				primaryHostReachable = InitialActivity.this.isHostReachable(2083, "primary-host.example");
				secondaryHostReachable = InitialActivity.this.isHostReachable(2083, "backup-host.example");

				if (!primaryHostReachable && !secondaryHostReachable) {
					// The host failure passes true to the progress runnable, while the network and
					// task failures pass false.
					runOnUiThread(new InitialProgressRunnable(InitialActivity.this, true));
					return;
				}

				boolean result = runInitTasks();
				if (!result) {
					runOnUiThread(new InitialProgressRunnable(InitialActivity.this, false));
					InitialActivity.this.postMessage(45);
				} else {
					// Called only after the tasks succeed, since the URL below dereferences
					// currentServer.
					selectDefaultServers();
					MobileTraderApplication application = app; 
			    	final String httpsAddress = "https://" + application.currentServer.host + ":24408/mobile_service/getContractList?";
			    	LoginActivity.ResponseListener listener = new LoginActivity.ResponseListener() {
						
						@Override
						public void onResponse(String resultString) {
							AppConfig.handleContractList(app, resultString);
						}
					};
					
					// The contract-list request runs on its own thread and its response goes to
					// AppConfig.handleContractList, so it does not depend on this activity, which
					// finishes right after.
					Thread contractListThread = new Thread(new HttpRequestTask(null, listener, httpsAddress));
					contractListThread.start();

					finish();
					Intent intent = null;
					// Demo mode opens ContractListActivity with requestlogin true; otherwise the
					// guest list opens with it false.
					if (app.demoMode) {
						intent = new Intent(InitialActivity.this, ContractListActivity.class);
						intent.putExtra("requestlogin", true);
					} else {
						intent = new Intent(InitialActivity.this, ContractListGuestActivity.class);
						intent.putExtra("requestlogin", false);
					}

					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return;
		}
	};

	/** Runs the initial loading tasks in parallel and waits up to ten seconds for them to finish. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public final boolean runInitTasks() {
		ExecutorService executorService = null;
		try {
			// A cached pool gives each submitted task its own thread, so all of them run at once.
			executorService = Executors.newCachedThreadPool();
			boolean isSuccess = true;
			
			if (AppConfig.contractInfoConfig != null) {
	        	executorService.execute(new InitialLoadTask(this, 0));
	        }

	        // BackgroundTask fills this map from a worker thread, hence the concurrent map; it is
	        // copied into a HashMap only after all tasks end.
	        ConcurrentHashMap concurrentMap = new ConcurrentHashMap();
	        if (AppConfig.chartParamsConfig != null) {
	        	executorService.execute(new BackgroundTask(concurrentMap, 3));
	        }

	        if (LanguageTables.quoteMap != null) {
	        	executorService.execute(new InitialLoadTask(this, 1));
	        }
	        
	        if (LanguageTables.orderMap != null) {
	        	executorService.execute(new InitialLoadTask(this, 2));
	        }
	        
	        if (LanguageTables.positionMap != null) {	        	
		        executorService.execute(new InitialLoadTask(this, 3));
	        }
	        
	        if (LanguageTables.contractMap != null) {
	        	executorService.execute(new InitialLoadTask(this, 4));
	        }
	        
	        if (LanguageTables.priceMap != null) {
	        	executorService.execute(new InitialLoadTask(this, 5));
	        }
	        
	        // Task 6 and the TaskRunner are always submitted, whatever the configuration.
	        executorService.execute(new InitialLoadTask(this, 6));
	        AtomicBoolean bookmarkReslt = new AtomicBoolean(false);
	        executorService.execute(new TaskRunner(0, this, bookmarkReslt));

	        executorService.shutdown();
	        // shutdown accepts no new tasks; awaitTermination returns false if any task is still
	        // running after ten seconds, and then the whole load counts as failed.
	        boolean result = executorService.awaitTermination(10, TimeUnit.SECONDS);
	        if (!result) {
				return false;
	        }
        
	        // Only the flag set by TaskRunner decides success; the other tasks' outcomes are not
	        // read here.
	        isSuccess = bookmarkReslt.get();

	        if (AppConfig.chartParamsConfig != null) {
				app.chartParameters = new HashMap<>(concurrentMap);
	        }
			
			return isSuccess;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (executorService != null) {
				// After a timeout or interrupt this interrupts tasks still running; after a normal
				// finish nothing is left to stop.
				executorService.shutdownNow();
			}
		}
	}

	/**
	 * Opens a TCP connection to uri on port 2083 with a two-second timeout and closes it at once;
	 * any failure, including DNS lookup, is printed and gives false.
	 */
	public final boolean isHostReachable(int port, String uri) {
		boolean isReachable = false;
		Socket socket  = null;
		try {
			socket = new Socket();
			SocketAddress sockaddr = new InetSocketAddress(uri, 2083);
	        socket.connect(sockaddr, 2000);
	        isReachable = true;
	        
	    } catch (Exception e) {
	    	e.printStackTrace();
	    } finally {
	    	if (socket != null) {
	    		try {
		    		socket.close();
	    		} catch (IOException e) {}
	    	}
	    }

		return isReachable;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void handleMessage(Message m) {
		// Only message 36 is handled here; every other code falls through to the empty default.
		switch (m.what) {
			case 36: {
				AlertDialog myAlertDialog = new AlertDialog.Builder(this, AppConfig.dialogTheme).create();
	            myAlertDialog.setMessage(resources.getText(R.string.msg_update_apps));
	            myAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, resources.getText(R.string.btn_ok), new DialogInterface.OnClickListener() {
	            	
	                public void onClick(DialogInterface dialog, int which) {
	                	// Confirming the update dialog posts message 40 with no data.
	                	InitialActivity.this.postMessageWithData(40, null);
	                }
	            });

	            myAlertDialog.show();
	            break;
			}

			default: {
				break;
			}
		}
	}

	@Override
	public final void onBackPressed() {
		// Yes finishes the activity; No has no listener and only dismisses the dialog.
		new AlertDialog.Builder(this, AppConfig.dialogTheme).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(resources.getString(R.string.title_information))
				.setMessage(resources.getString(R.string.msg_quit))
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		
					public void onClick(DialogInterface dialog, int which) {
						InitialActivity.this.finish();
					}
				}).setNegativeButton(R.string.no, null).show();
	}
}
