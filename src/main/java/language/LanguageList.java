/*
 * Keeps one static list of Language entries, replaced as a whole by setLanguages. getLanguages
 * returns a copy of that list, filtered to the locales in the app's assets unless showAll is set
 * or no context is known. getLanguageNames maps the same filtered list to display names. The
 * selected and current locale getters delegate to LanguageStore.
 */
package language;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The languages the app offers, in the order they are listed.
 */
public class LanguageList {
    /**
     * Empty until setLanguages is called, so getLanguages and getLanguageNames return empty
     * results before then.
     */
    private static final List<Language> languages = new ArrayList<>();
    private static boolean showAll = false;

    /**
     * Each factory builds a new Language on every call.
     */
    public static Language english() { return new Language(Locale.ENGLISH); }
    public static Language arabic() { return new Language(new Locale("ar")); }
    public static Language german() { return new Language(Locale.GERMAN); }
    public static Language spanish() { return new Language(new Locale("es")); }
    public static Language french() { return new Language(Locale.FRENCH); }
    public static Language indonesian() { return new Language(new Locale("in")); }
    public static Language italian() { return new Language(Locale.ITALIAN); }
    public static Language japanese() { return new Language(Locale.JAPANESE); }
    public static Language korean() { return new Language(Locale.KOREAN); }
    public static Language dutch() { return new Language(new Locale("nl")); }
    public static Language polish() { return new Language(new Locale("pl")); }
    public static Language brazilianPortuguese() { return new Language(new Locale("pt", "BR")); }
    public static Language russian() { return new Language(new Locale("ru")); }
    public static Language swedish() { return new Language(new Locale("sv")); }
    public static Language thai() { return new Language(new Locale("th")); }
    public static Language turkish() { return new Language(new Locale("tr")); }
    public static Language ukrainian() { return new Language(new Locale("uk")); }
    public static Language vietnamese() { return new Language(new Locale("vi")); }
    public static Language simplifiedChinese() { return new Language(Locale.SIMPLIFIED_CHINESE); }
    public static Language traditionalChinese() { return new Language(Locale.TRADITIONAL_CHINESE); }

    /**
     * Copies the entries, so later changes to the caller's list do not affect the stored one.
     */
    public static synchronized void setLanguages(List<Language> list) {
        languages.clear();
        languages.addAll(list);
    }

    public static void setShowAll(boolean all) {
        showAll = all;
    }

    /**
     * The offered languages: all of them when showAll is set, otherwise only those the app's
     * resources are translated into.
     */
    public static synchronized List<Language> getLanguages() {
        Context context = LanguageStore.appContext;
        if (showAll || context == null) {
            // Returns a copy, so callers cannot change the stored list. A null appContext skips
            // the asset filter entirely.
            return new ArrayList<>(languages);
        }
        List<String> translated = Arrays.asList(context.getAssets().getLocales());
        List<Language> result = new ArrayList<>();
        for (Language language : languages) {
            Locale locale = language.getLocale();
            // An entry matches by full tag or bare language: brazilianPortuguese passes when the
            // assets list either "pt-BR" or "pt".
            if (translated.contains(locale.toLanguageTag()) || translated.contains(locale.getLanguage())) {
                result.add(language);
            }
        }
        return result;
    }

    /**
     * Names come in the same order as getLanguages, so index i matches getLanguages().get(i) as
     * long as neither the list nor the assets change between the calls.
     */
    public static String[] getLanguageNames() {
        List<Language> list = getLanguages();
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getDisplayName();
        }
        return names;
    }

    public static boolean isLanguageSelected() {
        return getSelectedLocale() != null;
    }

    /** The locale the user picked, or null when the app follows the system. */
    public static Locale getSelectedLocale() {
        Language language = LanguageStore.getSelectedLanguage();
        return language == null ? null : language.getLocale();
    }

    /** The locale the app shows: the picked one, else the system's. */
    public static Locale getLocale() {
        return LanguageStore.getLocale();
    }

    /**
     * Same result as getLocale.
     */
    public static Locale getCurrentLocale() {
        return getLocale();
    }

    /**
     * Same result as getLocale.
     */
    public static Locale current() {
        return getLocale();
    }
}
