/*
 * Updates the open-position list screen, chosen by mode. Mode 0 sets the title, adding the
 * contract's localized name when the screen was opened from the summary. Mode 1 enters selection
 * mode, and any other mode leaves it. Both of these change the liquidate button's text, pass the
 * cancel button to a ViewUpdateConsumer when it is present, and set the function panel's
 * visibility. They then redraw the adapter and run refreshTask directly on the calling thread.
 */
package app.handlers;

import com.lannevio.android.app.AppConfig;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.OpenPositionListActivity;

import java.util.Optional;

import app.model.Quote;

public final class OpenPositionViewUpdater implements Runnable {
    public final int mode;
    public final OpenPositionListActivity activity;

    @Override
    public final void run() {
        int selectedMode = this.mode;
        int visibility = 0;
        switch (selectedMode) {
            case 0: {
                OpenPositionListActivity host = this.activity;
                Quote quote = host.app.appState.getQuote(host.contract);
                TextView titleView = (TextView) host.findViewById(R.id.tvTitle);
                if (host.fromSummary) {
                    // When the screen was opened from the summary but the contract has no quote,
                    // the title is left as it was.
                    if (quote != null) {
                        titleView.setText(host.resources.getString(R.string.title_open_position) + "(" + quote.localizedName(host.getLocale()) + ")");
                    }
                } else {
                    titleView.setText(R.string.title_open_position);
                }
                return;
            }
            case 1: {
                OpenPositionListActivity host = this.activity;
                ((Button) host.findViewById(R.id.btnLiq)).setText(R.string.btn_submit);
                Optional.ofNullable(host.findViewById(R.id.btnCancel)).ifPresent(new ViewUpdateConsumer(9));
                host.adapter.selectAll(false);
                // Checks are cleared before selectionMode is set, and the adapter is redrawn only
                // after both, so rows bind with empty checkboxes in selection mode.
                host.adapter.selectionMode = true;
                View view = host.fromSummary ? host.functionPanel : host.functionPanel;
                if (!host.fromSummary) {
                    // 4 is View.INVISIBLE. visibility stays 0 (View.VISIBLE) only when the screen
                    // was opened from the summary.
                    visibility = 4;
                }
                view.setVisibility(visibility);
                host.adapter.notifyDataSetChanged();
                host.refreshTask.run();
                if (AppConfig.debugMode) {
                    // With refreshEnabled true, the next mode-0 click of OpenPositionClickListener
                    // checks every row.
                    host.refreshEnabled = true;
                }
                return;
            }
            default: {
                OpenPositionListActivity host = this.activity;
                ((Button) host.findViewById(R.id.btnLiq)).setText(R.string.lb_liquidate);
                Optional.ofNullable(host.findViewById(R.id.btnCancel)).ifPresent(new ViewUpdateConsumer(8));
                host.adapter.selectionMode = false;
                host.functionPanel.setVisibility(View.INVISIBLE);
                host.adapter.notifyDataSetChanged();
                host.refreshTask.run();
                return;
            }
        }
    }

    public OpenPositionViewUpdater(OpenPositionListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
