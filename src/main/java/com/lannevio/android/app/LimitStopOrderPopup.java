/*
 * Popup shell for the limit/stop order list. It inflates popup_limit_stop_order into a PopupHolder
 * over the given view and creates a LimitStopOrderPage with itself as that page's ButtonDialog. It
 * answers that interface with the holder's close button and dismiss.
 */
package com.lannevio.android.app;

import android.os.Messenger;
import android.view.View;
import android.widget.Button;

import app.handlers.ButtonDialog;
import app.popup.PopupHolder;

public final class LimitStopOrderPopup implements ButtonDialog {
    public PopupHolder popupHolder;
    public LimitStopOrderPage page;

    public LimitStopOrderPopup(BaseActivity activity, View view, MobileTraderApplication application, Messenger messenger, Messenger secondaryMessenger) {
        this.page = new LimitStopOrderPage(activity, this, activity.getResources(), application, messenger, secondaryMessenger);

        this.popupHolder = new PopupHolder(view);
        this.popupHolder.setLayout(R.layout.popup_limit_stop_order);
    }

    @Override
    public final Button getButton() {
        return (Button) this.popupHolder.findView(R.id.btnClose);
    }

    @Override
    public final void dismiss() {
        this.popupHolder.dismiss();
    }
}
