/*
 * Runs a dialog-button action chosen by mode, whichever button was pressed. Mode 0 starts
 * liquidation on a LiquidateAllActivity; mode 1 flips an OpenPositionListActivity's selection flag
 * and refreshes its list with the new value; any other mode calls confirm on a
 * RunningOrderListActivity.OrderAdapter. The target must have the type its mode expects, or the
 * cast throws ClassCastException.
 */
package app.handlers;

import android.content.DialogInterface;

import com.lannevio.android.app.LiquidateAllActivity;
import com.lannevio.android.app.OpenPositionListActivity;
import com.lannevio.android.app.RunningOrderListActivity;

public final class DialogActionListener2 implements DialogInterface.OnClickListener {

    private final int mode;
    private final Object target;

    public DialogActionListener2(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                ((LiquidateAllActivity) target).liquidate();
                break;
            case 1:
                OpenPositionListActivity a2 = (OpenPositionListActivity) target;
                a2.hasSelection = !a2.hasSelection;
                a2.postRefresh(a2.hasSelection);
                break;
            default:
                ((RunningOrderListActivity.OrderAdapter) target).confirm();
        }
    }
}
