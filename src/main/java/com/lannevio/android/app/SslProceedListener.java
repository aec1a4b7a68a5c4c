/*
 * Dialog button listener that tells the SslErrorHandler it was built with to proceed with the
 * pending request, whichever dialog button it is attached to.
 */
package com.lannevio.android.app;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslProceedListener implements DialogInterface.OnClickListener {
	
	public final SslErrorHandler handler;
	
	public SslProceedListener(final SslErrorHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		handler.proceed();
	}
}
