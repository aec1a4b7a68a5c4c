/*
 * Builds liquidation requests and sends them, with currentRequest holding the state. setUpViews
 * turns the intent extras into the first request. Pickers and buttons report changes through
 * LiquidateClickListener and ClickActionListener, and each change goes through updateRequest,
 * which shows it on the buttons and posts a TaskRunner to rebuild the list. refreshData keeps the
 * symbol choices and the list in step with new positions and prices. selectAllOf returns a new
 * request rather than changing its argument, and liquidate rebuilds the rows from the quotes when
 * tapped, trims a partly closed position to its share and checks each contract's total before
 * sending.
 */
package com.lannevio.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.chart.SeriesCollection;
import app.format.ArcFourState;
import app.format.NumberUtils;
import app.format.TouchClickListener;
import app.format.WheelHelper;
import app.handlers.ActivityConstants;
import app.handlers.ActivityConsumer;
import app.handlers.ClickActionListener;
import app.handlers.ContractFilterPredicate;
import app.handlers.LiquidateClickListener;
import app.handlers.OrderFilterPredicate;
import app.handlers.PositionItem;
import app.handlers.SortComparator;
import app.handlers.TaskRunner;
import app.handlers.ValueMapper;
import app.model.Position;
import app.model.Quote;
import com.lannevio.android.app.widget.wheel.WheelView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Liquidates open positions in one go (page 88). Without extras it covers every contract and side;
 * opened from the position summary ("contract", "b/s", "allowMultipleSelection") it covers one
 * contract and side, and the positions and the amount to close can be picked. Positions are used up
 * first-in-first-out unless the LIFO box is checked. Every change builds a new {@link OrderRequest}
 * that {@link #updateRequest(OrderRequest)} applies.
 */
public class LiquidateAllActivity extends BaseActivity {

    /**
     * Decides the order filterPositions sorts positions in, and so which ones buildItems fills
     * first with the amount to close.
     */
    public enum OrderType { FIRST_IN_FIRST_OUT, LAST_IN_FIRST_OUT }

    public enum OrderSide {
        BUY("B"), SELL("S"), ALL("ALL");

        /**
         * Matches the "b/s" extra values and is the key stored in the side picker.
         */
        public final String key;

        OrderSide(String key) {
            this.key = key;
        }
    }

    /** Oldest position first. */
    public static final SortComparator DEFAULT_COMPARATOR = new SortComparator(2);
    public static final ActivityConstants constants = new ActivityConstants();

    /**
     * Read by refreshSymbols, refreshView, refreshData, liquidate and the side picker's OK wiring;
     * replaced through updateRequest.
     */
    public OrderRequest currentRequest;
    public OpenPositionAdapter adapter;
    public SeriesCollection refresher;
    /**
     * Main-looper handler: list rebuilds are posted here, so they run on the UI thread after the
     * current event finishes.
     */
    public final Handler refreshHandler = new Handler(Looper.getMainLooper());
    public ListView listView;
    public CheckBox lifoCheckBox;
    public TextView totalView;
    public Button sideButton, symbolButton, lotButton, numberButton;
    public ChoicePicker sidePicker, symbolPicker;
    public NumberPicker numberPicker;
    /** Names offered by the symbol picker, in page order. */
    public ArrayList<String> symbols = new ArrayList<>();

    @Override
    public boolean hasTitle() { return true; }

    @Override
    public boolean showsBackButton() { return true; }

    @Override
    public boolean isLoggedIn() { return true; }

    @Override
    public boolean isLoginRequired() { return true; }

    @Override
    public int getRequestCode() { return 88; }

    @Override
    public void setUpViews() {
        setContentView(R.layout.v_liquidate_all);
        listView = (ListView) findViewById(R.id.lvPosition);
        lifoCheckBox = (CheckBox) findViewById(R.id.cbLifo);
        totalView = (TextView) findViewById(R.id.tvTotal);
        sideButton = (Button) findViewById(R.id.btnSide);
        symbolButton = (Button) findViewById(R.id.btnContract);
        lotButton = (Button) findViewById(R.id.btnLot);
        numberButton = (Button) findViewById(R.id.btnNumber);

        Bundle extras = getIntent().getExtras();
        String contract = extras == null ? null : extras.getString("contract");
        // Hand-picking needs both the flag and a contract; the flag alone falls back to covering
        // every contract.
        boolean manual = extras != null && extras.getBoolean("allowMultipleSelection") && contract != null;
        String side = extras == null ? null : extras.getString("b/s");
        OrderSide orderSide = "B".equals(side) ? OrderSide.BUY : "S".equals(side) ? OrderSide.SELL : OrderSide.ALL;
        // The hand-picking side picker has no ALL page, so a missing or unknown side becomes BUY.
        if (manual && orderSide == OrderSide.ALL)
            orderSide = OrderSide.BUY;

        // Starts with no rows; the posted TaskRunner fills them.
        adapter = new OpenPositionAdapter(this, new ArrayList<PositionItem>(), (Consumer) new ActivityConsumer(this, 2),
                new TouchClickListener(), true);
        adapter.selectionMode = manual;
        listView.setAdapter(adapter);
        refresher = new SeriesCollection(listView, adapter);

        // autoRecalculate is set to manual and from here on stands for hand-picking:
        // refreshSymbols, buildItems and bindListeners test it, not manual. In all-contract mode
        // allSymbols is true and the amount stays zero, since every position closes whole.
        OrderRequest request = new OrderRequest(0, OrderType.FIRST_IN_FIRST_OUT, orderSide, manual ? contract : "ALL",
                !manual, "", manual, Collections.<Integer>emptySet(), BigDecimal.ZERO, manual);
        // Hand-picking opens with every covered position selected and their full amount.
        if (manual)
            request = selectAllOf(request);
        lotButton.setVisibility(manual ? View.VISIBLE : View.GONE);
        totalView.setVisibility(manual ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnSelectAll).setVisibility(manual ? View.VISIBLE : View.GONE);

        // Each picker is anchored to rlTop and shows at the bottom of its window.
        sidePicker = new ChoicePicker(this, findViewById(R.id.rlTop));
        symbolPicker = new ChoicePicker(this, findViewById(R.id.rlTop));
        numberPicker = new NumberPicker(this, findViewById(R.id.rlTop));
        List<String> sideKeys = new ArrayList<>();
        List<String> sideLabels = new ArrayList<>();
        // Keys and labels are parallel lists, so the page index picked on the wheel maps to its
        // key.
        if (!manual) {
            sideKeys.add(OrderSide.ALL.key);
            sideLabels.add(getString(R.string.lb_all));
        }
        sideKeys.add(OrderSide.BUY.key);
        sideLabels.add(getString(R.string.lb_buy));
        sideKeys.add(OrderSide.SELL.key);
        sideLabels.add(getString(R.string.lb_sell));
        sidePicker.setItems(sideKeys, sideLabels);
        // Must be set before refreshSymbols, which reads autoRecalculate and symbol from it.
        currentRequest = request;
        refreshSymbols();
        // Re-sets the same request so the buttons show it and the list gets built.
        updateRequest(request);
    }

    @Override
    public void bindListeners() {
        // currentRequest is read below, so these listeners can only be bound after setUpViews has
        // built it.
        sideButton.setOnClickListener(new LiquidateClickListener(this, 1));
        sidePicker.cancelButton.setOnClickListener(new LiquidateClickListener(this, 0));
        // Two pages (BUY, SELL) when positions are picked by hand, three (ALL, BUY, SELL) otherwise.
        sidePicker.okButton.setOnClickListener(new LiquidateClickListener(this, currentRequest.autoRecalculate ? 12 : 13));
        lifoCheckBox.setOnClickListener(new LiquidateClickListener(this, 2));
        lotButton.setOnClickListener(new LiquidateClickListener(this, 3));
        findViewById(R.id.btnSelectAll).setOnClickListener(new LiquidateClickListener(this, 4));
        findViewById(R.id.btnClose).setOnClickListener(new LiquidateClickListener(this, 5));
        findViewById(R.id.btnLiq).setOnClickListener(new LiquidateClickListener(this, 6));
        symbolPicker.cancelButton.setOnClickListener(new LiquidateClickListener(this, 7));
        symbolButton.setOnClickListener(new LiquidateClickListener(this, 8));
        // Given the symbols list itself, so it sees what refreshSymbols last put there.
        symbolPicker.okButton.setOnClickListener(new ClickActionListener(0, this, symbols));
        numberPicker.okButton.setOnClickListener(new LiquidateClickListener(this, 9));
        numberPicker.cancelButton.setOnClickListener(new LiquidateClickListener(this, 10));
        numberButton.setOnClickListener(new LiquidateClickListener(this, 11));
    }

    /** Positions and prices changed: re-apply the current request. */
    @Override
    public void refreshData() {
        // Symbols first, so a contract that gained or lost positions shows up in the picker; then
        // the list is rebuilt with the request unchanged.
        refreshSymbols();
        refreshHandler.post(new TaskRunner(1, this, currentRequest));
    }

    /** The symbol picker offers the contracts that have positions ("ALL" first unless picking by hand). */
    public final void refreshSymbols() {
        // Cleared and refilled in place rather than replaced, because the symbol picker's OK
        // listener holds this same list.
        symbols.clear();
        if (!currentRequest.autoRecalculate)
            symbols.add("ALL");
        // Names are sorted in natural String order.
        List<String> names = (List<String>) app.appState.quoteMap.values().stream()
                .filter(new ContractFilterPredicate(app.appState, 1))
                .map(q -> ((Quote) q).name).sorted().collect(Collectors.toList());
        symbols.addAll(names);
        // While hand-picking, the request's own contract stays offered even after its positions
        // are gone, so the picker can still show it.
        if (currentRequest.autoRecalculate && !symbols.contains(currentRequest.symbol))
            symbols.add(currentRequest.symbol);
        // The same list serves as keys and labels, so each key is the text shown.
        symbolPicker.setItems(symbols, symbols);
    }

    /** Makes req the current request, shows it and rebuilds the list from it. */
    public final void updateRequest(OrderRequest req) {
        currentRequest = req;
        refreshView();
        // The task gets req as it is now, not whatever currentRequest later becomes.
        refreshHandler.post(new TaskRunner(1, this, req));
    }

    /** Shows the current request on the buttons. */
    public final void refreshView() {
        OrderRequest req = currentRequest;
        sideButton.setText(req.side == OrderSide.BUY ? R.string.lb_buy : req.side == OrderSide.SELL ? R.string.lb_sell : R.string.lb_all);
        symbolButton.setText(req.allSymbols ? getString(R.string.lb_all) : req.symbol);
        lifoCheckBox.setChecked(req.orderType == OrderType.LAST_IN_FIRST_OUT);
        numberButton.setText(Integer.toString(req.number));
        Quote quote = app.appState.getQuote(req.symbol);
        // Without a known contract, or with digits 0, the lot text is left as it was. Example:
        // amount 100500 over digits 100000 is 1.005, which HALF_DOWN at two places turns into
        // 1.00.
        if (quote != null && quote.digits != 0)
            lotButton.setText(NumberUtils.formatLot(req.amount.divide(BigDecimal.valueOf(quote.digits), 2, RoundingMode.HALF_DOWN).doubleValue()));
    }

    /** The request with every position it covers selected and the whole amount to close. */
    public final OrderRequest selectAllOf(OrderRequest req) {
        // Every position the request covers becomes selected, whatever was selected before.
        Set<Integer> ids = (Set<Integer>) filterPositions(app.appState.positionMap.values(), req)
                .map(new ValueMapper(20)).collect(Collectors.toSet());
        // An interim request with the new selection: calculateAmount counts only selected
        // positions, so it must see these ids, not the old ones.
        OrderRequest all = new OrderRequest(req.number, req.orderType, req.side, req.symbol, req.allSymbols, req.label,
                req.autoRecalculate, ids, req.amount, true);
        Quote quote = app.appState.getQuote(req.symbol);
        // With no known contract the amount is left as it was.
        if (quote == null)
            return all;
        // calculateAmount returns lots, so they are multiplied back by digits. Example: positions
        // of 100000 and 50000 with digits 100000 give 1.5 lots, stored as 150000.
        return new OrderRequest(req.number, req.orderType, req.side, req.symbol, req.allSymbols, req.label,
                req.autoRecalculate, ids, calculateAmount(all, quote).multiply(BigDecimal.valueOf(quote.digits)), true);
    }

    /** Positions of the request's contract(s) and side, in the request's FIFO/LIFO order. */
    public static Stream<Position> filterPositions(Collection<Position> positions, OrderRequest req) {
        // The result is a lazy stream and can be consumed only once.
        return positions.stream()
                .filter(new OrderFilterPredicate(req, 0))
                .filter(new OrderFilterPredicate(req, 1))
                .sorted(req.orderType == OrderType.LAST_IN_FIRST_OUT ? new SortComparator(1) : DEFAULT_COMPARATOR);
    }

    /** The positions held in the given quotes that the request covers, in its order. */
    public static Stream<Position> filterQuotes(Collection<Quote> quotes, OrderRequest req) {
        // Gathers from each quote's buy and sell maps, so liquidate works from quoteMap while
        // selectAllOf and calculateAmount read positionMap.
        List<Position> positions = new ArrayList<>();
        for (Quote quote : quotes) {
            positions.addAll(quote.buyOrders.values());
            positions.addAll(quote.sellOrders.values());
        }
        return filterPositions(positions, req);
    }

    /** Lots (amount / digits) of the selected positions: the most the request can close. */
    public BigDecimal calculateAmount(OrderRequest req, Quote quote) {
        // Reduced from zero, so no selected positions gives 0.
        BigDecimal total = (BigDecimal) filterPositions(app.appState.positionMap.values(), req)
                .filter(new OrderFilterPredicate(req, 2))
                .map(new ValueMapper(26))
                .reduce(BigDecimal.ZERO, (a, b) -> ((BigDecimal) a).add((BigDecimal) b));
        // Divided at 10 places and stripped, so 150000 over 100000 gives 1.5, not 1.5000000000;
        // digits 0 returns the raw total.
        return quote.digits == 0 ? total : total.divide(BigDecimal.valueOf(quote.digits), 10, RoundingMode.HALF_DOWN).stripTrailingZeros();
    }

    /**
     * List rows for the positions. When positions are picked by hand the request's amount is used up
     * over the selected ones in order, so the last one may close only in part; otherwise every
     * position closes whole.
     */
    public List<PositionItem> buildItems(Stream<Position> positions, OrderRequest req) {
        List<PositionItem> items = new ArrayList<>();
        double left = req.amount.doubleValue();
        for (Position position : positions.collect(Collectors.toList())) {
            // Outside hand-picking the amount and selection are ignored and every covered position
            // closes whole.
            if (!req.autoRecalculate) {
                items.add(new PositionItem(position, false, position.lots, true));
                continue;
            }
            double processed = 0.0D;
            if (req.positionIds.contains(position.id)) {
                // The amount runs out in list order. Example: amount 150000 over selected
                // positions of 100000 and 100000 closes the first whole and 50000 of the second;
                // any later selected one gets 0.
                processed = Math.min(left, position.lots);
                left -= processed;
            }
            // partial is true whenever less than the whole closes, including 0 for unselected
            // positions; liquidate skips those by their zero quantity.
            items.add(new PositionItem(position, processed < position.lots, processed, true));
        }
        return items;
    }

    /** Sends the liquidation of what the current request covers (a part position as its part). */
    public void liquidate() {
        List<Position> toClose = new ArrayList<>();
        // Rows are rebuilt from the current quotes at tap time, so what closes follows the request
        // now, not the rows last drawn.
        for (PositionItem item : buildItems(filterQuotes(app.appState.quoteMap.values(), currentRequest), currentRequest)) {
            if (item.processedQuantity <= 0.0D)
                continue;
            Position position = item.position;
            if (item.partial) {
                // A new Position with the same id and the processed lots; the position held in app
                // state is not changed.
                Position part = new Position(position.id);
                part.quote = position.quote;
                part.order = position.order;
                part.account = position.account;
                part.label = position.label;
                part.isBuy = position.isBuy;
                part.price = position.price;
                part.lots = item.processedQuantity;
                position = part;
            }
            toClose.add(position);
        }
        // Nothing to close: no message and no request.
        if (toClose.isEmpty())
            return;
        // As on the position list: a contract's lots closed at once stay within its most lots (effectivePrice).
        Map<Quote, Double> lots = new HashMap<>();
        for (Position position : toClose)
            lots.merge(position.quote, position.lots, Double::sum);
        for (Map.Entry<Quote, Double> contract : lots.entrySet()) {
            // Example: effectivePrice 50 and digits 100000 cap the contract at 5000000; any
            // contract over its cap stops the whole liquidation before anything is sent.
            if (contract.getValue() > contract.getKey().effectivePrice() * contract.getKey().digits) {
                Toast.makeText(this, res.getString(R.string.msg_947), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // One call sends every position; a false result shows the failure dialog instead of the
        // toast.
        if (ArcFourState.sendLiquidation(messenger, replyTo, toClose)) {
            Toast.makeText(this, res.getString(R.string.msg_request_sent), Toast.LENGTH_LONG).show();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this, AppConfig.dialogTheme).create();
            dialog.setMessage(res.getText(R.string.liquidation_fail));
            dialog.show();
        }
    }

    /** A popup with one wheel of choices and OK / Cancel; keys[i] is the key of page i. */
    public static final class ChoicePicker {
        public final Context context;
        public final View anchor;
        public final PopupWindow popup;
        public final WheelView pager;
        public final Button okButton, cancelButton;
        public List<String> keys = new ArrayList<>();

        public ChoicePicker(Context context, View anchor) {
            this.context = context;
            this.anchor = anchor;
            View view = LayoutInflater.from(context).inflate(R.layout.popup_liquidate_choice, null);
            pager = (WheelView) view.findViewById(R.id.wheel);
            okButton = (Button) view.findViewById(R.id.btnOK);
            cancelButton = (Button) view.findViewById(R.id.btnCancel);
            // Focusable, so the popup takes touches and key input while open.
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        public final void setItems(List<String> keys, List<String> labels) {
            // Copied, so clearing the caller's list, as refreshSymbols does, leaves the keys
            // intact until the next setItems.
            this.keys = new ArrayList<>(keys);
            WheelHelper.setupWheel(context, pager, new ArrayList<>(labels), 0);
        }

        public final void setSelection(String key) {
            // An unknown key gives indexOf -1, which max turns into the first page.
            pager.setCurrentItem(Math.max(0, keys.indexOf(key)));
        }

        public final void show() {
            popup.showAtLocation(anchor, android.view.Gravity.BOTTOM, 0, 0);
        }

        public final void dismiss() {
            popup.dismiss();
        }
    }

    /** A popup to type a whole number, with OK / Cancel. */
    public static final class NumberPicker {
        public final View anchor;
        public final PopupWindow popup;
        public final EditText valueText;
        public final Button okButton, cancelButton;

        public NumberPicker(Context context, View anchor) {
            this.anchor = anchor;
            View view = LayoutInflater.from(context).inflate(R.layout.popup_liquidate_number, null);
            valueText = (EditText) view.findViewById(R.id.etValue);
            okButton = (Button) view.findViewById(R.id.btnOK);
            cancelButton = (Button) view.findViewById(R.id.btnCancel);
            // Focusable so valueText can receive keyboard input.
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        public final String getValue() {
            // Trimmed text only; parsing is left to the caller.
            return valueText.getText().toString().trim();
        }

        public final void setValue(String value) {
            valueText.setText(value);
        }

        public final void show() {
            popup.showAtLocation(anchor, android.view.Gravity.BOTTOM, 0, 0);
        }

        public final void dismiss() {
            popup.dismiss();
        }
    }
}
