/*
 * Shows a web page inside a WebView with a close button, taking the address from app.titleMap
 * under this page's key. initContent inflates the layout and finds the button. setupViews resolves
 * the URL, installs a WebViewClient and loads the page. The client shows a progress dialog while
 * pages load and makes the WebView and the close button visible when a page finishes.
 */
package com.lannevio.android.app;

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

public class DemoRegistrationActivity extends BaseActivity {

	public WebView webView;
    public Button closeButton;

	@Override
    public final boolean isBackNavigable() {
        return false;
    }

    @Override
    public final void initContent() {
        setContentView(R.layout.v_demo_registration);
        // The null check keeps the first button found if initContent runs again.
        if( this.closeButton == null ) {
        	this.closeButton = (Button)this.findViewById(R.id.btnClose);
        }
    }

    @Override
    public final boolean isNetworkRequired() {
        return true;
    }

    @Override
    public final boolean isLoginRequired() {
        return true;
    }

    @Override
    public final boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public final boolean isMenuEnabled() {
        return true;
    }

    @Override
    public final void onDataRefresh() {

    }

	@Override
	public final void setupViews() {
		String url = "";
		String key = getPageKey();
	    // When titleMap has no entry for the page key, url is not replaced.
	    if( this.app.titleMap.containsKey( key) ){
	        url = app.titleMap.get(key);
	    }
	    if( this.webView == null ) {
	    	this.webView = (WebView)this.findViewById(R.id.wvReport);
	    }
	    webView.getSettings().setJavaScriptEnabled(true);
	    
	    webView.setWebViewClient(new WebViewClient() {
	    	// Created and shown as soon as the client is built, before loadUrl runs. Each later
	    	// onPageStarted shows it again, and onPageFinished dismisses it.
	    	public ProgressDialog loadingDialog = ProgressDialog.show(DemoRegistrationActivity.this, null, resources.getText(R.string.lb_loading));
	    	
	    	@Override
	    	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
	    		// Returning false keeps every link navigation inside this WebView instead of
	    		// handing it to another app.
	    		return false;
	    	}
	    	
	    	@Override
	    	public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
	    		loadingDialog.show();
	    	}
	    	
	    	@Override
	    	public void onPageFinished(final WebView view, final String url) {
	    		loadingDialog.dismiss();
	    		// Both views are made visible only after a page has finished loading.
	    		webView.setVisibility(View.VISIBLE);
	    		closeButton.setVisibility(View.VISIBLE);
	    	}
	    	
	    	@Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
				// certificate errors are handled by the platform, which cancels the load
				super.onReceivedSslError(view, handler, error);
	    	}
	    } );
	    closeButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
        // The zoom and viewport settings below are applied after loading has been requested.
        webView.loadUrl(url);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webView.getSettings().setUseWideViewPort(true);
        // Scale 1 together with the wide viewport starts the page zoomed out.
        webView.setInitialScale(1);
	}
	
	@Override
	public final int getMenuId() {
		// Menu id and help id are both 73.
		return 73;
	}

	@Override
	public final void onMessage(Message msg) {
		
		
	}

	@Override
	public final boolean isRefreshable() {
		return true;
	}

	@Override
	public final boolean isTitleVisible() {
		return true;
	}

	@Override
	public final int getHelpId() {
		return 73;
	}	

}
