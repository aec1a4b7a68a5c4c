package app.order;

import android.content.res.Resources;
import android.os.Messenger;

import app.handlers.ButtonDialog;
import app.model.RangeItem;

import com.lannevio.android.app.MobileTraderApplication;

/**
 * Presenter of the executed-order detail popup (OrderDetailPopup): the executed order shown
 * (application.selectedProduct) and the parts of its liquidation refs. ExecutedOrderListActivity
 * fills the popup's views from them.
 */
public final class OrderDetailPresenter extends BaseDetailPresenter {
    public RangeItem order = null;
    public String[] commentParts = null;

    public OrderDetailPresenter(ButtonDialog popup, Resources resources, MobileTraderApplication application,
            Messenger messenger, Messenger replyMessenger) {
        super(popup, resources, application, messenger, replyMessenger);
    }
}
