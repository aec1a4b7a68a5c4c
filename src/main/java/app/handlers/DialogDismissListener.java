/*
 * Button listener for dialogs that need no action of their own: kinds 0 to 3 do nothing, kind 4
 * dismisses the dialog explicitly, and any other kind also does nothing.
 */
package app.handlers;

import android.content.DialogInterface;

import com.lannevio.android.app.ContractListActivity;
import com.lannevio.android.app.LiquidateAllActivity;
import com.lannevio.android.app.LoginActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An AlertDialog button closes its dialog after this listener returns, so the kinds that
        // do nothing still close it; kind 4 dismisses it first.
        switch(this.kind) {
            case 0:
                break;
            case 1:
                int marketIndex = ContractListActivity.INITIAL_STATE;
                break;
            case 2:
                int homeRequest = com.lannevio.android.app.DashboardActivity.requestCode;
                break;
            case 3:
                ActivityConstants orderContext = LiquidateAllActivity.constants;
                break;
            case 4:
                boolean stopped = LoginActivity.isStopped;
                dialog.dismiss();
                break;
        }
    }

    public final int kind;
    public DialogDismissListener(int kind) { this.kind = kind; }
}
