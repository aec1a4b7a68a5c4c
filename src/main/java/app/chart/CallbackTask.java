/*
 * Runnable, posted to the UI thread by LoadTask, that reports a failed load to the owner's
 * callback when one is registered.
 */
package app.chart;

public final class CallbackTask implements Runnable
{
    public final LoadTask loader;
    public final int kind;
    
    public CallbackTask(final LoadTask loader, final int kind) {
        super();
        this.kind = kind;
        this.loader = loader;
    }
    
    @Override
    public final void run() {
        // Kind 0 (no data) and every other kind (an exception) both end in onLoadFailed; with no
        // callback set, nothing is reported.
        switch (this.kind) {
            case 0: {
                if (this.loader.owner.callback != null) {
                    this.loader.owner.callback.onLoadFailed();
                    return;
                }
                break;
            }
            default: {
                if (this.loader.owner.callback != null) {
                    this.loader.owner.callback.onLoadFailed();
                }
            }
        }
    }
}
