/*
 * A thread whose only work is posting the owner activity's refreshTask to the owner's handler, so
 * the refresh itself runs on the handler's thread. When the handler is null, nothing is posted.
 */
package app.handlers;

import android.os.Handler;

import com.lannevio.android.app.BaseActivity;

public final class HandlerPostThread extends Thread {
    public final BaseActivity owner;

    public HandlerPostThread(BaseActivity baseActivity) {
        this.owner = baseActivity;
    }

    @Override
    public final void run() {
        BaseActivity activity = owner;
        Handler handler = activity.handler;
        if (handler != null) {
            handler.post(activity.refreshTask);
        }
    }
}
