package app.format;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.lannevio.android.app.R;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Utility class for retrieving localized strings from resources and managing string lookups
 * in different locales.
 */
public final  class LocalizedStrings
{
    /**
     * Retrieves a string message from resources by key name.
     * Uses reflection to construct a resource field name by prefixing the key with "msg_",
     * then queries R.string for the corresponding integer resource ID.
     * Returns the key itself if the lookup fails.
     */
    public
    static
    String
    getMessage(Resources res, String key)
    {
        String message = key;
        try {
            Class classR = R.string.class;
            final Field field = classR.getField("msg_"+key);
            int id = field.getInt(null);
            message = res.getString(id);
        } catch (Exception e) {
        }
        return message;
    }

    /**
     * Retrieves a string resource in a specified locale.
     * Updates the Resources configuration to the target locale (if different from
     * current), then looks the string up by field name. Returns the key itself if the lookup fails.
     */
    public static String getStringInLocale(Resources res, String key, Locale locale) {
        String msg = key;
        try {
            if (!res.getConfiguration().getLocales().get(0).equals(locale))
            {
                Configuration config = res.getConfiguration();
                config.setLocale(locale);
                res.updateConfiguration(config, null);
            }
            Class classR = R.string.class;
            final Field field = classR.getField(key);
            int id = field.getInt(null);
            msg =  res.getString(id);
        } catch (Exception e) {
        }
        return msg;
    }
}
