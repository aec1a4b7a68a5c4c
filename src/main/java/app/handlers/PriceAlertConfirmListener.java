/*
 * Sends a new or edited price alert to the service when the confirm dialog's positive button is
 * pressed, then closes the alert screen. editMode decides where the contract and identifiers come
 * from. The good-till wheel position, alert type and price text are read from the activity at
 * click time in both modes.
 */
package app.handlers;

import android.content.DialogInterface;
import android.os.Messenger;

import com.lannevio.android.app.NewPriceAlertActivity;

import app.data.OrderRecord;
import app.format.ArcFourState;
import app.model.Quote;

public final class PriceAlertConfirmListener implements DialogInterface.OnClickListener {
    public final NewPriceAlertActivity activity;
    /**
     * When false, the contract name comes from contract and alert is not read. When true,
     * contract, id and status come from alert, which must then be non-null.
     */
    public final boolean editMode;
    public final Quote contract;
    public final OrderRecord alert;
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean enable = editMode;
        String enabledStr;
        String symbol;
        String d3;
        String cmi;
        String tom;
        String p;
        Messenger m;
        Messenger rm;
        String gtd;
        // New alerts send flag "0" with empty id and status strings. Edits send "1" with the
        // stored alert's id and status code as decimal text.
        if (!enable) {
            gtd = contract.name;
            d3 = "0";
            tom = Integer.toString(activity.goodTilPicker.wheel.getCurrentItem());
            cmi = Integer.toString(activity.alertType);
            p = activity.priceButton.getText().toString();
            m = activity.serviceMessenger;
            rm = activity.replyMessenger;
            enabledStr = "";
            symbol = "";

        } else {
            gtd = alert.contract;
            enabledStr = Integer.toString(alert.getAlertId().intValue());
            symbol = Integer.toString(Integer.valueOf(alert.statusCode).intValue());
            d3 = "1";
            tom = Integer.toString(activity.goodTilPicker.wheel.getCurrentItem());
            cmi = Integer.toString(activity.alertType);
            p = activity.priceButton.getText().toString();
            m = activity.serviceMessenger;
            rm = activity.replyMessenger;
        }
        // Finishing right after sending closes the screen without waiting for a reply.
        ArcFourState.sendPriceAlertRequest(m, rm, d3, gtd, cmi, tom, p, "0", enabledStr, symbol);
        activity.finish();
    }

    public PriceAlertConfirmListener(NewPriceAlertActivity activity, Quote contract, OrderRecord order, boolean editMode) {
        this.activity = activity;
        this.editMode = editMode;
        this.contract = contract;
        this.alert = order;
    }
}
