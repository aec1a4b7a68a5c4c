/*
 * Blocking one-shot request that reads the whole body as UTF-8 and passes it to the listener; it
 * performs network I/O, so run must be called off the main thread.
 */
package com.lannevio.android.app;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Fetches url and hands the body to the listener, on the activity's UI thread when one is given.
 * A failed request hands on "".
 */
public final class HttpRequestTask implements Runnable {
	public final Activity activity;
	public final LoginActivity.ResponseListener listener;
	public final String url;

	public HttpRequestTask(Activity activity, LoginActivity.ResponseListener listener, String url) {
		this.activity = activity;
		this.listener = listener;
		this.url = url;
	}

	@Override
	public void run() {
		String body = "";
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try (InputStream in = connection.getInputStream()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			// Only IOException is caught; the listener then gets the empty body and cannot tell a
			// failure from an empty response.
			e.printStackTrace();
		}
		final String result = body;
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				listener.onResponse(result);
			}
		};
		// Without an activity the listener runs on the calling thread.
		if (activity != null)
			activity.runOnUiThread(deliver);
		else
			deliver.run();
	}
}
