package com.lannevio.android.app;

import app.chart.SeriesCollection;
import app.format.ArcFourState;
import app.format.NumberUtils;
import app.format.TouchClickListener;
import app.handlers.AppConfig;
import app.handlers.RowViews;
import app.model.Order;
import app.model.OrderRecord;
import app.order.OrderDetailBinder;
import app.state.AppState;

import android.content.ComponentName;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import java.util.Date;

/**
 * Activity for cancelled order page.
 *
 */
public class CancelledOrderListActivity extends BaseActivity {

    /** ListView for cancelled order. */
    public ListView listView = null;
    /** ListView row rendering adapter. */
    public ContractRowHolder adapter = null;
    /** ListView data binder. */
    public SeriesCollection listBinder = null;

    /** Header panel. */
    public HeaderPanel headerPanel;
    /** Date filter panel. */
    public DateFilterPanel dateFilter;

    @Override
    public final boolean isLive() {
        return true;
    }

    @Override
    public final boolean isAutoRefresh() {
        return true;
    }

    @Override
    public final int getScreenId() {
        return 24;
    }

    @Override
    public final int getToolbarId() {
        return 24;
    }

    @Override
    public final boolean hasBackButton() {
        return true;
    }

    @Override
    public final boolean isRefreshable() {
        return true;
    }

    @Override
    public final boolean isLoginRequired() {
        return true;
    }

    @Override
    public final boolean isOrientationLocked() {
        return true;
    }

    @Override
    public final boolean isFullscreen() {
        return true;
    }

