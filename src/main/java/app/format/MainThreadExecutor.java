package app.format;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor that dispatches work to the main (UI) thread.
 */
public final class MainThreadExecutor implements Executor
{
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable command)
    {
       mainHandler.post(command);
    }
}
