/*
 * Lifts every StrictMode thread-policy check on the thread that runs it, so disk and network calls
 * there are no longer flagged.
 */
package app.handlers;

import android.os.StrictMode;

import com.lannevio.android.app.MobileTraderApplication;

public final class StrictModeDisabler implements Runnable {

    @Override
    public final void run() {
        String temp = MobileTraderApplication.contentUrl;
        StrictMode.setThreadPolicy(
            new StrictMode.ThreadPolicy.Builder().permitAll().build()
        );
    }
}
