package com.lannevio.android.app;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * Dialog button handler that lets the held handler continue loading despite its certificate error.
 */
public final class SslProceedListener implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        handler.proceed();
    }

    public final SslErrorHandler handler;

    public SslProceedListener(SslErrorHandler handler1)
    {
        handler = handler1;
    }
}
