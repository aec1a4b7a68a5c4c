/*
 * Shows one executed order's detail in a popup built from popup_executed_order_detail.
 * OrderDetailPresenter receives this object as its OrderViewHolder and writes into the views the
 * getters find by id, each looked up in the popup at call time. The eight position getters return
 * null, so a caller of this holder gets no view for open price, current price, profit, swap,
 * commission, open time, stop loss or take profit.
 */
package com.lannevio.android.app;

import android.app.Activity;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.handlers.OrderViewHolder;
import app.order.OrderDetailPresenter;
import app.popup.PopupHolder;

/**
 * Popup over the executed-order list with the detail of the chosen order: dialog is the popup,
 * presenter holds the order shown. The position columns of OrderViewHolder (profit, swap, ...)
 * are not in this popup and give null.
 */
public final class OrderDetailPopup implements OrderViewHolder {
    public final PopupHolder dialog;
    public final OrderDetailPresenter presenter;

    public OrderDetailPopup(Activity activity, View anchor, MobileTraderApplication application, Messenger messenger,
            Messenger replyMessenger) {
        dialog = new PopupHolder(anchor);
        dialog.setLayout(R.layout.popup_executed_order_detail);
        // Built after setLayout, so the presenter is created against a popup that already has its
        // layout.
        presenter = new OrderDetailPresenter(this, activity.getResources(), application, messenger, replyMessenger);
    }

    /**
     * Shared lookup for the getters below; the cast to TextView happens on every call.
     */
    private TextView text(int id) {
        return (TextView) dialog.findView(id);
    }

    @Override
    public Button getButton() { return (Button) dialog.findView(R.id.btnClose); }

    @Override
    public void dismiss() { dialog.dismiss(); }

    @Override
    public TextView getOrderIdView() { return text(R.id.tvRef); }

    @Override
    public TextView getSymbolView() { return text(R.id.tvContract); }

    @Override
    public TextView getSideView() { return text(R.id.tvBuySell); }

    @Override
    public TextView getLotsView() { return text(R.id.tvLot); }

    @Override
    public TextView getAmountView() { return text(R.id.tvAmount); }

    @Override
    public TextView getPriceView() { return text(R.id.tvTPrice); }

    @Override
    public TextView getExecutedPriceView() { return text(R.id.tvExePrice); }

    @Override
    public TextView getTypeView() { return text(R.id.tvLimitStop); }

    /**
     * The reference getter maps to tvOCO and the comment getter below maps to tvLiquid; layout
     * changes must keep these pairings.
     */
    @Override
    public TextView getReferenceView() { return text(R.id.tvOCO); }

    @Override
    public TextView getTimeView() { return text(R.id.tvDateTime); }

    @Override
    public TextView getCommentView() { return text(R.id.tvLiquid); }

    @Override
    public TextView getStatusView() { return text(R.id.tvStatus); }

    /**
     * From here on, each getter returns null without any lookup.
     */
    @Override
    public TextView getOpenPriceView() { return null; }

    @Override
    public TextView getCurrentPriceView() { return null; }

    @Override
    public TextView getProfitView() { return null; }

    @Override
    public TextView getSwapView() { return null; }

    @Override
    public TextView getCommissionView() { return null; }

    @Override
    public TextView getOpenTimeView() { return null; }

    @Override
    public TextView getStopLossView() { return null; }

    @Override
    public TextView getTakeProfitView() { return null; }
}
