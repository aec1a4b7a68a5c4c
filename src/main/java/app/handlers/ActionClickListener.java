/*
 * Sends any click to the adapter's listener by calling onAction; the clicked view is ignored, so
 * one instance can serve several views.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.ActionAdapter;

public final class ActionClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) { this.adapter.listener.onAction(); }

    public final ActionAdapter adapter;
    public ActionClickListener(ActionAdapter adapter) { this.adapter = adapter; }
}
