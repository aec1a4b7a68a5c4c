/*
 * Gives the history adapter an ItemListener bound to the history list activity; it declares no
 * methods of its own, only the held activity.
 */
package app.handlers;

import com.lannevio.android.app.CashMovementHistoryListActivity;
import com.lannevio.android.app.CashMovementHistoryAdapter;

public final class CashMovementHistoryItemListener implements CashMovementHistoryAdapter.ItemListener {
    public final CashMovementHistoryListActivity activity;
    public CashMovementHistoryItemListener(CashMovementHistoryListActivity activity) { this.activity = activity; }
}
