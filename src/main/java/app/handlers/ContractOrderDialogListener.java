/*
 * Places an order when the user confirms an order dialog, either from the contract list (mode 0)
 * or from the trade screen (any other mode). Both branches build the same request. The current
 * session id comes from AppState, the chosen side becomes a one-letter action, and the quantity
 * text is added. All of it goes to ArcFourState.sendOrder with the activity's service and reply
 * messengers. The which argument is not read, so any dialog button wired to this listener places
 * the order.
 */
package app.handlers;

import android.content.DialogInterface;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.ContractListActivity;
import com.lannevio.android.app.ContractTradeActivity;
import app.format.ArcFourState;
import app.model.Quote;
import app.state.AppState;

public final class ContractOrderDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final BaseActivity activity;
    public final Quote contract;
    /**
     * Boxed, so a null here makes the unboxing in the side choice throw NullPointerException.
     */
    public final Boolean buy;
    /**
     * Passed to sendOrder as given; this class neither parses nor checks it.
     */
    public final String quantity;

    public ContractOrderDialogListener(
    		BaseActivity activity, 
    		Quote selectedContract, 
    		Boolean orderType, 
    		String quantity, 
    		int mode) {
        this.mode = mode;
        this.activity = activity;
        this.contract = selectedContract;
        this.buy = orderType;
        this.quantity = quantity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                // Mode 0 needs a ContractListActivity; with any other activity the cast throws
                // ClassCastException before anything is sent.
                BaseActivity activity = (ContractListActivity) this.activity;
                Quote contract = this.contract;
                Boolean buy = this.buy;
                String quantity = this.quantity;
                int initialState = ContractListActivity.INITIAL_STATE;
                activity.getClass();
                // The session id is read at click time, not at construction, so the order carries
                // the session that is current when the dialog is confirmed.
                String sessionId = ArcFourState.toSessionId(AppState.INSTANCE.session.id);
                String action;
                // Inverse quotes keep the chosen side, others send the opposite one
                if (contract.inverse) {
                    action = buy ? "B" : "S";
                    ArcFourState.sendOrder(
                            activity.serviceMessenger, 
                            activity.replyMessenger,
                            contract,
                            action,
                            quantity,
                            sessionId);
                } else {
                    action = buy ? "S" : "B";
                    ArcFourState.sendOrder(
                            activity.serviceMessenger, 
                            activity.replyMessenger,
                            contract,
                            action,
                            quantity,
                            sessionId);
                }
                break;
            }
            default: {
                // Same steps as mode 0, except that the cast requires a ContractTradeActivity.
                BaseActivity activity = (ContractTradeActivity) this.activity;
                Quote contract = this.contract;
                Boolean buy = this.buy;
                String quantity = this.quantity;
                int initialState = ContractTradeActivity.INITIAL_STATE;
                activity.getClass();
                String sessionId = ArcFourState.toSessionId(AppState.INSTANCE.session.id);
                String action;
                // Worked case: buy true on a non-inverse contract sends S, buy true on an inverse
                // contract sends B, and buy false on an inverse contract sends S.
                if (contract.inverse) {
                    action = buy ? "B" : "S";
                    ArcFourState.sendOrder(
                            activity.serviceMessenger, 
                            activity.replyMessenger,
                            contract,
                            action,
                            quantity,
                            sessionId);
                } else {
                    action = buy ? "S" : "B";
                    ArcFourState.sendOrder(
                            activity.serviceMessenger, 
                            activity.replyMessenger,
                            contract,
                            action,
                            quantity,
                            sessionId);
                }
                break;
            }
        }
    }
}
