/*
 * Shows the detail of one closed deal pair in a popup anchored to a view. The BaseDetailPresenter
 * gets this class as its ButtonDialog. Its updateDisplay override redraws from
 * application.selectedAccountType each time it runs, so the current selection is read when the
 * update happens, not when the popup is built. show fills the text views; a null deal closes the
 * popup.
 */
package com.lannevio.android.app;

import android.app.Activity;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.format.ColorUtils;
import app.format.NumberUtils;
import app.handlers.ButtonDialog;
import app.model.SymbolKey;
import app.order.BaseDetailPresenter;
import app.popup.PopupHolder;

/**
 * Popup over the liquidation history with the detail of the chosen closed deal pair
 * (app.selectedAccountType): detailPresenter fills the popup. With nothing chosen
 * the popup closes.
 */
public final class LiquidationDetailPopup implements ButtonDialog {
    public final PopupHolder popup;
    public final BaseDetailPresenter detailPresenter;
    public final BaseActivity activity;

    public LiquidationDetailPopup(Activity activity, View anchor, MobileTraderApplication application, Messenger messenger,
            Messenger replyMessenger) {
        this.activity = (BaseActivity) activity;
        popup = new PopupHolder(anchor);
        popup.setLayout(R.layout.popup_liquidation_detail);
        // The anonymous subclass links the presenter's updates to show, which closes the popup
        // once the selection is null.
        detailPresenter = new BaseDetailPresenter(this, activity.getResources(), application, messenger, replyMessenger) {
            @Override
            public void updateDisplay() {
                show(application.selectedAccountType);
            }
        };
    }

    private TextView text(int id) {
        return (TextView) popup.findView(id);
    }

    /** Buy and sell deal numbers, contract, lots, executed date, buy and sell prices, commission and P/L. */
    public void show(SymbolKey deal) {
        // With no deal chosen, the popup closes and none of the views are touched.
        if (deal == null) {
            dismiss();
            return;
        }
        // The two deal numbers are joined with " / ".
        text(R.id.tvRef).setText(deal.currency + " / " + deal.accountId);
        text(R.id.tvContract).setText(deal.quote == null ? "" : deal.quote.localizedName(activity.getLocale()));
        // The same lots rule as the list rows: divided by quote.digits unless the quote is missing
        // or digits is 0.
        text(R.id.tvLot).setText(NumberUtils.formatLot(deal.quote == null || deal.quote.digits == 0 ? deal.amount
                : deal.amount / deal.quote.digits));
        text(R.id.tvDateTime).setText(deal.ccyLabel);
        // Both prices are set as stored strings, without number formatting.
        text(R.id.tvBuyPrice).setText(deal.status);
        text(R.id.tvSellPrice).setText(deal.reference);
        text(R.id.tvCommission).setText(NumberUtils.formatAmount(deal.feeAmount));
        TextView profit = text(R.id.tvPL);
        profit.setText(NumberUtils.formatAmount(deal.equity));
        // A P/L of exactly 0 gets the profit colour.
        ColorUtils.setProfitColor(activity.getResources(), deal.equity >= 0, profit);
    }

    @Override
    public Button getButton() {
        // The close button is looked up in the popup's layout on each call.
        return (Button) popup.findView(R.id.btnClose);
    }

    @Override
    public void dismiss() {
        popup.dismiss();
    }
}
