/*
 * Lazily created singleton that maps the device locale to a code from a registered set.
 * registerLocales fills the set. resolveLocale prefers a registered "language_COUNTRY" code, then
 * a registered bare language, else the given default, and it forces "zh_TW" for Chinese outside
 * CN. isRtl tests the resolved code against four right-to-left languages, so locales must be
 * registered before lookups give anything but the default.
 */
package app.display;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleResolver {
    private static LocaleResolver instance;
    private Map<String, String> supported = new HashMap();

    private LocaleResolver() {
    }

    public static LocaleResolver getInstance() {
        // Created on the first call; later calls return the same object and its registered
        // locales.
        if (instance == null) {
            instance = new LocaleResolver();
        }
        return instance;
    }

    public static boolean isRtl(Context context) {
        String language = getInstance().getLanguage(context);
        return language.equals("ar") || language.equals("iw") || language.equals("fa") || language.equals("ur");
    }

    public String getLanguage(Context context) {
        return resolveLocale(context, "en");
    }

    public String resolveLocale(Context context, String defaultCode) {
        Locale locale;
        String language;
        // The country always comes from the legacy locale field, while on API 24 and up the
        // language comes from the first entry of the locale list.
        String country = context.getResources().getConfiguration().locale.getCountry().toUpperCase();
        if (Build.VERSION.SDK_INT >= 24) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        String language2 = locale.getLanguage().toLowerCase();
        if (this.supported.containsKey(language2)) {
            language = language2;
        } else {
            language = defaultCode;
        }
        // A registered language-country pair beats the bare language. For example, with "pt_BR"
        // registered, a device set to pt/BR yields "pt_BR" even if "pt" is absent.
        if (this.supported.containsKey(language2 + "_" + country)) {
            language = language2 + "_" + country;
        }
        // Chinese with any country other than CN, such as TW or HK, returns "zh_TW" even when it
        // is unregistered. zh/CN follows the normal rules and may fall back to the default.
        if (language2.equals("zh") && !country.equals("CN")) {
            return "zh_TW";
        }
        return language;
    }

    public void registerLocales(String[] locales) {
        if (locales != null) {
            for (String code : locales) {
                // The map serves as a set: key and value are the same code, and duplicates just
                // overwrite.
                this.supported.put(code, code);
            }
        }
    }
}
