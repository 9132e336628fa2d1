/*
 * Reports whether the configured locale's language is one of four codes treated as right-to-left;
 * ShareUtils uses this to right-align dialog text.
 */
package app.share;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {

    public LocaleUtils() {}

    public static boolean isRtlLanguage(Context context) {
        boolean result = false;
        Locale l = context.getResources().getConfiguration().locale;
        String lang = l.getLanguage().toLowerCase();
        if (lang.equals("ar") || lang.equals("iw") || lang.equals("fa") || lang.equals("ur")) {
            result = true;
        }
        return result;
    }
}
