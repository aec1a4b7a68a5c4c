/*
 * Reacts to a list-row selection according to mode: mode 0 does nothing, and any other mode treats
 * the activity as a RunningOrderListActivity and acts on the order at the selected index. In
 * multi-select mode the order is handed to a TaskRunner posted on the list view. Otherwise the
 * order's product is selected in the app, and the activity's OrderDialogWindow, created on first
 * use and reused after that, has its content refreshed, its views updated and shown.
 */
package app.handlers;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.OrderDialogWindow;
import com.lannevio.android.app.RunningOrderListActivity;

import app.callbacks.ItemSelectedListener;

public final class ListItemSelectListener implements ItemSelectedListener {
    private final BaseActivity activity;
    private final int mode;

    public final void onItemSelected(Integer i) {
        switch (mode) {
            case 0:
                // price alert selections need no handling
                break;
            default:
                final RunningOrderListActivity parentClz2 =
                        (RunningOrderListActivity) activity;
                OrderInfo order;
                // Any exception while looking up the row ends the method without further action.
                try {
                    order = parentClz2.orderRows.get(i);
                } catch (Exception e) {
                    return;
                }

                if (parentClz2.multiSelectMode) {
                    parentClz2.listView.post(new TaskRunner(2, parentClz2, order));
                } else {
                    parentClz2.app.selectProduct(order.ref);
                    if (parentClz2.detailWindow == null) {
                        parentClz2.detailWindow = new OrderDialogWindow(
                                parentClz2,
                                parentClz2.findViewById(R.id.rlTop),
                                parentClz2.app,
                                parentClz2.messenger,
                                parentClz2.replyTo);
                    }

                    OrderDialogWindow detailWindow = parentClz2.detailWindow;

                    detailWindow.content.refresh();
                    detailWindow.views.update();
                    detailWindow.views.show();

                }
                break;
        }
    }

    public ListItemSelectListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
