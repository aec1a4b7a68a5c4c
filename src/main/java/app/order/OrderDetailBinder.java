package app.order;

import android.content.res.Resources;
import android.os.Messenger;

import app.handlers.ButtonDialog;
import app.model.LabelItem;

import com.lannevio.android.app.MobileTraderApplication;

/**
 * Presenter of the cancelled-order detail popup (CancelledOrderDetailPopup): the cancelled order shown
 * (application.selectedProduct) and the parts of its liquidation refs. CancelledOrderListActivity
 * fills the popup's views from them.
 */
public final class OrderDetailBinder extends BaseDetailPresenter {
    public LabelItem order = null;
    public String[] remarks = null;

    public OrderDetailBinder(ButtonDialog popup, Resources resources, MobileTraderApplication application,
            Messenger messenger, Messenger replyMessenger) {
        super(popup, resources, application, messenger, replyMessenger);
    }
}
