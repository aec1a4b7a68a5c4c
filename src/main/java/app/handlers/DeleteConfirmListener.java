/*
 * Dialog button handler used as the positive button of PriceAlertMenuListener's delete
 * confirmation. On click it sends action "2" for the stored price alert through
 * ArcFourState.sendPriceAlertRequest, using the adapter's host activity and messenger. The dialog
 * and button arguments are ignored, and the dialog itself is not touched.
 */
package app.handlers;

import android.content.DialogInterface;

import com.lannevio.android.app.PriceAlertAdapter;
import app.format.ArcFourState;
import app.data.OrderRecord;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    
    public final PriceAlertAdapter activity;
    public final OrderRecord priceAlert;
    
    public DeleteConfirmListener(PriceAlertAdapter activity, OrderRecord priceAlert) {
        this.activity = activity;
        this.priceAlert = priceAlert;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PriceAlertAdapter adapter = this.activity;
        OrderRecord pa = priceAlert;
        final String contract = pa.contract;
        // Action "2" carries the alert's contract and id; every other field is sent empty.
        ArcFourState.sendPriceAlertRequest(adapter.hostActivity, adapter.messenger,
                "2", contract, "", "", "", "",
                Integer.toString(pa.getAlertId()), "");
    }
}
