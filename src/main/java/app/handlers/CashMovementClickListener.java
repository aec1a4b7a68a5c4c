/*
 * Reloads the cash-movement history of the given activity when clicked, in one of two ways picked
 * by mode. Mode 0 sets both fromDate and toDate to the app's lastUpdate, formatted by
 * NumberUtils.formatDate. Any other mode takes the range chosen in the activity's dateFilter and
 * hides the filter. Both paths then clear the stored cash movements and call
 * ArcFourState.requestCashMovements with the activity's messenger, replyTo and the new dates.
 */
package app.handlers;

import android.view.View;

import app.format.ArcFourState;
import app.format.NumberUtils;

import com.lannevio.android.app.CashMovementHistoryListActivity;

public final class CashMovementClickListener implements View.OnClickListener {

    private final int mode;
    private final CashMovementHistoryListActivity activity;

    public CashMovementClickListener(CashMovementHistoryListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                activity.toDate =
                        activity.fromDate =
                                NumberUtils.formatDate(activity.app.lastUpdate);
                activity.app.appState.clearCashMovements();
                ArcFourState.requestCashMovements(
                        activity.messenger,
                        activity.replyTo,
                        activity.fromDate,
                        activity.toDate);
                break;
            default:
                // The filter's result is read as a pair: index 0 becomes fromDate and index 1
                // becomes toDate.
                String[] range = activity.dateFilter.getSelectedDates();
                activity.fromDate = range[0];
                activity.toDate = range[1];
                activity.dateFilter.hide();
                activity.app.appState.clearCashMovements();
                ArcFourState.requestCashMovements
                        (activity.messenger, activity.replyTo, activity.fromDate, activity.toDate);
        }
    }
}
