/*
 * Click handler for the cash-movement screen. Action 0 checks the typed amount and the order's
 * state, then opens a confirm dialog whose positive button sends the request through
 * DialogActionListener; any other action closes the screen. Each failed check shows a long toast
 * and stops there.
 */
package app.handlers;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.AppConfig;
import com.lannevio.android.app.CashMovementActivity;

import java.util.Optional;

public final class CashMovementActionListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int action = this.action;
        CashMovementActivity activity = this.activity;
        switch(action) {
            case 0:
                // Checks run in order: empty text, then a value at or below zero, then whether the
                // move is allowed; text that is not a number makes parseDouble throw
                // NumberFormatException before any toast.
                String type1 = activity.amountInput.getEditableText().toString();
                if(type1.length() == 0) {
                    Toast.makeText(activity, activity.resources.getString(R.string.lb_margin_error), Toast.LENGTH_LONG).show();
                } else if(Double.parseDouble(type1) <= 0.0) {
                    Toast.makeText(activity, activity.resources.getString(R.string.lb_margin_amount_error), Toast.LENGTH_LONG).show();
                } else if(activity.isDeposit || activity.app.appState.tradeOrder.isClosed) {
                    // A deposit still needs a long order: isDeposit true with isLong false shows
                    // not_allow_in.
                    if(activity.isDeposit && !activity.app.appState.tradeOrder.isLong) {
                        Toast.makeText(activity, activity.resources.getString(R.string.not_allow_in), Toast.LENGTH_LONG).show();
                    } else {
                        String curId = "";
                        // Only a withdrawal carries the name of the selected account, mapped by
                        // SelectionNameFunction kind 1; with no account selected it stays an empty
                        // string.
                        if(!activity.isDeposit) {
                            curId = (String)Optional.ofNullable(activity.selectedAccount).map(new SelectionNameFunction(activity, 1)).orElse("");
                        }
                        AlertDialog dialog = new AlertDialog.Builder(activity, AppConfig.dialogTheme).create();
                        String title = activity.isDeposit?activity.resources.getString(R.string.confirm_in):activity.resources.getString(R.string.confirm_out);
                        dialog.setMessage(title);
                        // Kind 0 sends the cash-in request; kind 1 sends the cash-out request. Both
                        // wait on the screen for the result.
                        DialogActionListener pl = activity.isDeposit?new DialogActionListener(activity, type1, curId, 0):new DialogActionListener(activity, type1, curId, 1);
                        // -1 and -2 are the dialog's positive and negative buttons; the kind 0
                        // dismiss listener does nothing, and the dialog closes by itself after the
                        // click.
                        dialog.setButton(-1, activity.resources.getText(R.string.btn_confirm), pl);
                        dialog.setButton(-2, activity.resources.getText(R.string.btn_cancel), new DialogDismissListener(0));
                        dialog.show();
                    }
                } else {
                    Toast.makeText(activity, activity.resources.getString(R.string.not_allow_out), Toast.LENGTH_LONG).show();
                }
                break;
            // Any action other than 0 closes the activity.
            default:
                activity.finish();
        }
    }

    public final int action;
    public final CashMovementActivity activity;
    public CashMovementActionListener(CashMovementActivity activity, int op) {
        this.action = op;
        this.activity = activity;
    }
}
