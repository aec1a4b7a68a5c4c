/*
 * Handles the buttons of a LiquidateAllActivity, with action choosing among fourteen behaviours
 * that open or dismiss its side, symbol, number and lot pickers, replace its current OrderRequest,
 * confirm liquidation or finish the screen. Each change goes through updateRequest with a new
 * OrderRequest that copies every field of the current one except those being changed. When
 * select-all or the two-page side picker changes which positions are taken, the id set is rebuilt
 * with filterPositions and the amount with calculateAmount, scaled up by the quote's digits.
 * Action 3 divides by digits to show that amount in the lot picker.
 */
package app.handlers;

import android.app.AlertDialog;
import android.view.View;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.LiquidateAllActivity;
import com.lannevio.android.app.LotPicker;
import com.lannevio.android.app.OrderRequest;
import com.lannevio.android.app.AppConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import app.model.Quote;

public final class LiquidateClickListener implements View.OnClickListener {

    private final int action;
    private final LiquidateAllActivity activity;

    public LiquidateClickListener(LiquidateAllActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final LiquidateAllActivity activity = this.activity;
        final LiquidateAllActivity.OrderType IFO = LiquidateAllActivity.OrderType.FIRST_IN_FIRST_OUT;
        final LiquidateAllActivity.OrderType ILFO = LiquidateAllActivity.OrderType.LAST_IN_FIRST_OUT;

        final LiquidateAllActivity.OrderSide BUY = LiquidateAllActivity.OrderSide.BUY;
        final LiquidateAllActivity.OrderSide SELL = LiquidateAllActivity.OrderSide.SELL;
        final LiquidateAllActivity.OrderSide ALL = LiquidateAllActivity.OrderSide.ALL;

        switch (action) {
            case 0:
                activity.sidePicker.dismiss();
                break;
            case 1:
                // The side picker opens on the side the current request holds.
                activity.sidePicker.setSelection(activity.currentRequest.side.key);
                activity.sidePicker.show();
                break;
            case 2:
                // The LIFO checkbox picks the order type: checked gives LAST_IN_FIRST_OUT and
                // unchecked gives FIRST_IN_FIRST_OUT.
                activity.updateRequest(new OrderRequest(
                        activity.currentRequest.number,
                        activity.lifoCheckBox.isChecked() ? ILFO : IFO,
                        activity.currentRequest.side,
                        activity.currentRequest.symbol,
                        activity.currentRequest.allSymbols,
                        activity.currentRequest.label,
                        activity.currentRequest.autoRecalculate,
                        activity.currentRequest.positionIds,
                        activity.currentRequest.amount,
                        activity.currentRequest.selectAll
                ));
                break;
            case 3:
                Quote quote = activity.app.appState.getQuote(activity.currentRequest.symbol);
                // The lot picker is built with calculateAmount's result for the current request
                // and quote.
                LotPicker lotPicker = new LotPicker
                        (activity, activity.findViewById(R.id.rlTop), activity.calculateAmount(activity.currentRequest, quote));
                // divide keeps the stored amount's scale and rounds HALF_DOWN, e.g. 250 at scale 0
                // over digits 100 is 2.5, shown as 2.
                lotPicker.setValue(activity.currentRequest.amount.divide(
                        BigDecimal.valueOf(activity.app.appState.getQuote(activity.currentRequest.symbol).digits),
                        RoundingMode.HALF_DOWN));
                lotPicker.show();

                // Confirm goes to MultiClickListener mode 0 with the picker and quote; cancel goes
                // to LotPickerCancelListener mode 0.
                lotPicker.confirmButton.setOnClickListener(new MultiClickListener
                        (activity, 0, lotPicker, quote));
                lotPicker.cancelButton.setOnClickListener(new LotPickerCancelListener(lotPicker, 0));
                break;

            case 4:
                // Toggles select-all: when turning it on, ValueMapper(20) takes the id of every
                // position filterPositions matches; when turning it off, the id set is empty.
                boolean select = !activity.currentRequest.selectAll;
                Set<Integer> setOrderId = select
                        ? (Set<Integer>) LiquidateAllActivity
                                .filterPositions(activity.app.appState.positionMap.values(), activity.currentRequest)
                                .map(new ValueMapper(20))
                                .collect(Collectors.toSet())
                        : Collections.emptySet();

                Quote q = activity.app.appState.getQuote(activity.currentRequest.symbol);

                // The amount is worked out on a second request that already carries the new ids
                // and select flag, then multiplied by digits, so the stored amount follows the new
                // selection.
                OrderRequest newOrderReq = new OrderRequest(
                        activity.currentRequest.number,
                        activity.currentRequest.orderType,
                        activity.currentRequest.side,
                        activity.currentRequest.symbol,
                        activity.currentRequest.allSymbols,
                        activity.currentRequest.label,
                        activity.currentRequest.autoRecalculate,
                        setOrderId,
                        activity
                                .calculateAmount(new OrderRequest(
                                        activity.currentRequest.number,
                                        activity.currentRequest.orderType,
                                        activity.currentRequest.side,
                                        activity.currentRequest.symbol,
                                        activity.currentRequest.allSymbols,
                                        activity.currentRequest.label,
                                        activity.currentRequest.autoRecalculate,
                                        setOrderId,
                                        activity.currentRequest.amount,
                                        select), q)
                                .multiply(BigDecimal.valueOf(q.digits)),
                        select);

                activity.updateRequest(newOrderReq);
                break;
            case 5:
                activity.finish();
                break;

            case 6:
                // With trade confirmation on, liquidation waits for the dialog's positive button,
                // DialogActionListener2 mode 0; the negative button gets DialogDismissListener
                // mode 3. Otherwise liquidation starts at once.
                if (activity.isTradeConfirmEnabled()) {
                    final AlertDialog confirm = new AlertDialog
                            .Builder(activity, AppConfig.dialogTheme).create();

                    confirm.setMessage(activity.res.getText(R.string.confirm_liquidation));
                    confirm.setButton(
                            AlertDialog.BUTTON_POSITIVE
                            , activity.res.getText(R.string.btn_confirm)
                            , new DialogActionListener2(activity, 0));
                    confirm.setButton(
                            AlertDialog.BUTTON_NEGATIVE
                            , activity.res.getText(R.string.btn_cancel)
                            , new DialogDismissListener(3));

                    confirm.show();
                } else {
                    activity.liquidate();
                }
                break;
            case 7:
                activity.symbolPicker.dismiss();
                break;

            case 8:
                // The symbol picker opens on ALL when the request covers all symbols, otherwise on
                // its symbol.
                activity.symbolPicker.setSelection(activity.currentRequest.allSymbols ? "ALL" : activity.currentRequest.symbol);
                activity.symbolPicker.show();
                break;

            case 9:
                // Parsing runs before dismissal, so a non-numeric value throws
                // NumberFormatException with the picker still open and the request unchanged.
                int parsedNumber = Integer.parseInt(activity.numberPicker.getValue());
                activity.numberPicker.dismiss();
                activity.updateRequest(new OrderRequest(
                        parsedNumber,
                        activity.currentRequest.orderType,
                        activity.currentRequest.side,
                        activity.currentRequest.symbol,
                        activity.currentRequest.allSymbols,
                        activity.currentRequest.label,
                        activity.currentRequest.autoRecalculate,
                        activity.currentRequest.positionIds,
                        activity.currentRequest.amount,
                        activity.currentRequest.selectAll));
                break;
            case 10:
                activity.numberPicker.dismiss();
                break;
            case 11:
                activity.numberPicker.setValue(Integer.toString(activity.currentRequest.number));
                activity.numberPicker.show();
                break;
            case 12:
                // In this two-page side picker, page 0 means BUY and any other page means SELL.
                int i = activity.sidePicker.pager.getCurrentItem();
                OrderRequest req;
                Quote quote_;


                // Three steps follow: set the side, collect the ids of positions matching the new
                // side with ValueMapper(19), then compute the amount for those ids and scale it by
                // digits.
                req = new OrderRequest(
                        activity.currentRequest.number,
                        activity.currentRequest.orderType,
                        i == 0 ? BUY : SELL,
                        activity.currentRequest.symbol,
                        activity.currentRequest.allSymbols,
                        activity.currentRequest.label,
                        activity.currentRequest.autoRecalculate,
                        activity.currentRequest.positionIds,
                        activity.currentRequest.amount,
                        activity.currentRequest.selectAll
                );

                quote_ = activity.app.appState.getQuote(req.symbol);

                Set<Integer> allOrderIds = (Set<Integer>) LiquidateAllActivity
                        .filterPositions(activity.app.appState.positionMap.values(), req)
                        .map(new ValueMapper(19))
                        .collect(Collectors.toSet());

                // This copy carries the new ids so calculateAmount below works on them; the next
                // copy adds the amount.
                req = new OrderRequest(
                        req.number, req.orderType, req.side, req.symbol,
                        req.allSymbols, req.label, req.autoRecalculate, allOrderIds,
                        req.amount,
                        req.selectAll);

                req = new OrderRequest(
                        req.number, req.orderType, req.side, req.symbol,
                        req.allSymbols, req.label, req.autoRecalculate, allOrderIds,
                        activity.calculateAmount(req, quote_).multiply(BigDecimal.valueOf(quote_.digits)),
                        req.selectAll);

                activity.sidePicker.dismiss();
                activity.updateRequest(req);
                break;
            default:
                // The three-page side picker maps page 0 to ALL, 1 to BUY and 2 to SELL, and any
                // other page falls back to SELL. Unlike action 12, the ids and amount are kept.
                i = activity.sidePicker.pager.getCurrentItem();
                LiquidateAllActivity.OrderSide ods = SELL;
                switch (i) {
                    case 0:
                        ods = ALL;
                        break;
                    case 1:
                        ods = BUY;
                        break;
                    case 2:
                        ods = SELL;
                        break;
                }

                activity.sidePicker.dismiss();
                activity.updateRequest(new OrderRequest(
                        activity.currentRequest.number,
                        activity.currentRequest.orderType,
                        ods,
                        activity.currentRequest.symbol,
                        activity.currentRequest.allSymbols,
                        activity.currentRequest.label,
                        activity.currentRequest.autoRecalculate,
                        activity.currentRequest.positionIds,
                        activity.currentRequest.amount,
                        activity.currentRequest.selectAll
                ));
        }

    }

}
