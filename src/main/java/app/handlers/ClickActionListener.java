/*
 * Dispatches a click to one of five behaviours chosen by action, casting target and payload to the
 * types that branch expects; a mismatched pair throws ClassCastException. Action 0 applies the
 * symbol chosen in a LiquidateAllActivity picker to its current OrderRequest. Action 1 liquidates
 * the checked positions of an OpenPositionListActivity. Action 2 opens the price-alert menu for an
 * OrderRecord, and action 3 sends request 20 for an item and closes a deal holder's popup. Any
 * other action opens SettingContractActivity for a contract row.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.ContractDealHolder;
import com.lannevio.android.app.LiquidateAllActivity;
import com.lannevio.android.app.OpenPositionListActivity;
import com.lannevio.android.app.OrderRequest;
import com.lannevio.android.app.PriceAlertAdapter;
import com.lannevio.android.app.SettingContractActivity;
import com.lannevio.android.app.SettingContractListActivity;
import com.lannevio.android.app.AppConfig;

import app.data.OrderRecord;
import app.format.ArcFourState;
import app.format.LocalizedStrings;
import app.model.BaseItem;
import app.model.Position;
import app.model.Quote;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class ClickActionListener implements View.OnClickListener {

    private final int action;
    private final Object target;
    private final Object payload;

    public ClickActionListener(int action, Object target, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {

        switch (action) {

            case 0:
                final LiquidateAllActivity parentClz = (LiquidateAllActivity) target;
                final ArrayList<String> symbol = (ArrayList<String>) payload;

                boolean isAllContract;
                Set<Integer> positionIds = parentClz.currentRequest.positionIds;
                BigDecimal lot = parentClz.currentRequest.amount;
                String symbol0;

                // With autoRecalculate on, a new symbol changes which positions match, so the id
                // set and the lot are recomputed for it and the all-symbols flag is forced to
                // false.
                if (parentClz.currentRequest.autoRecalculate) {
                    symbol0 = symbol.get(parentClz.symbolPicker.pager.getCurrentItem());
                    OrderRequest newOrderReq;
                    Quote q;

                    // This first request only has the new symbol and allSymbols set to false; it
                    // still carries the old ids and amount and is used just to filter positions.
                    newOrderReq = new OrderRequest(
                            parentClz.currentRequest.number,
                            parentClz.currentRequest.orderType,
                            parentClz.currentRequest.side,
                            symbol0,
                            false,
                            parentClz.currentRequest.label,
                            parentClz.currentRequest.autoRecalculate,
                            parentClz.currentRequest.positionIds,
                            parentClz.currentRequest.amount,
                            parentClz.currentRequest.selectAll);

                    q = parentClz.app.appState.getQuote(symbol0);

                    // Every position in appState is tested against the new request;
                    // ValueMapper(18) maps each match to its id, and collecting into a set drops
                    // duplicates.
                    positionIds = (Set<Integer>) LiquidateAllActivity
                            .filterPositions(parentClz.app.appState.positionMap.values(), newOrderReq)
                            .map(new ValueMapper(18))
                            .collect(Collectors.toSet());

                    // Rebuilt with the fresh id set before calculateAmount is called on it.
                    newOrderReq = new OrderRequest(
                            newOrderReq.number, newOrderReq.orderType,
                            newOrderReq.side, newOrderReq.symbol,
                            newOrderReq.allSymbols, newOrderReq.label,
                            newOrderReq.autoRecalculate, positionIds,
                            newOrderReq.amount,
                            newOrderReq.selectAll);

                    // The amount is scaled up by the quote's digits to get the stored lot, e.g.
                    // 2.5 with digits 100 gives 250; LiquidateClickListener action 3 divides by
                    // digits to show it again.
                    lot = parentClz.calculateAmount(newOrderReq, q).multiply(BigDecimal.valueOf(q.digits));
                    isAllContract = false;
                } else {
                    // Without auto-recalculation, pager page 0 sets the all-symbols flag, and the
                    // ids and amount stay as the current request has them.
                    isAllContract = parentClz.symbolPicker.pager.getCurrentItem() == 0;
                    symbol0 = symbol.get(parentClz.symbolPicker.pager.getCurrentItem());
                }

                // The final request copies the current request's other fields and takes symbol,
                // flag, ids and lot from whichever branch ran.
                final OrderRequest req = new OrderRequest(
                        parentClz.currentRequest.number,
                        parentClz.currentRequest.orderType,
                        parentClz.currentRequest.side,
                        symbol0,
                        isAllContract,
                        parentClz.currentRequest.label,
                        parentClz.currentRequest.autoRecalculate,
                        positionIds,
                        lot,
                        parentClz.currentRequest.selectAll);

                // The picker closes before the request is replaced and the view redrawn.
                parentClz.symbolPicker.dismiss();
                parentClz.updateRequest(req);
                parentClz.refreshView();
                break;
            case 1:
                final OpenPositionListActivity parentClz1 = (OpenPositionListActivity) target;
                final Button button = (Button) payload;

                // When the app is not running, message 307 from LocalizedStrings is shown and
                // nothing else happens.
                if (!parentClz1.app.isRunning()) {
                    Toast.makeText(
                            parentClz1,
                            LocalizedStrings.getMessage(parentClz1.res, "307"),
                            Toast.LENGTH_LONG).show();

                    return;
                } else if (!parentClz1.hasSelection) {
                    // With selection off, the first tap only switches selection on and refreshes
                    // the list.
                    parentClz1.hasSelection = !parentClz1.hasSelection;
                    parentClz1.postRefresh(parentClz1.hasSelection);
                    return;
                } else if (!parentClz1.adapter.checkedStates.containsValue(Boolean.TRUE)) {
                    // With selection on but no row checked, the tap is ignored.
                    return;
                }
                final List<Position> array = new ArrayList<>();
                Position p = null;

                Quote q;

                // checkedStates is keyed by position id; each checked row is looked up again in
                // appState, and only positions it still returns are added.
                for (PositionItem item : parentClz1.adapter.positions) {
                    if (Boolean.TRUE.equals(parentClz1.adapter.checkedStates.get(item.position.id))) {
                        p = parentClz1.adapter.app.appState.getPosition(item.position.id);

                        if (p != null) {
                            array.add(p);
                        }
                    }
                }

                // The quote is that of the activity's contract, used for the limit below.
                q = parentClz1.app.appState.getQuote(parentClz1.contract);

                // ValueMapper(26) maps each position to a BigDecimal and BigDecimalSumOperator(1)
                // folds them starting from zero, so an empty list totals zero.
                BigDecimal totalLm = (BigDecimal) array
                        .stream()
                        .map(new ValueMapper(26))
                        .reduce(BigDecimal.ZERO, new BigDecimalSumOperator(1));

                BigDecimal totalAm = BigDecimal
                        .valueOf(q.effectivePrice())
                        .multiply(BigDecimal.valueOf(q.digits));

                // The request goes ahead only when the total does not exceed effectivePrice times
                // digits; a total equal to the limit passes, a larger one shows msg_947 instead.
                if (totalLm.compareTo(totalAm) <= 0) {
                    // With trade confirmation on, sending waits for the dialog: its positive
                    // button hands the positions and button to DialogActionListener mode 2, and
                    // its negative button uses DialogActionListener2 mode 1, which toggles
                    // selection back off.
                    if (parentClz1.isTradeConfirmEnabled()) {
                        final AlertDialog confirm = new AlertDialog
                                .Builder(parentClz1, AppConfig.dialogTheme).create();

                        confirm.setMessage(parentClz1.res.getText(R.string.confirm_liquidation));
                        confirm.setButton(
                                AlertDialog.BUTTON_POSITIVE
                                , parentClz1.res.getText(R.string.btn_confirm)
                                , new DialogActionListener(parentClz1, array, button, 2));
                        confirm.setButton(
                                AlertDialog.BUTTON_NEGATIVE
                                , parentClz1.res.getText(R.string.btn_cancel)
                                , new DialogActionListener2(parentClz1, 1));

                        confirm.show();
                    } else {
                        boolean isImported;

                        // The boolean result picks between the sent toast and the failure dialog.
                        isImported = ArcFourState.sendLiquidation(
                                parentClz1.messenger,
                                parentClz1.replyTo,
                                array);

                        if (isImported) {
                            Toast.makeText(
                                    parentClz1
                                    , parentClz1.res.getString(R.string.msg_request_sent)
                                    , Toast.LENGTH_LONG).show();
                        } else {
                            final AlertDialog confirm = new AlertDialog
                                    .Builder(parentClz1, AppConfig.dialogTheme).create();
                            confirm.setMessage(parentClz1.res.getText(R.string.liquidation_fail));
                            confirm.show();
                        }

                        // selection was on to reach this point, so the toggle turns it off whether
                        // or not the send succeeded, and the button is relabelled.
                        parentClz1.hasSelection = !parentClz1.hasSelection;
                        parentClz1.postRefresh(parentClz1.hasSelection);

                        button.setText(R.string.confirm);
                    }

                } else {
                    Toast.makeText(
                            parentClz1,
                            parentClz1.res.getString(R.string.msg_947),
                            Toast.LENGTH_LONG)
                            .show();
                }

                break;
            case 2:
                final PriceAlertAdapter parentClz4 = (PriceAlertAdapter) target;
                final OrderRecord arg00 = (OrderRecord) payload;

                // The menu is anchored to the clicked view; its listener gets the adapter and the
                // OrderRecord.
                final PopupMenu popup = new PopupMenu(parentClz4.context, v);

                popup.setOnMenuItemClickListener(new PriceAlertMenuListener(parentClz4, arg00));
                popup.inflate(R.menu.pricealert_menu);
                popup.show();

                break;
            case 3:
                final ContractDealHolder parentClz5 = (ContractDealHolder) target;
                final BaseItem data = (BaseItem) payload;
                Bundle bundle = new Bundle();

                // The item's id goes under the key ref in the bundle sent with the value 20.
                bundle.putInt("ref", data.id);
                ArcFourState.sendRequest(
                        parentClz5.messenger,
                        parentClz5.replyTo,
                        20,
                        bundle);

                parentClz5.popup.dismiss();
                break;

            default:
                final SettingContractListActivity.ContractAdapter parentClz2 = (SettingContractListActivity.ContractAdapter) target;
                final Pair<String, String> child = (Pair<String, String>) payload;
                // The row's contract is the one edited; the app's default contract stays.
                Intent intent = new Intent(parentClz2.activity, SettingContractActivity.class);
                intent.putExtra("contract", child.first);
                // requestlogin carries the app's demoMode flag.
                intent.putExtra("requestlogin", parentClz2.activity.app.demoMode);
                parentClz2.activity.startActivity(intent);
        }
    }
}