    @Override
    public final void initView() {
        int viewId;

        // Both layouts must provide every view id looked up below.
        if (AppConfig.useNewLayout) {
            viewId = R.layout.v_cancelled_order_new;
        } else {
            viewId = R.layout.v_cancelled_order;
        }

        setContentView(viewId);

        this.listView = (ListView) findViewById(R.id.lvOrder);
        this.listView.setSelected(true);

        this.dateFilter = new DateFilterPanel(
            this.getApplicationContext(),
            findViewById(R.id.rlTop)
        );
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 28:
            if (this.headerPanel == null) {
                // Created on the first message 28 and reused after that.
                this.headerPanel = new HeaderPanel(this, findViewById(R.id.rlTop), this.session,
                    this.guestMessenger, this.replyTo);
            }
            HeaderPanel panel = this.headerPanel;
            panel.layout.show();
            panel.detailBinder.clear();

            // Fill the header with the selected order's details.
            OrderDetailBinder binder = panel.detailBinder;
            Order selected = binder.state.selectedOrder;
            if (selected != null) {
                // The selected order must be an OrderRecord, or this cast throws.
                binder.order = (OrderRecord) selected;
                RowViews views = (RowViews) binder.views;

                views.getOrderNoView().setText(binder.order.getOrderNo());
                views.getLotView().setText(
                    NumberUtils.formatLot(binder.order.amount / binder.order.contract.contractSize));
                views.getContractView().setText(binder.order.contract.getDisplayName(binder.state.language));
                // The amount and remark views may be null, so each is checked before use.
                if (views.getAmountView() != null) {
                    views.getAmountView().setText("(" + String.valueOf(binder.order.amount) + ")");
                }

                // Only "B" shows as a buy. Any other value shows as a sell.
                views.getBuySellView().setText("B".equals(binder.order.buySell) ? R.string.lb_buy
                    : R.string.lb_sell);
                if ("B".equals(binder.order.buySell)) {
                    views.getBuySellView().setTextColor(Color.GREEN);
                } else {
                    views.getBuySellView().setTextColor(Color.RED);
                }

                int decimalPlaces = binder.order.contract.decimalPlaces;
                views.getPriceView().setText(
                    NumberUtils.formatPrice(binder.order.price, decimalPlaces, decimalPlaces));
                // orderType 0 shows as limit, and any other value shows as stop.
                views.getLimitStopView().setText(binder.order.orderType == 0 ? R.string.tb_limit
                    : R.string.tb_stop);
                // A referenceId of zero or less shows "---".
                views.getReferenceView().setText(binder.order.referenceId > 0
                    ? binder.order.getReferenceText() : "---");
                views.getTimeView().setText(
                    NumberUtils.formatDateTime(binder.order.orderTime) + " " + binder.order.timeSuffix);

                if ("".equals(binder.order.remark)) {
                    if (views.getRemarkView() != null) {
                        views.getRemarkView().setText("---");
                    }
                } else {
                    // The pipe is escaped because split takes a regex. Every part is kept in
                    // binder.remarks, but only the first is shown.
                    binder.remarks = binder.order.remark.split("\\|");
                    if (views.getRemarkView() != null) {
                        views.getRemarkView().setText(binder.remarks[0]);
                    }
                }

                int status = binder.order.status;
                // Status 2 shows end of day and status 1 shows cancel. Any other status shows the
                // update time.
                if (status == 2) {
                    views.getStatusView().setText(R.string.tb_end_of_day);
                } else if (status == 1) {
                    views.getStatusView().setText(R.string.tb_cancel);
                } else {
                    views.getStatusView().setText(NumberUtils.formatDateTime(binder.order.updateTime));
                }
            }
            break;
        default:
            // Ignored.
        }
    }

    @Override
    public final void onDataChanged() {
        // The adapter and listBinder are created together in onServiceConnected. Data changes that
        // arrive earlier are ignored.
        if (this.adapter != null) {
            this.adapter.setItems(this.session.state.cancelledOrders);
            this.listBinder.refresh();
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        // The same handler serves both the adapter and the list's item clicks.
        final TouchClickListener touchHandler = new TouchClickListener();

        this.adapter = new ContractRowHolder(this, this.session.state.cancelledOrders, this.guestMessenger,
            this.replyTo, touchHandler);

        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(touchHandler);
        this.listView.setItemsCanFocus(true);

        this.listBinder = new SeriesCollection(this.listView, this.adapter);

        this.listBinder.refresh();
    }

    @Override
    public final void bindListeners() {
        // dateFilter is created in initView, so initView must run before this.
        findViewById(R.id.btnSelectDate).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelledOrderListActivity.this.dateFilter.layout.show();
                CancelledOrderListActivity.this.dateFilter.activeDateView =
                    CancelledOrderListActivity.this.dateFilter.fromDateView;
                // The from and to dates both start at the session's current date.
                String fromDate = NumberUtils.formatDate(CancelledOrderListActivity.this.session.currentDate);
                String toDate = NumberUtils.formatDate(CancelledOrderListActivity.this.session.currentDate);

                CancelledOrderListActivity.this.dateFilter.fromDateView.setText(fromDate);
                CancelledOrderListActivity.this.dateFilter.toDateView.setText(toDate);

                // Splits the formatted date on "-" into separate fields for the picker.
                CancelledOrderListActivity.this.dateFilter.setPickerDate(NumberUtils.formatDate(
                    CancelledOrderListActivity.this.session.currentDate).split("-"));
            }
        });

        findViewById(R.id.btnToday).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = CancelledOrderListActivity.this.session.currentDate;
                String viewDate = NumberUtils.dateFormat.format(date);

                AppState state = CancelledOrderListActivity.this.session.state;
                // The cached results are cleared before the request, so old rows do not mix with
                // the new reply.
                state.cancelledOrders.clear();
                state.cancelledOrderIndex.clear();

                // Today asks for a single day, with the same from and to dates.
                ArcFourState.requestCancelledOrders(
                    CancelledOrderListActivity.this.guestMessenger,
                    CancelledOrderListActivity.this.replyTo,
                    viewDate, viewDate
                );
            }
        });

        this.dateFilter.confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] tempDate = CancelledOrderListActivity.this.dateFilter.getSelectedDates();
                // Index 0 holds the start of the selected range and index 1 the end.
                String fromDate = NumberUtils.toQueryDate(tempDate[0]);
                String toDate = NumberUtils.toQueryDate(tempDate[1]);

                CancelledOrderListActivity.this.dateFilter.hide();

                AppState state = CancelledOrderListActivity.this.session.state;
                state.cancelledOrders.clear();
                state.cancelledOrderIndex.clear();

                ArcFourState.requestCancelledOrders(
                    CancelledOrderListActivity.this.guestMessenger,
                    CancelledOrderListActivity.this.replyTo,
                    fromDate, toDate
                );
            }
        });

        this.dateFilter.cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only hides the panel and sends no request.
                CancelledOrderListActivity.this.dateFilter.hide();
            }
        });
    }
}
