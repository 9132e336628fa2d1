package language;

import java.util.Locale;

/**
 * One language the app offers: its locale and its name written in that language.
 */
public class Language {
    private final Locale locale;

    public Language(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getDisplayName() {
        String name = locale.getDisplayName(locale);
        // A locale with no display name falls back to its toString form, for example "pt_BR".
        if (name.isEmpty()) {
            return locale.toString();
        }
        // Capitalizes using the language's own rules: "español" becomes "Español".
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
