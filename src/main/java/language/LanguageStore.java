package language;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.List;
import java.util.Locale;

/**
 * Applies the chosen language (LanguagePrefs) to the app's resources and to contexts.
 */
public class LanguageStore {
    /**
     * Every assignment stores the application context, never an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    static Context appContext;
    /**
     * Index into LanguageList.getLanguages; -1 means the system language.
     */
    private static int index = -1;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // Read before updateResources, which uses it through getLocale.
        index = LanguagePrefs.getLanguageIndex(appContext);
        updateResources(appContext.getResources());
    }

    /** Re-applies the language after a configuration change (for example a new system locale). */
    public static void refresh(Context context) {
        if (appContext == null) {
            // init already applies the language, so there is nothing more to do.
            init(context);
            return;
        }
        updateResources(context.getApplicationContext().getResources());
    }

    /** Saves the language at this index of the offered list; -1 goes back to the system language. */
    public static void setLanguage(Context context, int which) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        List<Language> languages = LanguageList.getLanguages();
        // Out-of-range values such as -2 or the list size are saved as -1.
        index = which >= 0 && which < languages.size() ? which : -1;
        LanguagePrefs.setLanguageIndex(context, index);
        updateResources(context.getApplicationContext().getResources());
        // A screen's context can have its own Resources; those are updated too so the current
        // screen changes at once.
        if (context.getResources() != context.getApplicationContext().getResources()) {
            updateResources(context.getResources());
        }
    }

    static Language getSelectedLanguage() {
        List<Language> languages = LanguageList.getLanguages();
        // An index past the current list, for example after the list shrinks, counts as no choice.
        if (index >= 0 && index < languages.size()) {
            return languages.get(index);
        }
        return null;
    }

    public static Locale getLocale() {
        Language language = getSelectedLanguage();
        if (language != null) {
            return language.getLocale();
        }
        return systemLocale();
    }

    public static String getCurrentLanguageName(Context context) {
        Language language = getSelectedLanguage();
        if (language != null) {
            return language.getDisplayName();
        }
        return new Language(systemLocale()).getDisplayName();
    }

    /** A context whose resources use the chosen language; the context itself when none is chosen. */
    public static Context applyLocale(Context context) {
        // When getApplicationContext is still null, the saved index is not read yet.
        if (appContext == null && context.getApplicationContext() != null) {
            appContext = context.getApplicationContext();
            index = LanguagePrefs.getLanguageIndex(appContext);
        }
        Language language = getSelectedLanguage();
        if (language == null) {
            return context;
        }
        // Copied so the original context's configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(language.getLocale());
        // Also sets the locale list, so it holds only the chosen locale.
        configuration.setLocales(new LocaleList(language.getLocale()));
        // Returns a new context; callers must use the returned one.
        return context.createConfigurationContext(configuration);
    }

    public static Context wrapContext(Context context) {
        return applyLocale(context);
    }

    public static Context getLocalizedContext(Context context) {
        return applyLocale(context);
    }

    private static Locale systemLocale() {
        // First device locale, read from system resources, which updateResources on the app's
        // resources does not change.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources) {
        Locale locale = getLocale();
        // Also changes the JVM default locale, which affects any formatting done without an
        // explicit locale.
        Locale.setDefault(locale);
        // The resources' own configuration object is changed in place and then applied.
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        // Updates this resources object itself, so code already holding it sees the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
