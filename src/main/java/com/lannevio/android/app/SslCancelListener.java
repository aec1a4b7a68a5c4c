/*
 * Dialog button listener that cancels the pending request of the SslErrorHandler it was built
 * with, whichever dialog button it is attached to.
 */
package com.lannevio.android.app;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslCancelListener implements DialogInterface.OnClickListener {
	public final SslErrorHandler handler;
	
	public SslCancelListener(final SslErrorHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		handler.cancel();
	}
}
