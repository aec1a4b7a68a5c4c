package com.lannevio.android.app;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows a page in a WebView under a title, with a close button. Extras: "title" (text),
 * "content" (an http(s) address to load, or HTML to show), "enableResizeWebview" ("true" lets the
 * user zoom and fits the page to the screen) and "requestlogin" (BaseActivity).
 */
public class WebViewActivity extends BaseActivity {
	public WebView webView;

	@Override
	public final boolean isBackEnabled() {
		return true;
	}

	@Override
	public final void initView() {
		setContentView(R.layout.v_webview);
		CharSequence title = getIntent().getCharSequenceExtra("title");
		((TextView) findViewById(R.id.tvTitle)).setText(title != null ? title : "");
		((Button) findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.wvContent);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		if ("true".equals(getIntent().getStringExtra("enableResizeWebview"))) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
		}

		String content = getIntent().getStringExtra("content");
		if (content == null)
			content = "";
		String start = content.trim().toLowerCase(java.util.Locale.US);
		if (start.startsWith("http://") || start.startsWith("https://"))
			webView.loadUrl(content.trim());
		else
			webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
	}
}
