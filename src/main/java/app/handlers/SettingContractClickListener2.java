package app.handlers;

import android.view.View;

import com.lannevio.android.app.ContractEditor;
import com.lannevio.android.app.SettingContractActivity;

import java.math.BigDecimal;
import java.util.Optional;

import settings.ContractSettings;

/**
 * The mode picks the field and the action. 0 opens stop loss, 1 saves stop loss, 2 saves volume, 3
 * opens volume, 4 opens take profit, and any other value saves take profit.
 */
public final class SettingContractClickListener2 implements View.OnClickListener {
    public final int mode;
    public final SettingContractActivity activity;
    public final ContractEditor editor;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                SettingContractActivity host = activity;
                ContractEditor input = editor;
                // The editor opens only when a stop loss is set. An empty Optional makes the click
                // do nothing.
                Optional<Integer> stopLoss = host.selection.settings.stopLoss;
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
                ContractSettings settings = selection.settings;
                BigDecimal price = settings.price;
                Integer volume = settings.volume;
                Optional<Integer> takeProfit = settings.takeProfit;
                // parseInt throws NumberFormatException on empty or non-numeric text. That happens
                // before the selection is replaced or the editor is dismissed.
                Optional<Integer> stopLoss = Optional.of(Integer.parseInt(input.getValue()));
                String contract = selection.contract;
                // ContractSettings is rebuilt rather than changed. All fields but the edited one
                // are passed on from the current selection.
                ContractSettings newSettings = new ContractSettings(price, volume, takeProfit, stopLoss);
                host.selection = new SettingContractActivity.ContractSelection(contract, newSettings);
                input.dismiss();
                // Views are refreshed through the main handler only after the new selection is
                // stored.
                host.mainHandler.post(host.refreshViewsTask);
                return;
            }
            case 2: {
                SettingContractActivity host = activity;
                ContractEditor input = editor;
                SettingContractActivity.ContractSelection selection = host.selection;
                ContractSettings settings = selection.settings;
                BigDecimal price = settings.price;
                Optional<Integer> stopLoss = settings.stopLoss;
                Optional<Integer> takeProfit = settings.takeProfit;
                String contract = selection.contract;
                // The same parse rule applies: bad text throws, and the selection stays as it was.
                Integer volume = Integer.parseInt(input.getValue());
                ContractSettings newSettings = new ContractSettings(price, volume, takeProfit, stopLoss);
                host.selection = new SettingContractActivity.ContractSelection(contract, newSettings);
                input.dismiss();
                host.mainHandler.post(host.refreshViewsTask);
                return;
            }
            case 3: {
                SettingContractActivity host = activity;
                ContractEditor input = editor;
                // Volume has no presence check, unlike the two optional fields, so it always opens
                // the editor.
                input.setValue(host.selection.settings.volume.toString());
                input.show();
                return;
            }
            case 4: {
                SettingContractActivity host = activity;
                ContractEditor input = editor;
                Optional<Integer> takeProfit = host.selection.settings.takeProfit;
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
                ContractSettings settings = selection.settings;
                BigDecimal price = settings.price;
                Integer volume = settings.volume;
                Optional<Integer> stopLoss = settings.stopLoss;
                // Only take profit changes. Price, volume and stop loss carry over.
                Optional<Integer> takeProfit = Optional.of(Integer.parseInt(input.getValue()));
                String contract = selection.contract;
                ContractSettings newSettings = new ContractSettings(price, volume, takeProfit, stopLoss);
                host.selection = new SettingContractActivity.ContractSelection(contract, newSettings);
                input.dismiss();
                host.mainHandler.post(host.refreshViewsTask);
                return;
            }
        }
    }

    public SettingContractClickListener2(SettingContractActivity activity, ContractEditor editor, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.editor = editor;
    }
}
