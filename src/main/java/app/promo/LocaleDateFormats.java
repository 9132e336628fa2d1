package app.promo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Locale-dependent date patterns and text direction/unit checks.
 */
public class LocaleDateFormats {
    /**
     * Until init runs, lookups without a context use the JVM default locale.
     */
    private static Locale locale = Locale.getDefault();

    /** Remembers the screen locale for the no-locale lookups. */
    public static void init(Context context) {
        // Takes the first locale of the configuration; getLocales needs API 24.
        locale = context.getResources().getConfiguration().getLocales().get(0);
    }

    private static Locale localeOf(Context context) {
        // A null context falls back to the stored locale.
        return context == null ? locale : context.getResources().getConfiguration().getLocales().get(0);
    }

    public static boolean isRtl(Context context) {
        return TextUtils.getLayoutDirectionFromLocale(localeOf(context)) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Languages whose words run long, where the layout uses smaller text. */
    public static boolean isCompactTextLocale(Context context) {
        String language = localeOf(context).getLanguage();
        // Only the language is compared, so every region counts, such as de-AT or pt-BR.
        return "de".equals(language) || "ru".equals(language) || "uk".equals(language)
                || "fr".equals(language) || "es".equals(language) || "pt".equals(language)
                || "it".equals(language) || "nl".equals(language) || "pl".equals(language);
    }

    /** Countries that use pounds and feet (US, Liberia, Myanmar). */
    public static boolean usesImperialUnits(Context context) {
        String country = localeOf(context).getCountry();
        // Only the country is checked, so a locale without a country, such as plain "en", counts
        // as metric.
        return "US".equals(country) || "LR".equals(country) || "MM".equals(country);
    }

    /** The locale's long date pattern (e.g. "MMMM d, y"). */
    public static SimpleDateFormat getFullDateFormat(Locale locale) {
        // The fallback pattern is used only when the platform format is not a SimpleDateFormat.
        return asSimple(DateFormat.getDateInstance(DateFormat.LONG, locale), "MMMM d, yyyy", locale);
    }

    /** The locale's medium date pattern (e.g. "MMM d, y"). */
    public static SimpleDateFormat getShortDateFormat(Locale locale) {
        return asSimple(DateFormat.getDateInstance(DateFormat.MEDIUM, locale), "MMM d, yyyy", locale);
    }

    public static SimpleDateFormat getMonthDayFormat(Locale locale) {
        // getBestDateTimePattern orders the skeleton per locale: "MMM d" in US English, "d MMM" in
        // many others.
        return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, "MMMd"), locale);
    }

    /**
     * The context is not used.
     */
    public static SimpleDateFormat getMonthYearFormat(Context context, Locale locale) {
        return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, "MMMMyyyy"), locale);
    }

    /**
     * Same as the medium format; the context is not used.
     */
    public static SimpleDateFormat getDateFormat(Context context, Locale locale) {
        return getShortDateFormat(locale);
    }

    /**
     * Each call returns its own instance, since SimpleDateFormat must not be shared across
     * threads.
     */
    private static SimpleDateFormat asSimple(DateFormat format, String fallback, Locale locale) {
        if (format instanceof SimpleDateFormat) {
            return (SimpleDateFormat) format;
        }
        return new SimpleDateFormat(fallback, locale);
    }
}
