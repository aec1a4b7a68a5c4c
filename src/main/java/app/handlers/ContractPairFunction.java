/*
 * Turns a Quote into a Pair of its name and the saved PriceOptions for that name, read from the
 * application's contract settings map. Names with no saved entry get the shared default settings.
 */
package app.handlers;

import android.util.Pair;

import com.lannevio.android.app.SettingContractListActivity;

import java.util.function.Function;

import app.model.Quote;
import app.data.PriceOptions;
import app.format.NumberUtils;

public final class ContractPairFunction implements Function {
    public final int mode;
    public final SettingContractListActivity activity;

    @Override
    public final Object apply(Object obj) {
        switch (mode) {
            case 0: {
                SettingContractListActivity host = this.activity;
                Quote quote = (Quote) obj;
                String name;
                // Example: a quote named X with no entry yields Pair(X,
                // NumberUtils.defaultContractSettings). The name is captured once and serves as
                // both the pair's first element and the lookup key.
                return new Pair<>(name = quote.name, (PriceOptions) host.application.appState.contractSettings.getOrDefault(name, NumberUtils.defaultContractSettings));
            }
            default: {
                SettingContractListActivity host = this.activity;
                Quote quote = (Quote) obj;
                String name;
                return new Pair<>(name = quote.name, (PriceOptions) host.application.appState.contractSettings.getOrDefault(name, NumberUtils.defaultContractSettings));
            }
        }
    }

    public ContractPairFunction(SettingContractListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
