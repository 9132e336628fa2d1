/*
 * Builds, once at class load, two JSON object strings that map language codes to the value 1, one
 * for the woman set and a shorter one for the man set, and keeps them in static fields. The static
 * block fills them through the companion's builders. Each builder hands its result to a companion
 * setter, which in turn calls the outer static setter. Readers get the strings through either the
 * outer getters or the companion's value getters, which return the same fields.
 */
package app.promo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class LocaleConfig {
    public static final LocaleConfigCompanion Companion = new LocaleConfigCompanion(null);
    /**
     * Field initializers run before the static block below because they come first in the text; if
     * the block were moved above them, these empty strings would overwrite the built JSON. The
     * empty string also stays if building throws.
     */
    private static String manLanguages = "";
    private static String womanLanguages = "";

    static {
        Companion.buildWomanLanguages();
        Companion.buildManLanguages();
    }

    public static final String getManLanguages() {
        return manLanguages;
    }

    public static final String getWomanLanguages() {
        return womanLanguages;
    }

    public static final void setManLanguages(String str) {
        manLanguages = str;
    }

    public static final void setWomanLanguages(String str) {
        womanLanguages = str;
    }

    public static final class LocaleConfigCompanion {
        private LocaleConfigCompanion() {
        }

        public LocaleConfigCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private final void buildWomanLanguages() {
            try {
                // Every key maps to the value 1, so the string is a JSON object of nineteen codes;
                // on any exception the stack trace is printed and womanLanguages keeps its earlier
                // value.
                JSONObject womanJsonObject = new JSONObject();
                womanJsonObject.put("ar", 1);
                womanJsonObject.put("da", 1);
                womanJsonObject.put("de", 1);
                womanJsonObject.put("en_BR", 1);
                womanJsonObject.put("en", 1);
                womanJsonObject.put("es_MX", 1);
                womanJsonObject.put("es", 1);
                womanJsonObject.put("fr", 1);
                womanJsonObject.put("it", 1);
                womanJsonObject.put("ja", 1);
                womanJsonObject.put("ko", 1);
                womanJsonObject.put("nl", 1);
                womanJsonObject.put("pl", 1);
                womanJsonObject.put("pt_BR", 1);
                womanJsonObject.put("pt", 1);
                womanJsonObject.put("ru", 1);
                womanJsonObject.put("sv", 1);
                womanJsonObject.put("tr", 1);
                womanJsonObject.put("zh_CN", 1);
                String jSONObject = womanJsonObject.toString();
                Intrinsics.checkNotNullExpressionValue(jSONObject, "womanJsonObject.toString()");
                setWomanLanguagesValue(jSONObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private final void buildManLanguages() {
            try {
                // Thirteen codes; compared with the woman set it has no ar, es_MX, ko, sv, tr or
                // zh_CN entries.
                JSONObject manJsonObject = new JSONObject();
                manJsonObject.put("da", 1);
                manJsonObject.put("de", 1);
                manJsonObject.put("en_BR", 1);
                manJsonObject.put("en", 1);
                manJsonObject.put("es", 1);
                manJsonObject.put("fr", 1);
                manJsonObject.put("it", 1);
                manJsonObject.put("ja", 1);
                manJsonObject.put("nl", 1);
                manJsonObject.put("pl", 1);
                manJsonObject.put("pt_BR", 1);
                manJsonObject.put("pt", 1);
                manJsonObject.put("ru", 1);
                String jSONObject = manJsonObject.toString();
                Intrinsics.checkNotNullExpressionValue(jSONObject, "manJsonObject.toString()");
                setManLanguagesValue(jSONObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final String getManLanguagesValue() {
            return LocaleConfig.getManLanguages();
        }

        public final String getWomanLanguagesValue() {
            return LocaleConfig.getWomanLanguages();
        }

        /**
         * The companion setters throw on null through the Kotlin parameter check, while the outer
         * setters accept null unchecked.
         */
        public final void setManLanguagesValue(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            LocaleConfig.setManLanguages(str);
        }

        public final void setWomanLanguagesValue(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            LocaleConfig.setWomanLanguages(str);
        }
    }
}
