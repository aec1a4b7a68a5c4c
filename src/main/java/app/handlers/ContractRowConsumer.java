package app.handlers;

import android.os.Bundle;
import android.view.View;

import com.lannevio.android.app.ContractListActivity;
import app.format.ArcFourState;
import app.model.Quote;

import java.util.function.Consumer;

/**
 * The logged-in list's counterpart of ContractGuestBinder. Mode 0 wires up and shows the sort
 * button; the other modes take a row's Quote and send request 7 for it: 1 for the contract
 * itself, 2 with the sell side ("b/s" = "S") and 3 with the buy side ("b/s" = "B"). With
 * one-click trading on, 2 (the bid) and 3 (the ask) trade at once (ContractOrderDialogListener 0).
 */
public final class ContractRowConsumer implements Consumer {

    public final int mode;
    public final ContractListActivity activity;

    public ContractRowConsumer(ContractListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void accept(Object object) {
        if (mode == 0) {
            View view = (View) object;
            view.setOnClickListener(new ClickActionListener2(activity, 1));
            view.setVisibility(View.VISIBLE);
            return;
        }
        Quote contract = (Quote) object;
        if (mode != 1 && activity.isOneClickTradeEnabled()) {
            // One-click trading: the tapped price is traded at once with the contract's default lot.
            String lots = activity.getLotText(contract);
            activity.confirmTrade((mode == 2) == contract.inverse, contract, lots,
                    new ContractOrderDialogListener(activity, contract, mode == 2, lots, 0));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("requestlogin", activity.application.demoMode);
        bundle.putString("contract", contract.name);
        if (mode == 2)
            bundle.putString("b/s", "S");
        else if (mode == 3)
            bundle.putString("b/s", "B");
        ArcFourState.sendRequest(activity.serviceMessenger, activity.replyMessenger, 7, bundle);
    }
}
