/*
 * Writes one map entry, a contract name and its PriceOptions, into the held settings parser
 * through NumberUtils.putContractSetting, so it can be passed to Map.forEach. Both kinds perform
 * the same write.
 */
package app.handlers;

import com.lannevio.android.app.SettingContractActivity;

import app.data.PriceOptions;
import app.format.NumberUtils;
import app.json.JsonParser;

import java.util.function.BiConsumer;

public final class ContractSettingPutter implements BiConsumer {
    public final int kind;
    public final JsonParser settings;
    @Override
    public final void accept(Object k, Object v) {
        switch (kind) {
            case 0:
                // Any exception from the write is dropped, so a bad entry is skipped and forEach
                // carries on with the rest.
                try {
                    NumberUtils.putContractSetting(settings, (String) k, (PriceOptions) v);
                } catch (Exception e) {
                }
                break;
            default:
                final int i = SettingContractActivity.DEFAULT_MODE;
                try {
                    NumberUtils.putContractSetting(settings, (String) k, (PriceOptions) v);
                } catch (Exception e2) {
                }
                break;
        }
    }

    public ContractSettingPutter(JsonParser settings, int kind) {
        this.kind = kind;
        this.settings = settings;
    }
}
