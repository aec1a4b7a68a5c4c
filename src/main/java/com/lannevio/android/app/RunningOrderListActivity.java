/*
 * Lists pending orders and cancels them in bulk. setUpViews wires the ListView to OrderAdapter,
 * wraps both in a SeriesCollection and runs RunningOrderRefresher over the function bar, the
 * cancel buttons and the title. refreshData rebuilds ordersById and orderRows together from the
 * app's order map, hands the rows to the adapter and refreshes an open detail window. The confirm
 * button asks "are you sure", and on yes OrderAdapter.confirm sends one cancel request per marked
 * order, finding each order through the order id that the rows and the map share.
 */
package com.lannevio.android.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.callbacks.ItemSelectedListener;
import app.chart.SeriesCollection;
import app.handlers.DialogActionListener2;
import app.handlers.ListFilterPredicate;
import app.handlers.ListItemSelectListener;
import app.handlers.OrderInfo;
import app.handlers.RunningOrderMapper;
import app.handlers.RunningOrderRefresher;
import app.handlers.SortComparator;
import app.handlers.ToggleClickListener;
import app.model.BaseItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Lists the pending (limit / stop) orders. A tap shows the order's details (edit / cancel); in
 * multi-select mode taps mark orders and "cancel selected" cancels all marked ones.
 */
public class RunningOrderListActivity extends BaseActivity {
    public static final int INITIAL_STATE = 0;

    public ListView listView;
    public OrderAdapter orderAdapter;
    public SeriesCollection orderList;
    /**
     * Starts empty, so the confirm button's check works before the first refreshData.
     */
    public List<OrderInfo> orderRows = new ArrayList<>();
    public Map<Integer, BaseItem> ordersById = new HashMap<>();
    /**
     * confirm sets this back to false after a bulk cancel and then runs the refresher again.
     */
    public boolean multiSelectMode = false;
    /**
     * refreshData refreshes this window's content only when the field is non-null.
     */
    public OrderDialogWindow detailWindow;
    public RunningOrderRefresher refresher;

    @Override
    public boolean hasTitle() { return true; }

    @Override
    public boolean showsBackButton() { return true; }

    @Override
    public boolean isLoggedIn() { return true; }

    @Override
    public boolean isLoginRequired() { return true; }

    @Override
    public int getRequestCode() { return 9; }

    @Override
    public void setUpViews() {
        setContentView(R.layout.v_running_order);
        listView = (ListView) findViewById(R.id.lvOrder);
        // The adapter is built first because both the list and the SeriesCollection take it.
        orderAdapter = new OrderAdapter(this, new ListItemSelectListener(this, 1));
        listView.setAdapter(orderAdapter);
        orderList = new SeriesCollection(listView, orderAdapter);
        refresher = new RunningOrderRefresher(this, findViewById(R.id.llFunction), findViewById(R.id.btnCancel),
                (Button) findViewById(R.id.btnMultiCancel), (TextView) findViewById(R.id.tvTitle));
        // Runs the refresher once during set-up, before any listener is bound.
        refresher.run();
    }

