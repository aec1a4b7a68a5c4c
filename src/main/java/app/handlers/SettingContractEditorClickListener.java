/*
 * Click handlers for the contract settings screen's integer editor, chosen by mode. Modes 0, 3 and
 * 4 fill the editor with the current stop loss, slippage or take profit and show it. Mode 1, mode
 * 2 and any other mode parse the editor's text and rebuild the selection with the new stop loss,
 * slippage or take profit. They then close the editor and post the refresh task to the handler.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.ContractEditor;
import com.lannevio.android.app.SettingContractActivity;

import java.math.BigDecimal;
import java.util.Optional;

import app.data.PriceOptions;

public final class SettingContractEditorClickListener implements View.OnClickListener {
    public final int mode;
    public final SettingContractActivity activity;
    public final ContractEditor editor;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                SettingContractActivity host = activity;
                ContractEditor input = editor;
                Optional<Integer> stopLoss = host.selection.contractInfo.stopPips;
                // An absent stop loss opens nothing, so the click does nothing while that option
                // is unset.
                if (stopLoss.isPresent()) {
                    input.setValue(stopLoss.get().toString());
                    input.show();
                }
                return;
            }
            case 1: {
                SettingContractActivity host = activity;
                ContractEditor input = editor;
                SettingContractActivity.ContractSelection selection = host.selection;
                PriceOptions settings = selection.contractInfo;
                BigDecimal price = settings.defaultLot;
                Integer volume = settings.slippage;
                Optional<Integer> takeProfit = settings.limitPips;
                // Integer.parseInt throws NumberFormatException for empty or non-integer text, and
                // nothing catches it here. The selection then stays unchanged and the editor stays
                // open.
                Optional<Integer> stopLoss = Optional.of(Integer.parseInt(input.getValue()));
                String contract = selection.symbol;
                // PriceOptions is rebuilt rather than changed. All fields but the edited one
                // are passed on from the current selection.
                PriceOptions newSettings = new PriceOptions(price, volume, takeProfit, stopLoss);
                host.selection = new SettingContractActivity.ContractSelection(contract, newSettings);
                input.dismiss();
                // Posting rather than running defers the refresh until this click handler has
                // returned, so the views read the replaced selection.
                host.handler.post(host.refreshTask);
                return;
            }
            case 2: {
                SettingContractActivity host = activity;
                ContractEditor input = editor;
                SettingContractActivity.ContractSelection selection = host.selection;
                PriceOptions settings = selection.contractInfo;
                BigDecimal price = settings.defaultLot;
                Optional<Integer> stopLoss = settings.stopPips;
                Optional<Integer> takeProfit = settings.limitPips;
                String contract = selection.symbol;
                Integer volume = Integer.parseInt(input.getValue());
                // The parsed value replaces slippage, the second constructor argument. The
                // argument order (defaultLot, slippage, limitPips, stopPips) is the same in every
                // branch, and swapping the two Optionals would swap take profit and stop loss.
                PriceOptions newSettings = new PriceOptions(price, volume, takeProfit, stopLoss);
                host.selection = new SettingContractActivity.ContractSelection(contract, newSettings);
                input.dismiss();
                host.handler.post(host.refreshTask);
                return;
            }
            case 3: {
                SettingContractActivity host = activity;
                ContractEditor input = editor;
                // Slippage is not an Optional, so this editor always opens, unlike the stop-loss
                // and take-profit ones.
                input.setValue(host.selection.contractInfo.slippage.toString());
                input.show();
                return;
            }
            case 4: {
                SettingContractActivity host = activity;
                ContractEditor input = editor;
                Optional<Integer> takeProfit = host.selection.contractInfo.limitPips;
                if (takeProfit.isPresent()) {
                    input.setValue(takeProfit.get().toString());
                    input.show();
                }
                return;
            }
            default: {
                SettingContractActivity host = activity;
                ContractEditor input = editor;
                SettingContractActivity.ContractSelection selection = host.selection;
                PriceOptions settings = selection.contractInfo;
                BigDecimal price = settings.defaultLot;
                Integer volume = settings.slippage;
                Optional<Integer> stopLoss = settings.stopPips;
                // Saving wraps the entry in Optional.of, so the take profit is present afterwards.
                // This branch never clears it.
                Optional<Integer> takeProfit = Optional.of(Integer.parseInt(input.getValue()));
                String contract = selection.symbol;
                PriceOptions newSettings = new PriceOptions(price, volume, takeProfit, stopLoss);
                host.selection = new SettingContractActivity.ContractSelection(contract, newSettings);
                input.dismiss();
                host.handler.post(host.refreshTask);
                return;
            }
        }
    }

    public SettingContractEditorClickListener(SettingContractActivity activity, ContractEditor editor, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.editor = editor;
    }
}
