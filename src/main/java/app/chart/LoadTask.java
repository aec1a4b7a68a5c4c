/*
 * For kind 0, loads data for the String payload through ChartContainer.runLoad using the owner's
 * period. It then either reports failure or marks the chart panel subscribed and calls onProgress.
 * Failures reach the UI thread as CallbackTask kind 0 for an empty result or kind 1 for an
 * exception.
 */
package app.chart;

public final class LoadTask implements Runnable
{
    public final ChartContainer owner;
    public final Object payload;
    public final int kind;
    
    public LoadTask(final ChartContainer owner, final Object payload, final int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }
    
    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                final ChartModel quoteListener = ((ChartView)this.owner).presenter;
                Double.valueOf((String)((ViewHolder)this.payload).mItems).doubleValue();
                quoteListener.getClass();
                throw null;
            }
            case 0: {
                try {
                    ChartContainer.runLoad(this.owner, (String)this.payload, this.owner.period);
                    // A null result or one with no dates counts as failure; returning here skips
                    // both the subscription flag and onProgress.
                    if (this.owner.result == null || this.owner.result.dates.size() <= 0) {
                        this.owner.activity.runOnUiThread(new CallbackTask(this, 0));
                        return;
                    }
                    if (this.owner.chartPanel != null) {
                        this.owner.chartPanel.subscribed = true;
                    }
                    this.owner.onProgress(this.owner.period, this.owner.result.sessionType, (String)this.payload);
                }
                catch (Exception ex) {
                    // Errors from loading or from onProgress are printed and then reported as kind
                    // 1 on the UI thread.
                    ex.printStackTrace();
                    this.owner.activity.runOnUiThread(new CallbackTask(this, 1));
                }
            }
        }
    }
}
