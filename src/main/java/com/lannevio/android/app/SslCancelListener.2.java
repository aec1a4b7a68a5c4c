package com.lannevio.android.app;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * Dialog button handler that cancels loading for the certificate error held by handler.
 */
public final class SslCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    public SslCancelListener(SslErrorHandler handler1)
    {
        handler = handler1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        handler.cancel();
    }

    public final SslErrorHandler handler;
}
