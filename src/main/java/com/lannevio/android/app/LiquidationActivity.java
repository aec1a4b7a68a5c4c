/*
 * Lets the user pick one open position and send a request to close it. setUpViews builds the
 * layout and the DealPicker (a PickerPanel holding a WheelView and a DealAdapter), then
 * bindListeners wires the deal button, the picker's confirm and cancel buttons and the Liquidate
 * button. The picked deal lives in app.productGroup, which this screen shares with the rest of the
 * app. The confirm button stores the wheel's deal there, refresh drops it once its id leaves
 * app.appState.positionMap, and confirmLiquidation and liquidate read it.
 */
package com.lannevio.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.format.ArcFourState;
import app.format.NumberUtils;
import app.format.WheelHelper;
import app.handlers.ClickActionListener2;
import app.model.Position;
import com.lannevio.android.app.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Closes one open position (deal). The deal button (ClickActionListener2 4) offers the open
 * positions on a wheel: all of them, or with the extra showAllPosition=false those of the extras
 * "contract" and "isBuy". The picked deal becomes app.productGroup; Liquidate closes it.
 */
public class LiquidationActivity extends BaseActivity {
    public static final int INITIAL_STATE = 0;

    public DealPicker dealPicker;
    public Button dealButton;
    public TextView dealText;

    @Override
    public boolean hasTitle() { return true; }

    @Override
    public boolean showsBackButton() { return true; }

    @Override
    public boolean isLoginRequired() { return true; }

    @Override
    public void setUpViews() {
        setContentView(R.layout.v_liquidation);
        dealButton = (Button) findViewById(R.id.btnDeal);
        dealText = (TextView) findViewById(R.id.tvDeal);
        // The picker has to exist before bindListeners reaches dealPicker.dialog's buttons.
        dealPicker = new DealPicker(this, dealButton);
        // The label shows the deal already held in app.productGroup, or "-" when there is none.
        refresh();
    }

    @Override
    public void bindListeners() {
        dealButton.setOnClickListener(new ClickActionListener2(this, 4));
        dealPicker.dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel index becomes a deal id through dealIds, which setDeals fills in wheel
                // order: with ids [3, 7, 12] and the wheel on item 1, deal 7 is picked.
                List<Integer> ids = dealPicker.adapter.dealIds;
                // An empty list means the wheel has no items, and get would throw; the earlier
                // pick is then left as it was.
                if (!ids.isEmpty())
                    app.setProductGroup(ids.get(dealPicker.wheelView.getCurrentItem()));
                dealPicker.dialog.dismiss();
                // Redraws the label for the new pick.
                refresh();
            }
        });
        dealPicker.dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealPicker.dialog.dismiss();
            }
        });
        findViewById(R.id.btnLiq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLiquidation();
            }
        });
    }

    /** Shows the picked deal; a deal that is no longer open is dropped. */
    @Override
    public void refresh() {
        Position deal = app.productGroup;
        // A deal closed since it was picked is no longer in positionMap. The local deal is nulled
        // so the label shows "-" whatever setProductGroup(-1) leaves in app.productGroup.
        if (deal != null && !app.appState.positionMap.containsKey(deal.id)) {
            app.setProductGroup(-1);
            deal = null;
        }
        dealText.setText(deal == null ? "-" : dealLabel(deal));
    }

    /** Asks first when trade confirmation is on, then sends the liquidation of the picked deal. */
    public final void confirmLiquidation() {
        // With no pick there is nothing to close, so only a toast is shown.
        if (app.productGroup == null) {
            Toast.makeText(this, res.getString(R.string.msg_no_deal_available), Toast.LENGTH_SHORT).show();
            return;
        }
        // With trade confirmation off, the request is sent at once.
        if (!isTradeConfirmEnabled()) {
            liquidate();
            return;
        }
        // The question repeats the deal's label. "No" has no listener, so it only closes the
        // dialog.
        new AlertDialog.Builder(this, AppConfig.dialogTheme)
                .setMessage(res.getString(R.string.confirm_liquidation) + "\n" + dealLabel(app.productGroup))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        liquidate();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    public final void liquidate() {
        // The service gets a one-element list with the picked deal. True only shows a "request
        // sent" toast; false shows a failure alert.
        if (ArcFourState.sendLiquidation(serviceMessenger, replyMessenger, Collections.singletonList(app.productGroup))) {
            Toast.makeText(this, res.getString(R.string.msg_request_sent), Toast.LENGTH_LONG).show();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this, AppConfig.dialogTheme).create();
            dialog.setMessage(res.getText(R.string.liquidation_fail));
            dialog.show();
        }
    }

    /** "ref contract side lots @ price". */
    public final String dealLabel(Position deal) {
        // Without a quote, the account number stands in for the contract name.
        String contract = deal.quote == null ? String.valueOf(deal.account) : deal.quote.localizedName(getLocale());
        // Lots are divided by quote.digits: 300 lots with digits 100 show as 3. Digits of 0 or a
        // missing quote keep the raw lots, which also avoids a division by zero.
        double lots = deal.quote == null || deal.quote.digits == 0 ? deal.lots : deal.lots / deal.quote.digits;
        // Price decimals come from the quote, or 0 without one, and are passed as both digit
        // arguments.
        int digits = deal.quote == null ? 0 : deal.quote.decimalPlaces;
        return deal.displayLabel() + " " + contract + " " + res.getString(deal.isBuy ? R.string.lb_buy : R.string.lb_sell)
                + " " + NumberUtils.formatLot(lots) + " @ " + NumberUtils.formatPrice(deal.price, digits, digits);
    }

    /** The deal wheel: a picker panel (dialog) holding one wheel, filled by the adapter. */
    public static final class DealPicker {
        public final PickerPanel dialog;
        public final WheelView wheelView;
        public final DealAdapter adapter;

        /**
         * The wheel is added to the panel empty; the adapter only keeps a reference to it until
         * setDeals fills it.
         */
        public DealPicker(LiquidationActivity activity, View anchor) {
            dialog = new PickerPanel(activity, anchor);
            wheelView = new WheelView(activity);
            dialog.content.addView(wheelView);
            adapter = new DealAdapter(activity, wheelView);
        }
    }

    /** The deals of the wheel, in id order; dealIds.get(i) is the deal of wheel item i. */
    public static final class DealAdapter {
        public final LiquidationActivity activity;
        public final WheelView wheel;
        /**
         * Starts empty, so confirming before setDeals leaves the pick unchanged.
         */
        public List<Integer> dealIds = new ArrayList<Integer>();

        public DealAdapter(LiquidationActivity activity, WheelView wheel) {
            this.activity = activity;
            this.wheel = wheel;
        }

        /** deals: position by id. */
        public final void setDeals(Map deals) {
            // The map is cast to id → Position. The ids are sorted ascending, so the keys {12, 3,
            // 7} become [3, 7, 12], and the labels are built in that same order.
            List<Integer> ids = new ArrayList<Integer>(((Map<Integer, Position>) deals).keySet());
            Collections.sort(ids);
            List<String> labels = new ArrayList<String>();
            for (Integer id : ids)
                labels.add(activity.dealLabel(((Map<Integer, Position>) deals).get(id)));
            // dealIds is replaced together with the wheel labels, so index i still maps to the
            // label at i. The wheel starts on item 0.
            dealIds = ids;
            WheelHelper.setupWheel((Context) activity, wheel, labels, 0);
        }
    }
}
