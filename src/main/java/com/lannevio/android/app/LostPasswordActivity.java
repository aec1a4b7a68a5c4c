/*
 * Shows a server-specific web page in a WebView, with a loading dialog and a close button.
 * bindListeners picks the page address from AppConfig.environmentKeys, using a key built from
 * "PROD_" or "DEMO_" (chosen by app.demoMode) plus the server id. It then installs a client that
 * shows the dialog while a page loads and reveals the content when loading ends. The close button
 * finishes the activity.
 */
package com.lannevio.android.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class LostPasswordActivity extends BaseActivity {
	public WebView webView;
	public Button closeButton;

	@Override
	public void initViews() {
		setContentView(R.layout.v_demo_registration);
		// The button is looked up only once; later calls keep the existing reference.
		if (closeButton == null) {
			closeButton = (Button) findViewById(R.id.btnClose);
		}
	}
	
	@Override
	public boolean isTitleVisible() {
		return true;
	}
	
	@Override
	public boolean hasHeader() {
		return true;
	}

	@Override
	public int getPageCode() {
		return 74;
	}

	@Override
	public int getTitleCode() {
		return 74;
	}

	@Override
	public boolean allowsBackNavigation() {
		return true;
	}
	
	@Override
	public boolean keepsScreenOn() {
		return true;
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void onMessage(Message msg) {
		
	}

	@Override
	public boolean allowsLandscape() {
		return false;
	}

	@Override
	public boolean supportsRotation() {
		return true;
	}
	
	@Override
	public boolean isTabbed() {
		return true;
	}

	@Override
	public void bindListeners() {
		String url = "";
		String host = "";
		// The page address is looked up per server, separately for demo and production
		if (!app.demoMode) {
			// For example, a server id of 3 gives the key "PROD_3"; if the map lacks that key, no
			// address from it is used.
			host = "PROD_" + getServerId();
			if (AppConfig.environmentKeys.containsKey(host)) {
				url = AppConfig.environmentKeys.get(host);
			}
		} else {
			host = "DEMO_" + getServerId();
			if (AppConfig.environmentKeys.containsKey(host)) {
				url = AppConfig.environmentKeys.get(host);
			}
		}
		if (webView == null) {
			webView = (WebView) findViewById(R.id.wvReport);
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			// The dialog is shown as soon as the client is created, before loadUrl runs. Each
			// onPageStarted shows it again and each onPageFinished dismisses it.
			ProgressDialog progressDialog = ProgressDialog.show(
					LostPasswordActivity.this, null,
					resources.getText(R.string.lb_loading));

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link the page follows inside this WebView instead of
				// handing it to another app.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
				// The web view and close button are made visible only once a page has finished
				// loading.
				webView.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				progressDialog.show();
			}

			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		webView.loadUrl(url);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		webView.getSettings().setUseWideViewPort(true);
		// An initial scale of 1 together with a wide viewport opens the page fully zoomed out; the
		// built-in controls then let the user zoom in.
		webView.setInitialScale(1);
	}
}
