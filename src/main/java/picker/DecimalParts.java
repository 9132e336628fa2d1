/*
 * Splits the text from NumberUtils.format(value, 1) at the dot into a whole-number part and a
 * dot-prefixed fraction.
 */
package picker;

import java.util.List;

import app.workout2.NumberUtils;
import kotlin.text.StringsKt;

public final class DecimalParts {
    public static final String integerPart(double value) {
        List<String> parts = StringsKt.split(NumberUtils.format(value, 1), new String[]{"."}, false, 0);
        String integerPart = parts.get(0);
        return integerPart;
    }

    public static final String decimalPart(double value) {
        List<String> parts = StringsKt.split(NumberUtils.format(value, 1), new String[]{"."}, false, 0);
        // Expects the formatted text to contain a dot, because index 1 must exist.
        String integerPart = parts.get(1);
        return "." + integerPart;
    }
}