    @Override
    public void bindListeners() {
        findViewById(R.id.btnMultiCancel).setOnClickListener(new ToggleClickListener(this, refresher, 0));
        findViewById(R.id.btnCancel).setOnClickListener(new ToggleClickListener(this, refresher, 1));
        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without showing a dialog when no row passes ListFilterPredicate(4).
                if (orderRows.stream().noneMatch(new ListFilterPredicate(4)))
                    return;
                AlertDialog confirm = new AlertDialog.Builder(RunningOrderListActivity.this, AppConfig.dialogTheme).create();
                confirm.setMessage(res.getText(R.string.are_you_sure));
                confirm.setButton(AlertDialog.BUTTON_POSITIVE, res.getText(R.string.yes),
                        new DialogActionListener2(orderAdapter, 2));
                // With a null listener, No only closes the dialog.
                confirm.setButton(AlertDialog.BUTTON_NEGATIVE, res.getText(R.string.no), (android.content.DialogInterface.OnClickListener) null);
                confirm.show();
            }
        });
    }

    /** Rebuilds the rows from the live orders that are still working (state -1). */
    @Override
    public void refreshData() {
        // Filters the live order map with ListFilterPredicate(2) and keys the remaining orders by
        // id; a later entry with the same id overwrites an earlier one.
        Map<Integer, BaseItem> byId = new HashMap<>();
        for (Object entry : (List) app.appState.orderMap.entrySet().stream().filter(new ListFilterPredicate(2))
                .collect(Collectors.toList())) {
            BaseItem order = (BaseItem) ((Map.Entry) entry).getValue();
            byId.put(order.id, order);
        }
        // ordersById is replaced in one assignment, and the rows are built from that same map, so
        // every row's orderId resolves in it.
        ordersById = byId;
        // Maps each order to an OrderInfo with RunningOrderMapper and sorts with
        // SortComparator(4). The adapter gets this same list object, so orderRows and the
        // adapter's items are one list.
        orderRows = (List<OrderInfo>) byId.values().stream().map(new RunningOrderMapper(this, 0))
                .sorted(new SortComparator(4)).collect(Collectors.toList());
        orderAdapter.setItems(orderRows);
        orderList.refresh();
        // Keeps an open detail popup in step with the new data.
        if (detailWindow != null)
            detailWindow.content.refresh();
    }

    /** The rows of the list; a row tap goes to the selection listener with the row index. */
    public static final class OrderAdapter extends BaseAdapter {
        public final RunningOrderListActivity activity;
        public final ItemSelectedListener selectionCallback;
        /**
         * Empty until setItems is called, so getCount is 0 before any data.
         */
        public List<OrderInfo> items = new ArrayList<>();

        public OrderAdapter(RunningOrderListActivity activity, ItemSelectedListener selectionCallback) {
            this.activity = activity;
            this.selectionCallback = selectionCallback;
        }

        /**
         * Keeps the given list itself, not a copy; redrawing is left to the caller, as refreshData
         * does with orderList.refresh.
         */
        public final void setItems(List<OrderInfo> items) {
            this.items = items;
        }

        /** Cancels every marked order (request 19 each), then leaves multi-select mode. */
        public final void confirm() {
            // Goes through every row and skips a row that is not checked or whose order is no
            // longer in ordersById. For example, three checked rows with one order gone send two
            // requests.
            for (OrderInfo info : items) {
                BaseItem order = activity.ordersById.get(info.orderId);
                if (!info.checked || order == null)
                    continue;
                Bundle bundle = new Bundle();
                bundle.putInt("orderno", order.id);
                activity.sendToService(19, bundle);
            }
            // Leaves multi-select mode even when no request was sent, then reruns the refresher.
            activity.multiSelectMode = false;
            activity.refresher.run();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the order id.
            return items.get(position).orderId;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Recycled rows are refilled in full below, including the check icon and the click
            // listener.
            if (view == null)
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_running_order, parent, false);
            OrderInfo info = items.get(position);
            view.setBackgroundResource(position % 2 == 0 ? R.drawable.list_row_even : R.drawable.list_row_odd);
            ((TextView) view.findViewById(R.id.tvContract)).setText(info.instrument);
            ((TextView) view.findViewById(R.id.tvRef)).setText(info.code);
            ((TextView) view.findViewById(R.id.tvBuySell)).setText("B".equals(info.type) ? R.string.lb_buy : R.string.lb_sell);
            ((TextView) view.findViewById(R.id.tvLot)).setText(info.account);
            ((TextView) view.findViewById(R.id.tvTPrice)).setText(info.status);
            ((TextView) view.findViewById(R.id.tvMPrice)).setText(info.remark);
            // The check icon is visible only for rows with isClosing set, and its image follows
            // checked.
            View check = view.findViewById(R.id.img_checked);
            check.setVisibility(info.isClosing ? View.VISIBLE : View.GONE);
            check.setBackgroundResource(info.checked ? R.drawable.icon_checkedbox : R.drawable.icon_checkbox);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectionCallback.onItemSelected(position);
                }
            });
            return view;
        }
    }
}
