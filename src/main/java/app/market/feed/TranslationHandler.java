/*
 * Rebuilds the localized message tables from the packet and the currency set from the handler's
 * config. Each tm, dtm and dcryptotm entry passes through ValueConverter kind 17 and is stored
 * under a locale key, and a missing entry is stored as an empty string. Both maps are wrapped as
 * unmodifiable before they are published to appState. dispatch(0, null) runs after every appState
 * field has been replaced.
 */
package app.market.feed;

import com.lannevio.android.app.service.FxMobileTraderService;

import app.handlers.ValueConverter;

import app.format.MessagePacket;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class TranslationHandler extends ServiceHandler {
    @Override
    public final boolean isStreaming() {
        return false;
    }

    @Override
    public final void handle(MessagePacket message) {
        // config supplies the currency count and names, so the whole update, translations
        // included, is skipped while config is null.
        if (this.config == null) {
            return;
        }

        final ValueConverter converter = new ValueConverter(17);

        final Map<String, String> tms = new HashMap<>();
        tms.put("en", (String) Optional.ofNullable(message.getEntry("tm1")).map(converter).orElse(""));
        tms.put("zh_CN", (String) Optional.ofNullable(message.getEntry("tm2")).map(converter).orElse(""));
        tms.put("zh_TW", (String) Optional.ofNullable(message.getEntry("tm3")).map(converter).orElse(""));
        tms.put("ja", (String) Optional.ofNullable(message.getEntry("tm4")).map(converter).orElse(""));
        service.app.appState.messages = Collections.unmodifiableMap(tms);

        final Map<String, String> details = new HashMap<>();
        details.put("en", (String) Optional.ofNullable(message.getEntry("dtm1")).map(converter).orElse(""));
        details.put("zh_CN", (String) Optional.ofNullable(message.getEntry("dtm2")).map(converter).orElse(""));
        details.put("zh_TW", (String) Optional.ofNullable(message.getEntry("dtm3")).map(converter).orElse(""));
        details.put("ja", (String) Optional.ofNullable(message.getEntry("dtm4")).map(converter).orElse(""));
        details.put("crypto_en", (String) Optional.ofNullable(message.getEntry("dcryptotm1")).map(converter).orElse(""));
        details.put("crypto_zh_CN", (String) Optional.ofNullable(message.getEntry("dcryptotm2")).map(converter).orElse(""));
        details.put("crypto_zh_TW", (String) Optional.ofNullable(message.getEntry("dcryptotm3")).map(converter).orElse(""));
        details.put("crypto_ja", (String) Optional.ofNullable(message.getEntry("dcryptotm4")).map(converter).orElse(""));
        service.app.appState.detailMessages = Collections.unmodifiableMap(details);

        final String nas = (String) Optional.ofNullable(message.getEntry("pg")).map(converter).orElse("");
        final String crypto = (String) Optional.ofNullable(message.getEntry("pgcrypt")).map(converter).orElse("");
        // A page is enabled only when its converted pg or pgcrypt text is non-empty; a missing
        // entry maps to "" and disables it.
        service.app.appState.pageEnabled = !nas.isEmpty();
        service.app.appState.cryptoPageEnabled = !crypto.isEmpty();

        final String itemCount = config.getEntry("noitem");
        int count = 0;
        try {
            // noitem is parsed as a double and truncated, so "3.0" reads currency1 to currency3,
            // and a missing or non-numeric count gives zero and an empty set.
            count = (int) Double.parseDouble(itemCount);
        } catch (NumberFormatException | NullPointerException ex) {}
        final Set<String> list = new HashSet<>();
        for (int i = 1; i <= count; ++i) {
            // Names that repeat collapse into one entry of the HashSet.
            list.add(config.getEntry("currency" + i));
        }
        service.app.appState.currencies = list;
        service.dispatch(0, null);
    }

    public TranslationHandler(final FxMobileTraderService service) {
        super(service);
    }
}
