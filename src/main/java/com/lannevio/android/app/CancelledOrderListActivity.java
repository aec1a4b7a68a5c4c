/*
 * Shows cancelled orders in a list, with a detail header for the selected one and buttons that
 * load orders for the current day or a chosen date range. initView picks the layout, finds the
 * list and builds the date filter panel. bindListeners wires that panel's buttons, so it needs
 * initView to have run first. The adapter and its binder exist only after onServiceConnected, so
 * onDataChanged checks the adapter for null. Each date request first empties labelItemList and
 * labelItemMap in app state, then sends through guestMessenger with replyTo. Message 28 fills the
 * header popup from the application's selected product.
 */
package com.lannevio.android.app;

import app.chart.SeriesCollection;
import app.format.ArcFourState;
import app.format.NumberUtils;
import app.format.TouchClickListener;
import com.lannevio.android.app.AppConfig;
import app.handlers.RowViews;
import app.model.BaseItem;
import app.model.LabelItem;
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
    public CancelledOrderDetailPopup headerPanel;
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

        // The debug flag swaps in a different layout. Both layouts must hold lvOrder, rlTop,
        // btnSelectDate and btnToday, because later code looks up views by these ids.
        if (AppConfig.debugMode) {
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
            // The popup is created on the first message 28 and reused after that; its detail
            // binder is reset on every message before filling.
            if (this.headerPanel == null) {
                this.headerPanel = new CancelledOrderDetailPopup(this, findViewById(R.id.rlTop), this.app,
                    this.guestMessenger, this.replyTo);
            }
            CancelledOrderDetailPopup panel = this.headerPanel;
            panel.layout.show();
            panel.detailBinder.reset();

            // Fill the header with the selected order's details.
            OrderDetailBinder binder = panel.detailBinder;
            BaseItem selected = binder.application.selectedProduct;
            // With no selected product the popup is still shown and reset, but none of its fields
            // are set here.
            if (selected != null) {
                // The selected order must be a LabelItem, or this cast throws.
                binder.order = (LabelItem) selected;
                RowViews views = (RowViews) binder.popup;

                views.getOrderNoView().setText(NumberUtils.formatCode(binder.order.id));
                // The lot is amount divided by quote.digits, for example amount 5000 with digits
                // 1000 shows 5. When the amount view exists, the raw amount appears in
                // parentheses.
                views.getLotView().setText(
                    NumberUtils.formatLot(binder.order.amount / binder.order.quote.digits));
                views.getContractView().setText(binder.order.quote.localizedName(getLocale()));
                // The amount and note views are null-checked because the popup may lack them; the
                // other getters are used without a check.
                if (views.getAmountView() != null) {
                    views.getAmountView().setText("(" + String.valueOf(binder.order.amount) + ")");
                }

                // Only an exact "B" side counts as a buy, shown green; every other value, null
                // included, is shown as a sell in red.
                views.getBuySellView().setText("B".equals(binder.order.side) ? R.string.lb_buy
                    : R.string.lb_sell);
                if ("B".equals(binder.order.side)) {
                    views.getBuySellView().setTextColor(Color.GREEN);
                } else {
                    views.getBuySellView().setTextColor(Color.RED);
                }

                int decimalPlaces = binder.order.quote.decimalPlaces;
                views.getPriceView().setText(
                    NumberUtils.formatPrice(binder.order.price, decimalPlaces, decimalPlaces));
                // stopLoss (the order type) 0 shows as limit, and any other value shows as stop.
                views.getTypeView().setText(binder.order.stopLoss == 0 ? R.string.tb_limit
                    : R.string.tb_stop);
                // An OCO ref of zero or less shows "---".
                views.getReferenceView().setText(binder.order.ocoRef > 0
                    ? binder.order.ocoLabel() : "---");
                views.getDateView().setText(
                    NumberUtils.parseDay(binder.order.label) + " " + binder.order.hint);

                if ("".equals(binder.order.liquidationRef)) {
                    if (views.getNoteView() != null) {
                        views.getNoteView().setText("---");
                    }
                } else {
                    // split takes a regex, so the pipe is escaped: "A|B" gives remarks ["A", "B"]
                    // and the note shows "A", while the whole array stays on the binder.
                    binder.remarks = binder.order.liquidationRef.split("\\|");
                    if (views.getNoteView() != null) {
                        views.getNoteView().setText(binder.remarks[0]);
                    }
                }

                int status = binder.order.goodTill;
                // Good-till 2 shows end of day and 1 shows cancel. Any other value shows the
                // good-till date.
                if (status == 2) {
                    views.getStatusView().setText(R.string.tb_end_of_day);
                } else if (status == 1) {
                    views.getStatusView().setText(R.string.tb_cancel);
                } else {
                    views.getStatusView().setText(NumberUtils.parseDay(binder.order.goodTillTime));
                }
            }
            break;
        default:
            // Ignored.
        }
    }

    @Override
    public final void onDataChanged() {
        // The adapter and listBinder are both created in onServiceConnected, so data changes
        // before the service connects are skipped. The null check on adapter also covers
        // listBinder.
        if (this.adapter != null) {
            this.adapter.setItems(this.app.appState.labelItemList);
            this.listBinder.refresh();
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        // One listener serves both the adapter's rows and the list's item clicks.
        final TouchClickListener touchHandler = new TouchClickListener();

        this.adapter = new ContractRowHolder(this, this.app.appState.labelItemList, this.guestMessenger,
            this.replyTo, touchHandler);

        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(touchHandler);
        // Lets focusable views inside a row take focus instead of the list taking it for the whole
        // row.
        this.listView.setItemsCanFocus(true);

        // The binder wraps the list and adapter; refresh runs here and again after each setItems
        // in onDataChanged.
        this.listBinder = new SeriesCollection(this.listView, this.adapter);

        this.listBinder.refresh();
    }

    @Override
    public final void bindListeners() {
        findViewById(R.id.btnSelectDate).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelledOrderListActivity.this.dateFilter.popup.show();
                CancelledOrderListActivity.this.dateFilter.activeDateField =
                    CancelledOrderListActivity.this.dateFilter.startDateField;
                // The from and to dates both start at the server's current date.
                String fromDate = NumberUtils.formatDate(CancelledOrderListActivity.this.app.lastUpdate);
                String toDate = NumberUtils.formatDate(CancelledOrderListActivity.this.app.lastUpdate);

                CancelledOrderListActivity.this.dateFilter.startDateField.setText(fromDate);
                CancelledOrderListActivity.this.dateFilter.endDateField.setText(toDate);

                // The formatted server date is split on "-" into its parts to set the picker.
                CancelledOrderListActivity.this.dateFilter.setPickerDate(NumberUtils.formatDate(
                    CancelledOrderListActivity.this.app.lastUpdate).split("-"));
            }
        });

        findViewById(R.id.btnToday).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = CancelledOrderListActivity.this.app.lastUpdate;
                String viewDate = NumberUtils.dateFormat.format(date);

                AppState state = CancelledOrderListActivity.this.app.appState;
                // The list and map are cleared together before the request. Today asks for a
                // single day, passing the same date as both from and to.
                state.labelItemList.clear();
                state.labelItemMap.clear();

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
                // The result is read as a two-element array of from and to dates, each converted
                // with parseDay; the panel is hidden before the request is sent.
                String[] tempDate = CancelledOrderListActivity.this.dateFilter.getSelectedDates();
                String fromDate = NumberUtils.parseDay(tempDate[0]);
                String toDate = NumberUtils.parseDay(tempDate[1]);

                CancelledOrderListActivity.this.dateFilter.hide();

                AppState state = CancelledOrderListActivity.this.app.appState;
                state.labelItemList.clear();
                state.labelItemMap.clear();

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
                // Cancel only hides the panel, leaving the current list and app state untouched.
                CancelledOrderListActivity.this.dateFilter.hide();
            }
        });
    }
}
