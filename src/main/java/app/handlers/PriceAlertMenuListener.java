/*
 * Popup-menu handler for one price alert shown by a PriceAlertAdapter. Edit sends request 93
 * carrying the alert's ref through ArcFourState.sendRequest. Delete shows a confirmation dialog
 * whose Yes button sends the deletion through DeleteConfirmListener and whose No button does
 * nothing. The method returns true for every item, including ones it does not handle, so the click
 * is always reported as consumed.
 */
package app.handlers;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.AppConfig;
import com.lannevio.android.app.PriceAlertAdapter;
import app.format.ArcFourState;
import app.data.OrderRecord;

public final class PriceAlertMenuListener implements PopupMenu.OnMenuItemClickListener {
    
    public final OrderRecord priceAlert;
    public final PriceAlertAdapter activity;
    
    public PriceAlertMenuListener(PriceAlertAdapter activity, OrderRecord priceAlert) {
        this.activity = activity;
        this.priceAlert = priceAlert;
    }
    
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        PriceAlertAdapter adapter = this.activity;
        OrderRecord pa = this.priceAlert;
        
        switch (item.getItemId())
        {
            case R.id.menuItemEdit:
                Bundle bundle = new Bundle();
                // The ref is sent as a decimal string under the key "ref".
                bundle.putString("ref", Integer.toString(pa.getRef()));
                ArcFourState.sendRequest(adapter.hostActivity, adapter.messenger, 93, bundle);
                break;
        case R.id.menuItemDelete:
            // Nothing is sent at this step; the dialog is built with the adapter's context and
            // AppConfig.dialogTheme, and a deletion is sent only if its positive button is tapped.
            AlertDialog dialog = new AlertDialog.Builder(adapter.context, AppConfig.dialogTheme).create();
            dialog.setMessage(adapter.resources.getText(R.string.lb_pricealert_delete_confirm));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, adapter.resources.getText(R.string.yes),
                    new DeleteConfirmListener(adapter, pa));
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, adapter.resources.getText(R.string.no),
                    new NoOpDialogListener());
            dialog.show();
            break;
        }
        return true;
    }
}
