/*
 * Shows one cancelled order's detail in a popup anchored to the given view, with OrderDetailBinder
 * filling the fields. The popup's layout is set before the binder is built, and this object is
 * handed to the binder as its RowViews, so any getter called after construction finds its view in
 * popup_cancelled_order_detail. Each getter looks its view up again through the popup on every
 * call; nothing is cached. Only the close button and dismiss act on the popup itself; the other
 * getters just expose its text fields.
 */
package com.lannevio.android.app;

import android.app.Activity;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.handlers.RowViews;
import app.order.OrderDetailBinder;
import app.popup.PopupHolder;

/**
 * Popup over the cancelled-order list with the detail of the chosen order: layout is the popup,
 * detailBinder holds the order shown. The RowViews columns this popup lacks (title, header,
 * detail, info, subtitle, extra) give null.
 */
public final class CancelledOrderDetailPopup implements RowViews {
    public final PopupHolder layout;
    public final OrderDetailBinder detailBinder;

    public CancelledOrderDetailPopup(Activity activity, View anchor, MobileTraderApplication application, Messenger messenger,
            Messenger replyMessenger) {
        // The holder is created on the anchor first because every later lookup and dismiss goes
        // through it.
        layout = new PopupHolder(anchor);
        layout.setLayout(R.layout.popup_cancelled_order_detail);
        // The binder receives this popup as its RowViews, so it reaches the popup's text fields
        // only through the getters below.
        detailBinder = new OrderDetailBinder(this, activity.getResources(), application, messenger, replyMessenger);
    }

    /**
     * Shared by every text getter: casts whatever the popup finds for the id, so each id used here
     * must name a TextView in the layout.
     */
    private TextView text(int id) {
        return (TextView) layout.findView(id);
    }

    /**
     * The close control is looked up afresh on each call, like the text fields.
     */
    @Override
    public Button getButton() { return (Button) layout.findView(R.id.btnClose); }

    @Override
    public void dismiss() { layout.dismiss(); }

    @Override
    public TextView getOrderNoView() { return text(R.id.tvRef); }

    @Override
    public TextView getLotView() { return text(R.id.tvLot); }

    @Override
    public TextView getContractView() { return text(R.id.tvContract); }

    @Override
    public TextView getAmountView() { return text(R.id.tvAmount); }

    @Override
    public TextView getBuySellView() { return text(R.id.tvBuySell); }

    /**
     * The getter names and layout ids do not line up one to one: price, type, reference and note
     * come from tvTPrice, tvLimitStop, tvOCO and tvLiquid.
     */
    @Override
    public TextView getPriceView() { return text(R.id.tvTPrice); }

    @Override
    public TextView getTypeView() { return text(R.id.tvLimitStop); }

    @Override
    public TextView getReferenceView() { return text(R.id.tvOCO); }

    @Override
    public TextView getDateView() { return text(R.id.tvDateTime); }

    @Override
    public TextView getNoteView() { return text(R.id.tvLiquid); }

    @Override
    public TextView getStatusView() { return text(R.id.tvStatus); }

    /**
     * Anyone using these RowViews must treat a null from this and the five getters below as a
     * column to skip.
     */
    @Override
    public TextView getTitleView() { return null; }

    @Override
    public TextView getHeaderView() { return null; }

    @Override
    public TextView getDetailView() { return null; }

    @Override
    public TextView getInfoView() { return null; }

    @Override
    public TextView getSubtitleView() { return null; }

    @Override
    public TextView getExtraView() { return null; }
}
