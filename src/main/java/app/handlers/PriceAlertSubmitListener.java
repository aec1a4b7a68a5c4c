/*
 * Checks a price alert entered on NewPriceAlertActivity against the current market price. If the
 * check passes, it asks for confirmation in an AlertDialog whose Yes button hands off to
 * PriceAlertConfirmListener and whose No button does nothing. Both the check and the confirm step
 * use the app's defaultAccount quote, not the contract field.
 */
package app.handlers;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.AppConfig;
import com.lannevio.android.app.NewPriceAlertActivity;

import app.data.OrderRecord;
import app.format.NumberUtils;
import app.model.Quote;

import java.util.List;

/**
 * 新建预警完成点击监听
 */
public final class PriceAlertSubmitListener implements View.OnClickListener {
    public final NewPriceAlertActivity activity;
    public final Quote contract;
    public final boolean editMode;
    public final OrderRecord alert;

    @Override
    public final void onClick(View view) {
        NewPriceAlertActivity a = activity;
        Quote contract = a.app.defaultAccount;
        boolean editMode = this.editMode;
        OrderRecord order = alert;
        int orderType = a.alertType;
        // Types 4 and 5 are checked as 2 and 3, using the same price and rule. Only this local
        // copy changes, so the confirm step still sends the activity's own alertType.
        if (orderType == 4 || orderType == 5) orderType -= 2;
        Quote c = a.app.defaultAccount;
        double marketPrice;
        double v;
        // Types 0 and 1 compare with element 0 of copyBidAsk, and types 2 and 3 with element 1.
        // The added offset is zero, so the price is that element unchanged; any other type gets 0.
        if (orderType == 0) {
            v = c.copyBidAsk()[0];
            marketPrice = 0D;
            marketPrice = v + marketPrice / Math.pow(10, c.decimalPlaces);
        } else if (orderType == 1) {
            v = c.copyBidAsk()[0];
            marketPrice = 0D;
            marketPrice = v - marketPrice / Math.pow(10, c.decimalPlaces);
        } else if (orderType == 2) {
            v = c.copyBidAsk()[1];
            marketPrice = 0D;
            marketPrice = v + marketPrice / Math.pow(10, c.decimalPlaces);
        } else if (orderType == 3) {
            v = c.copyBidAsk()[1];
            marketPrice = 0D;
            marketPrice = v - marketPrice / Math.pow(10, c.decimalPlaces);
        } else {
            marketPrice = 0D;
        }
        // Formatting to the quote's decimal places and parsing back gives the same price the error
        // text shows.
        Double currentValue = Double.parseDouble(NumberUtils.formatPrice(marketPrice, contract.decimalPlaces, contract.decimalPlaces));
        // Empty or non-numeric button text throws NumberFormatException here, and nothing catches
        // it.
        Double priceEntered = Double.parseDouble(a.priceButton.getText().toString()); //价格预警，设定的价格
        List<OrderRecord> alerts = a.app.appState.priceAlerts;
        for (int j = 0; j < alerts.size(); j++) {
            OrderRecord order2 = alerts.get(j);
            if (order2.contract.equals(c.name)) {
                Integer.valueOf(order2.alertType).intValue();
            }
        }

        // Types 0 and 2 reject a price below market, and types 1 and 3 reject a price above it; an
        // equal price passes. For example, type 0 with market 100.50 and entry 100.20 shows the
        // lower-price toast with #s replaced by 100.50 and stops there.
        if (orderType == 0 || orderType == 2) {
            if ((priceEntered * 10000.0) < (currentValue * 10000.0)) {//预警价格<市价
                Toast.makeText(a, a.res.getString(R.string.lb_pricealert_add_error_lower).replace("#s", NumberUtils.formatPrice(currentValue, contract.decimalPlaces, contract.decimalPlaces)), Toast.LENGTH_LONG).show();
                return;
            }
        } else if (orderType == 1 || orderType == 3) {
            if (priceEntered * 10000.0 > currentValue * 10000.0) {//预警价格>市价
                Toast.makeText(a, a.res.getString(R.string.lb_pricealert_add_error_higher).replace("#s", NumberUtils.formatPrice(currentValue, contract.decimalPlaces, contract.decimalPlaces)), Toast.LENGTH_LONG).show();
                return;
            }
        }

        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(a, AppConfig.dialogTheme).create();
        alertDialog.setMessage(a.res.getText(R.string.lb_pricealert_add_added_confirm));
        if (editMode) {
            alertDialog.setMessage(a.res.getText(R.string.lb_pricealert_edit_edited_confirm));
        }
        // The confirm listener receives c, the defaultAccount quote, as its contract.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, a.res.getText(R.string.yes), new PriceAlertConfirmListener(a, c, order, editMode));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, a.res.getText(R.string.no), new DismissDialogListener());
        alertDialog.show();
    }

    public PriceAlertSubmitListener(NewPriceAlertActivity activity, Quote contract, OrderRecord alert, boolean editMode) {
        this.activity = activity;
        this.contract = contract;
        this.editMode = editMode;
        this.alert = alert;
    }
}
