/*
 * Reacts to shared-preference changes for one of three owners chosen by kind, casting the stored
 * context to match. For a BaseActivity, a LANGUAGE change loads the locale and passes it to the
 * activity's locale listener. For the MobileTraderApplication it also stores the locale and makes
 * it the JVM default. For the FxMobileTraderService, DEFAULT_CONTRACT_SETTING rebuilds the default
 * contract volumes, CONTRACT_SEQUENCE_SORT rebuilds the contract order, and LANGUAGE is forwarded
 * to the service's listener. Each service rebuild is published into AppState and followed by
 * dispatch(0, null).
 */
package app.handlers;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.service.FxMobileTraderService;
import app.state.AppState;
import app.json.JsonArray;
import app.json.JsonException;
import app.json.JsonParser;
import app.format.NumberUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    
    public final ContextWrapper context;
    public final int kind;
    
    public PreferenceChangeListener(ContextWrapper context, int kind) {
        this.kind = kind;
        this.context = context;
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs,
            String key) {
        switch(this.kind) {
        case 0:
            BaseActivity activity = (BaseActivity) this.context;
            if (key.equals("LANGUAGE")) {
                Locale locale = LocaleUtils.loadLocale(prefs);
                activity.localeListener.accept(locale);
            }
            break;
            
        case 1:
            MobileTraderApplication application = (MobileTraderApplication) this.context;
            
            if (key.equals("LANGUAGE")) {
                Locale locale = LocaleUtils.loadLocale(prefs);
                
                application.locale = locale;
                // The locale is set as the process-wide default before the listener is told, so
                // formatting done inside the listener already uses it.
                Locale.setDefault(locale);
                application.localeListener.accept(locale);
            }
            break;
            
        default:
            FxMobileTraderService service = (FxMobileTraderService) this.context;
            if (key.equals("DEFAULT_CONTRACT_SETTING")) {
                // Settings are grouped per account: in demo mode the entry under the current
                // account id is read, otherwise the entry under an empty-string key.
                final String accountKey = service.app.demoMode
                        ? service.app.appState.accountId : "";
                
                HashMap<String, BigDecimal> Volume = new HashMap<String, BigDecimal>();
                JsonParser pattern = null;
                // Unparsable stored JSON and a missing or unreadable account entry both fall back
                // to a JsonParser built with no arguments instead of throwing.
                try {
                    pattern = new JsonParser(prefs.getString("DEFAULT_CONTRACT_SETTING", "{}"));
                } catch (Exception e) {
                    pattern = new JsonParser();
                }
                
                JsonParser contractSettings = null;
                try {
                    contractSettings = pattern.getObject(accountKey);
                } catch (Exception e) {
                    contractSettings = new JsonParser();
                }

                // Each key's value is read with NumberUtils.getDecimal, and keys whose read throws
                // are left out of the map.
                for(String contractKey : (Set<String>) contractSettings.values.keySet())
                {
                    try {
                        Volume.put(contractKey, NumberUtils.getDecimal(contractSettings, contractKey));
                    } catch (Exception e) {
                        // skip unreadable entries
                    }
                }
                AppState state = service.app.appState;
                // The map is published as an unmodifiable view, and Volume is kept nowhere else,
                // so the published contents cannot change afterwards.
                state.defaultVolumes = Collections.unmodifiableMap(Volume);
                // The screens' contract settings are read again from what was saved.
                state.loadContractSettings();
                
                // dispatch runs only after both the volumes and the contract settings are in
                // place.
                service.dispatch(0, null);
            }
            
            // Each key is checked separately rather than with else-if, but a single call's key can
            // equal at most one of them.
            if (key.equals("CONTRACT_SEQUENCE_SORT")) {
                final String sortKey = service.app.demoMode
                        ? service.app.appState.accountId : "";
                
                JsonParser pattern = null;
                try {
                    pattern = new JsonParser(prefs
                            .getString("CONTRACT_SEQUENCE_SORT", "{}"));
                } catch (Exception e) {
                    pattern = new JsonParser();
                }

                JsonArray sequence = null;
                try {
                    // Account selection and fallbacks follow the same rules as for
                    // DEFAULT_CONTRACT_SETTING, but an array is read here.
                    sequence = pattern.getArray(sortKey);
                } catch (Exception e) {
                    sequence = new JsonArray();
                }

                ArrayList<String> contract_list_sort = new ArrayList<String>();

                // Only string elements are kept, in their order, e.g. ["A", 5, "B"] becomes [A,
                // B].
                for (int index = 0; index < sequence.length(); index++) {
                    try {
                        Object element = sequence.get(index);
                        if (!(element instanceof String)) {
                            throw new JsonException(
                                    "JSONArray[" + index + "] not a string.");
                        } else {
                            contract_list_sort.add(((String) element));
                        }
                    } catch (Exception e) {
                        // skip non-string entries
                    }
                }
                AppState sortState = service.app.appState;
                // The sequence is published read-only, and then the service sends update 0 so the
                // lists follow it.
                sortState.contractSequence = Collections
                        .unmodifiableList(contract_list_sort);
                service.dispatch(0, null);
            }
            // For the service, LANGUAGE only forwards the locale; unlike kind 1 it does not change
            // the default locale.
            if (key.equals("LANGUAGE")) {
                Locale locale = LocaleUtils.loadLocale(prefs);
                service.localeListener.accept(locale);
            }
            break;
        }
    }
}
