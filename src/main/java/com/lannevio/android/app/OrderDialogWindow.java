/*
 * Popup for one pending order. The constructor sets the popup_order_detail layout, builds
 * OrderDetailDialog with this window and the list screen, and binds that dialog's listeners, so
 * the controls are wired as soon as the window exists.
 */
package com.lannevio.android.app;

import android.os.Messenger;
import android.view.View;
import android.widget.Button;

import app.handlers.PositionListener;
import app.order.OrderDetailDialog;
import app.popup.PopupHolder;

/**
 * Popup with the details of the selected pending order (edit / cancel), filled by
 * {@link OrderDetailDialog}.
 */
public final class OrderDialogWindow implements PositionListener {
    public final PopupHolder views;
    public final OrderDetailDialog content;

    public OrderDialogWindow(BaseActivity activity, View anchor, MobileTraderApplication application, Messenger messenger,
            Messenger replyMessenger) {
        views = new PopupHolder(anchor);
        views.setLayout(R.layout.popup_order_detail);
        // The activity must be a RunningOrderListActivity; any other BaseActivity makes this cast
        // throw ClassCastException.
        content = new OrderDetailDialog(this, activity.getResources(), application, messenger, replyMessenger,
                (RunningOrderListActivity) activity);
        content.bindListeners();
    }

    @Override
    public final Button getButton() {
        return (Button) views.findView(R.id.btnClose);
    }

    @Override
    public final void dismiss() {
        views.dismiss();
    }
}
