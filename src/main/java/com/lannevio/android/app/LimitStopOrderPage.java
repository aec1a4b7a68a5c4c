/*
 * Presenter for the pending limit/stop order list. On each refresh it titles the list with the
 * current product group and binds a new adapter holding the matching orders. The inherited popup
 * is cast to LimitStopOrderPopup to reach its views.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Messenger;
import android.widget.ListView;
import android.widget.TextView;

import app.handlers.ButtonDialog;
import app.handlers.ContractKeyPredicate;
import app.handlers.SortComparator;
import app.model.BaseItem;
import app.order.BaseDetailPresenter;

import java.util.List;
import java.util.stream.Collectors;

public final class LimitStopOrderPage extends BaseDetailPresenter {
    public Context context;

    public LimitStopOrderPage(BaseActivity activity, ButtonDialog buttonDialog, Resources resources, MobileTraderApplication application, Messenger messenger, Messenger secondaryMessenger) {
        super(buttonDialog, resources, application, messenger, secondaryMessenger);
        this.context = activity;
    }

    @Override
    public final void refreshView() {
        super.refreshView();

        // The title is the pending-order listing label followed by "(Ref: X)", where X is the
        // group's display label. For example, a label GBP gives "<listing> (Ref: GBP)".
        String currentProductGroup = this.application.productGroup.displayLabel();
        StringBuilder buffer = new StringBuilder();
        buffer.append(this.resources.getText(R.string.nav_pending_order_listing));
        buffer.append(" (Ref: ");
        buffer.append(currentProductGroup);
        buffer.append(")");
        TextView tvListTitle = (TextView) ((LimitStopOrderPopup) this.popup).popupHolder.findView(R.id.TextView01);
        tvListTitle.setText(buffer.toString());

        // Orders come from the application's order map and are filtered by the current group label
        // and selectedIndex, then sorted with comparator mode 3. OpenPositionAdapter sets
        // selectedIndex to 0 for its take-profit badge and 1 for stop-loss before it posts message
        // 80.
        List<BaseItem> ordersForProductGroup = this.application.appState.orderMap.values().stream()
                .filter(new ContractKeyPredicate(currentProductGroup, this.application.selectedIndex))
                .sorted(new SortComparator(3))
                .collect(Collectors.toList());
        // A new adapter is built on every refresh, so the list shows the order map as it stands at
        // that moment.
        ContractDealHolder adapter = new ContractDealHolder(this.popup, context, ordersForProductGroup,
                this.application, this.messenger, this.replyMessenger);

        ListView listView = (ListView) ((LimitStopOrderPopup) this.popup).popupHolder.findView(R.id.llLimitStopOrder);
        listView.setAdapter(adapter);
    }
}
