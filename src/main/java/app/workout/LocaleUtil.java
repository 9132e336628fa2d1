/*
 * Reports whether the context's configured locale language, lower-cased, equals "en"; any
 * exception gives false.
 */
package app.workout;

import android.content.Context;
import android.text.TextUtils;

public class LocaleUtil{


    public static boolean isEnglishLocale(Context context) {
        try {

            String language =  context.getResources().getConfiguration().locale.getLanguage().toLowerCase();

            if (TextUtils.equals(language, "en")) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

  }
