/*
 * Serves as a two-way callback for the guest contract list, with the behavior picked by the mode
 * given at construction. Mode 0 takes a View, attaches a click listener built with mode 2 and
 * makes the view visible. Any other mode takes a Quote and sends request 7 for that contract
 * through the activity's service and reply messengers.
 */
package app.handlers;

import android.os.Bundle;
import android.view.View;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.ContractListGuestActivity;
import app.format.ArcFourState;
import app.model.Quote;

import java.util.function.Consumer;

public final class ContractGuestBinder implements Consumer {

    public final int mode;
    public final ContractListGuestActivity activity;

    public ContractGuestBinder(ContractListGuestActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void accept(Object object) {
        // Only mode 0 is handled on its own; every other mode value falls to the quote branch. The
        // object passed must match the mode, or the cast throws ClassCastException.
        switch (this.mode) {
            case 0: {
                ContractListGuestActivity activity = this.activity;
                View view = (View) object;

                int initialState = ContractListGuestActivity.INITIAL_STATE;
                activity.getClass();

                view.setOnClickListener(new ClickActionListener2(activity, 2));
                view.setVisibility(View.VISIBLE);

                break;
            }
            default: {
                BaseActivity activity = this.activity;
                Quote contract = (Quote) object;

                int initialState = ContractListGuestActivity.INITIAL_STATE;
                activity.getClass();

                // The bundle tells the receiver that no login is requested and that this is a
                // guest call, and names the contract by its name field.
                Bundle bundle = new Bundle();
                bundle.putBoolean("requestlogin", false);
                bundle.putString("contract", contract.name);
                bundle.putBoolean("guest", true);

                ArcFourState.sendRequest(activity.serviceMessenger, activity.replyMessenger, 7, bundle);
                break;
            }
        }
    }
}
