/*
 * Runnable that calls notifyDataSetChanged on the held adapter, so views bound to it reload their
 * rows when it runs.
 */
package app.handlers;

import android.widget.BaseAdapter;

public final class AdapterRefreshRunnable implements Runnable {
    @Override
    public final void run() {
        int tag = this.kind;
        BaseAdapter adapter = this.adapter;
        // The switch has only a default branch, so every kind value gives the same refresh.
        switch (tag) {
            default:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public final int kind;
    public final BaseAdapter adapter;
    public AdapterRefreshRunnable(BaseAdapter adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }
}
