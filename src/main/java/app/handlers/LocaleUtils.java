/*
 * Maps between the app's stored language labels and Java locales. getDefaultLanguage turns the
 * device's default locale into one of four labels. loadLocale reads the saved label from
 * preferences, falling back to that default, and turns it back into a Locale.
 * createLocalizedContext builds a context whose resources use a given locale.
 */
package app.handlers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import com.lannevio.android.app.AppConfig;

import java.util.Locale;

public final class LocaleUtils {

    /**
     * The Traditional Chinese check runs first, so zh_HK is caught by its HK country even though
     * it matches neither Chinese constant exactly. Any locale that matches nothing, such as fr_FR,
     * yields English.
     */
    public static String getDefaultLanguage() {
        String[] languages = AppConfig.languages;

        // Determine if the default locale corresponds to Traditional Chinese
        boolean isTraditionalChinese = Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)
                || Locale.getDefault().equals(Locale.TAIWAN)
                || Locale.getDefault().getCountry().equals("HK");

        if (Boolean.valueOf(isTraditionalChinese)) {
            return "繁體"; // Traditional Chinese
        }

        // Determine if the default locale corresponds to Simplified Chinese
        boolean isSimplifiedChinese = Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)
                || Locale.getDefault().equals(Locale.PRC);

        if (Boolean.valueOf(isSimplifiedChinese)) {
            return "简体"; // Simplified Chinese
        }

        // Determine if the default locale corresponds to Japanese
        boolean isJapanese = Locale.getDefault().equals(Locale.JAPANESE)
                || Locale.getDefault().equals(Locale.JAPAN);

        if (Boolean.valueOf(isJapanese)) {
            return "Japanese"; // Japanese
        }

        return "English";
    }

    /**
     * The labels compared below must match those returned by getDefaultLanguage exactly, and an
     * unknown stored value falls through to English. A null prefs skips storage and uses the
     * device default.
     */
    public static Locale loadLocale(SharedPreferences prefs) {
        String language = (prefs == null)
                ? getDefaultLanguage()
                : prefs.getString("LANGUAGE", getDefaultLanguage());

        if (language.equals("简体")) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("繁體")) {
            return Locale.TRADITIONAL_CHINESE;
        } else if (language.equals("Japanese")) {
            return Locale.JAPANESE;
        } else {
            return Locale.ENGLISH;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Context createLocalizedContext(Context context, Locale locale) {
        // The current configuration is copied, so setting the new locale leaves the context's own
        // configuration object unchanged.
        final Configuration configuration = context.getResources().getConfiguration();
        Configuration updatedConfig = new Configuration(configuration);
        updatedConfig.setLocale(locale);
        return context.createConfigurationContext(updatedConfig);
    }
}
