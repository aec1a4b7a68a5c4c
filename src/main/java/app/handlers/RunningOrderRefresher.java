/*
 * Redraws the running order screen after the multi-select flag changes. While multi-select is on,
 * the margin and detail panels are shown and the toggle button is hidden; when it is off, the
 * reverse holds. The header switches between the cancel-multiple and pending-order titles. Every
 * row is then rebuilt with RunningOrderMapper mode 2, and the new list goes to the adapter before
 * the list view is refreshed.
 */
package app.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.RunningOrderListActivity;

import java.util.stream.Collectors;

public final class RunningOrderRefresher implements Runnable {

    public final RunningOrderListActivity activity;
    public final View detailPanel;
    public final View marginPanel;
    public final Button toggleButton;
    public final TextView toggleLabel;

    public RunningOrderRefresher(
    		RunningOrderListActivity activity, 
    		View detailPanel,
    		View marginPanel,
    		Button toggleButton, 
    		TextView toggleLabel) {
        this.activity = activity;
        this.marginPanel = marginPanel;
        this.detailPanel = detailPanel;
        this.toggleButton = toggleButton;
        this.toggleLabel = toggleLabel;
    }

    @Override
    public final void run() {
        RunningOrderListActivity activity = this.activity;
        View marginPanel = this.marginPanel;
        View detailPanel = this.detailPanel;
        View toggleButton = this.toggleButton;
        TextView toggleLabel = this.toggleLabel;

        marginPanel.setVisibility(activity.multiSelectMode ? View.VISIBLE : View.GONE);
        detailPanel.setVisibility(activity.multiSelectMode ? View.VISIBLE : View.GONE);
        toggleButton.setVisibility(activity.multiSelectMode ? View.GONE : View.VISIBLE);
        toggleLabel.setText(activity.getResources().getText(activity.multiSelectMode ? 
        		R.string.title_cancel_multiple_pending_order : R.string.title_pending_order));

        // A new list replaces orderRows, and the adapter receives it before refresh is called, so
        // the refresh draws rows with the updated flags.
        activity.orderRows = activity.orderRows.stream()
                .map(new RunningOrderMapper(activity, 2))
                .collect(Collectors.toList());

        activity.orderAdapter.setItems(activity.orderRows);
        activity.orderList.refresh();
    }
}
