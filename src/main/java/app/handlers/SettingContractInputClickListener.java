/*
 * Click handlers for the contract settings screen's lot picker. Mode 0 checks the entered lot
 * against a minimum and a step size, and shows a toast with message 620 or 621 when a check fails.
 * On success it rebuilds the selection with the new default lot, closes the picker and posts the
 * refresh task. Any other mode loads the current default lot into the picker and shows it.
 */
package app.handlers;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.lannevio.android.app.LotPicker;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.SettingContractActivity;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Optional;

import app.data.PriceOptions;
import app.format.LocalizedStrings;
import app.format.NumberUtils;

public final class SettingContractInputClickListener implements View.OnClickListener {
    public final int mode;
    public final SettingContractActivity activity;
    public final LotPicker priceInput;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                SettingContractActivity host = activity;
                LotPicker input = this.priceInput;
                // The entry is parsed as a BigDecimal so the minimum comparison uses decimal
                // values rather than double rounding.
                BigDecimal enteredPrice = new BigDecimal(input.getValue());
                MobileTraderApplication application = host.app;
                double minPrice = host.contract.minAmount;
                // The contract's own minimum is used only when it is above zero; zero, negative or
                // NaN falls back to the trade-limit minimum. Example: a contract minimum of 0 and
                // a trade-limit minimum of 0.1 give 0.1, so 0.05 is rejected and 0.1 passes.
                if (!(minPrice > 0.0d)) {
                    minPrice = application.appState.tradeLimits.minAmount;
                }
                // BigDecimal.valueOf goes through the double's decimal string, so 0.1 compares as
                // exactly 0.1.
                if (enteredPrice.compareTo(BigDecimal.valueOf(minPrice)) >= 0) {
                    MobileTraderApplication currentApplication = host.app;
                    // The value must be a multiple of the step size
                    if (host.contract.amountStep > 0.0d) {
                        // The value must be a whole number of steps. For example, 1.5 with step
                        // 0.5 passes. The contract's step is used when above zero. Otherwise the
                        // trade-limit step is used, and the check is skipped if tradeLimits is null.
                        if (!NumberUtils.isOnStep(input.getValue(), host.contract.amountStep)) {
                            Toast.makeText(host, LocalizedStrings.getMessage(host.resources, "621").replaceFirst("#s", String.valueOf(host.contract.amountStep)), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (currentApplication.appState.tradeLimits != null && !NumberUtils.isOnStep(input.getValue(), host.app.appState.tradeLimits.amountStep)) {
                        Toast.makeText(host, LocalizedStrings.getMessage(host.resources, "621").replaceFirst("#s", String.valueOf(host.app.appState.tradeLimits.amountStep)), Toast.LENGTH_LONG).show();
                        return;
                    }
                    SettingContractActivity.ContractSelection selection = host.selection;
                    PriceOptions settings = selection.contractInfo;
                    BigDecimal beforePrice = settings.defaultLot;
                    Integer volume = settings.slippage;
                    Optional<Integer> takeProfit = settings.limitPips;
                    Optional<Integer> stopLoss = settings.stopPips;
                    String contract = selection.symbol;
                    // Only the default lot changes. Slippage, take profit and stop loss are
                    // carried over in the constructor's order.
                    PriceOptions newSettings = new PriceOptions(enteredPrice, volume, takeProfit, stopLoss);
                    host.selection = new SettingContractActivity.ContractSelection(contract, newSettings);
                    input.dismiss();
                    // The picker is dismissed only on success. Each failed check returns with the
                    // picker still open, so the value can be corrected.
                    host.handler.post(host.refreshTask);
                    return;
                } else {
                    Resources resources = host.resources;
                    Locale locale = host.app.locale;
                    // The #s placeholder in message 620 is replaced with the minimum as a double
                    // string, for example 0.1.
                    Toast.makeText(host, LocalizedStrings.getMessage(resources, "620").replaceFirst("#s", String.valueOf(minPrice)), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            default: {
                SettingContractActivity host = activity;
                LotPicker input = priceInput;
                // Seeds the picker with the saved default lot so editing starts from it.
                input.setValue(host.selection.contractInfo.defaultLot);
                input.show();
                return;
            }
        }
    }

    public SettingContractInputClickListener(SettingContractActivity activity, LotPicker priceInput, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.priceInput = priceInput;
    }
}
