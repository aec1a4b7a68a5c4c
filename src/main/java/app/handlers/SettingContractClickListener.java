/*
 * Handles the buttons of the contract settings screen, chosen by index. 0 saves, 1 closes without
 * saving, 2 toggles the selected contract's limit pips and any other value toggles its stop pips.
 * Saving merges every contract's stored PriceOptions with the on-screen selection. It stores the
 * result in shared preferences under DEFAULT_CONTRACT_SETTING, inside an object keyed by the
 * current trade order's symbol. The toggles build a new selection and post refreshTask on the
 * activity's handler.
 */
package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.lannevio.android.app.SettingContractActivity;

import app.data.PriceOptions;
import app.format.NumberUtils;
import app.json.JsonParser;
import app.model.Quote;

import java.math.BigDecimal;
import java.util.Optional;

public final class SettingContractClickListener implements View.OnClickListener {
    public final int index;
    public final SettingContractActivity activity;
    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0: {
                SettingContractActivity a = activity;
                final int DEFAULT_MODE = SettingContractActivity.DEFAULT_MODE;
                Context context = a.getApplicationContext();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(a.getApplicationContext());
                JsonParser settings = new JsonParser();
                a.app.appState.contractSettings.forEach(new ContractSettingPutter(settings, 1)); //写入各个合约的设置
                try {
                    // This write comes after the loop, so the on-screen selection is the last
                    // write for its symbol. A failure here is ignored and the save continues.
                    NumberUtils.putContractSetting(settings, a.selection.symbol, a.selection.contractInfo);
                } catch (Exception e) {
                }
                JsonParser allSettings;
                try {
                    allSettings = new JsonParser(pref.getString("DEFAULT_CONTRACT_SETTING", "{}"));
                    // Keys already stored under other symbols are kept. With no trade order, the
                    // key is the empty string.
                    allSettings.putObject(settings, (String) Optional.ofNullable(a.app.appState.tradeOrder).map(new ValueConverter(5)).orElse(""));
                } catch (Exception e) {
                    // If reading or merging throws, a fresh empty parser replaces the stored
                    // value. Every previously stored key and this save are then lost.
                    allSettings = new JsonParser();
                }
                editor.putString("DEFAULT_CONTRACT_SETTING", allSettings.toString());
                // apply writes asynchronously, so finish does not wait for the disk.
                editor.apply();
                a.finish();
                break;
            }
            case 1: {
                Activity a2 = activity;
                final int DEFAULT_MODE2 = SettingContractActivity.DEFAULT_MODE;
                a2.finish();
                break;
            }
            case 2: {
                SettingContractActivity a5 = activity;
                PriceOptions currentSettings = a5.selection.contractInfo;
                BigDecimal moq = currentSettings.defaultLot;
                Integer lot = currentSettings.slippage;
                // A present limit is cleared. An absent one becomes the larger of the quote's
                // lotSize and minLot, or 10 when the symbol has no quote; for example, lotSize 5
                // and minLot 20 give 20.
                Optional<Integer> minLot = currentSettings.limitPips.isPresent()
                        ? Optional.<Integer>empty() : Optional.of((Integer) Optional.<Quote>ofNullable(a5.app.appState.getQuote(
                                                             a5.selection.symbol)).map(new ValueConverter(2)).orElse(10));
                Optional<Integer> maxLot = currentSettings.stopPips;
                // The other fields are copied unchanged into a new selection instead of changing
                // the old one.
                a5.selection = new SettingContractActivity.ContractSelection(
                                 a5.selection.symbol, new PriceOptions(moq, lot, minLot, maxLot));
                a5.handler.post(a5.refreshTask);
                break;
            }
            default: {
                SettingContractActivity a6 = activity;
                PriceOptions currentSettings = a6.selection.contractInfo;
                BigDecimal moq = currentSettings.defaultLot;
                Integer lot = currentSettings.slippage;
                Optional<Integer> minLot = currentSettings.limitPips;
                // Same toggle as index 2, applied to stopPips.
                Optional<Integer> maxLot = currentSettings.stopPips.isPresent() ? Optional.<Integer>empty()
                                : Optional.of((Integer) Optional.<Quote>ofNullable(a6.app.appState.getQuote(a6.selection.symbol))
                                              .map(new ValueConverter(1)).orElse(10));
                a6.selection = new SettingContractActivity.ContractSelection(a6.selection.symbol,
                                 new PriceOptions(moq, lot, minLot, maxLot));
                a6.handler.post(a6.refreshTask);
                break;
            }
        }
    }

    public SettingContractClickListener(SettingContractActivity settingContractActivity, int i) {
        index = i;
        activity = settingContractActivity;
    }
}
