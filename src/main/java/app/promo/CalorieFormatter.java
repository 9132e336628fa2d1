package app.promo;

import common.UnitConverter;

/**
 * Calorie values for display, rounded half-up to the given number of decimals.
 */
public class CalorieFormatter {
    public static double round(double value, int decimals) {
        return UnitConverter.round(Math.max(0, decimals), value);
    }

    public static String format(double value, int decimals) {
        return UnitConverter.format(Math.max(0, decimals), value);
    }
}
