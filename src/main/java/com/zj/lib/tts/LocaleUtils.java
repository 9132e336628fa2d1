/*
 * Turns a language string into a Locale and applies a Locale to a Context's resources. When the
 * supported-language list is not empty, the result is limited to languages in that list.
 */
package com.zj.lib.tts;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {
    private static List<String> supportedLanguages = new ArrayList<>();

    public static Context updateLocale(Context context, Locale locale) {
        try {
            Configuration config = context.getResources().getConfiguration();
            config.setLocale(locale);
            // From API 24 a new, configured context is returned. Earlier versions update the given
            // context's resources in place and return that same context, which is also what any
            // caught exception returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return context.createConfigurationContext(config);
            } else {
                context.getResources().updateConfiguration(config, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }
    /**
     * Only the codes zh and in keep their country, so zh-TW becomes zh_TW while fr-CA becomes just
     * fr.
     */
    private static String languageTag(Locale locale) {
        if (locale.getLanguage().equals("zh") || locale.getLanguage().equals("in")) {
            return String.format("%s_%s", locale.getLanguage(), locale.getCountry());
        }
        return locale.getLanguage();
    }
    
    public static Locale parseLocale(Context context, String locale) {
        Locale locale2;
        if (!locale.equals("")) {
            // The string is split on dashes: pt gives Locale(pt), pt-BR gives Locale(pt, BR), and
            // any further parts are ignored. A string made only of dashes splits to nothing and
            // falls back to the device locale.
            String[] spliteed = locale.split("-");
            if (spliteed.length == 1) {
                locale2 = new Locale(spliteed[0]);
            } else if (spliteed.length > 1) {
                locale2 = new Locale(spliteed[0], spliteed[1]);
            } else {
                locale2 = context.getResources().getConfiguration().locale;
            }
        } else {
            locale2 = context.getResources().getConfiguration().locale;
        }
        String lang = languageTag(locale2);
        if (supportedLanguages.isEmpty()) {
            return locale2;
        }
        // An empty list accepts any locale; otherwise a tag that is not in the list falls back to
        // English.
        if (supportedLanguages.contains(lang)) {
            return locale2;
        }
        return Locale.ENGLISH;
    }
}
