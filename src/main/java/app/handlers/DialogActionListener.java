/*
 * Positive-button handler shared by the cash-movement and open-position dialogs, chosen by kind.
 * Kinds 0 and 1 send a cash-in or cash-out request through ArcFourState and store a pending
 * notice, while any other kind sends a liquidation of the chosen positions. payload and extra
 * carry each kind's own data, and the activity must be of the type the kind casts to or the cast
 * throws.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.Toast;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.CashMovementActivity;
import com.lannevio.android.app.OpenPositionListActivity;
import com.lannevio.android.app.AppConfig;

import notices.CashMovementNotice;
import app.format.ArcFourState;

import java.io.Serializable;
import java.util.List;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    @SuppressWarnings("unchecked")
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.kind;
        BaseActivity activity = this.activity;
        switch(action) {
            case 0:
                // For kinds 0 and 1, payload is the amount text and extra the account id built by
                // CashMovementActionListener, which is empty for a deposit.
                CashMovementActivity act1 = (CashMovementActivity)activity;
                String amount = (String)this.payload;
                String cur = (String)this.extra;
                // The chosen method's entry in sp_payment_method: 0 bank, 1 crypto, -1 none offered.
                int assetType = java.util.Arrays.asList(act1.resources.getStringArray(R.array.sp_payment_method)).indexOf(String.valueOf(act1.paymentSpinner.getSelectedItem()));
                // Crypto is sent as crypto and bank as cash; with no method nothing is.
                String assetStr = assetType == 1 ? "crypto" : assetType == 0 ? "cash" : "";
                // The target currency is sent only when the method index is 1 and a currency is
                // selected; any other case sends an empty string.
                String toCur = assetType != 1 || act1.currencySpinner.getSelectedItem()==null?"":act1.currencySpinner.getSelectedItem().toString();
                // Movement type 1 is used here and 2 for kind 1; a null pendingUrl is sent as an
                // empty string.
                ArcFourState.requestCashMovement(act1.guestMessenger, act1.replyMessenger, amount, 1, cur, assetStr, java.util.Objects.toString(act1.app.pendingUrl, ""), toCur);
                // Both keep the screen open and store a notice in the session (cash-out also shows
                // a toast); the result then closes the screen or shows the refusal.
                act1.app.appState.notice = new CashMovementNotice(amount, cur, true, false, false, act1.isDeposit, "", "", "");
                act1.pendingNotice = true;
                break;
            case 1:
                CashMovementActivity act2 = (CashMovementActivity)activity;
                String amount1 = (String)this.payload;
                String cur1 = (String)this.extra;
                // Cash-out sends no asset type and no target currency; both are null rather than
                // empty.
                ArcFourState.requestCashMovement(act2.guestMessenger, act2.replyMessenger, amount1, 2, cur1, null, java.util.Objects.toString(act2.app.pendingUrl, ""), null);
                Toast.makeText(act2, act2.resources.getString(R.string.msg_request_sent), Toast.LENGTH_LONG).show();
                act2.app.appState.notice = new CashMovementNotice(amount1, cur1, true, false, false, act2.isDeposit, "", "", "");
                act2.pendingNotice = true;
                break;
            default:
                // Here payload is the list of positions to liquidate and extra the button whose
                // text is reset below.
                OpenPositionListActivity act3 = (OpenPositionListActivity)activity;
                List items = (List)this.payload;
                Button button = (Button)this.extra;
                // sendLiquidation's result picks the feedback: true shows a toast, false an alert
                // with liquidation_fail.
                if(ArcFourState.sendLiquidation(act3.messenger, act3.replyTo, items)) {
                    Toast.makeText(act3, act3.resources.getString(R.string.msg_request_sent), Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog failDialog = new AlertDialog.Builder(act3, AppConfig.dialogTheme).create();
                    failDialog.setMessage(act3.resources.getText(R.string.liquidation_fail));
                    failDialog.show();
                }
                // Whatever the send result, selection mode is flipped, the list is refreshed with
                // the new value, and the button text goes back to confirm.
                act3.hasSelection = !act3.hasSelection;
                act3.postRefresh(act3.hasSelection);
                button.setText(R.string.confirm);
        }
    }

    public final int kind;
    public final BaseActivity activity;
    public final Object payload;
    public final Object extra;
    public DialogActionListener(BaseActivity activity, Object arr, Object val, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = arr;
        this.extra = val;
    }
}
