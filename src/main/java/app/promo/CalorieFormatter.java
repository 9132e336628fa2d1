package app.promo;

import java.math.BigDecimal;

import common.UnitConverter;

/**
 * Calorie values for display, rounded half-up to the given number of decimals.
 */
public class CalorieFormatter {
    public static double round(double value, int decimals) {
        // A negative decimal count is treated as 0.
        return UnitConverter.round(Math.max(0, decimals), value);
    }

    /** Rounded to at most the given decimals, without trailing zeros ("12.5", "30"). */
    public static String format(double value, int decimals) {
        // Going through Double.toString keeps 0.1 as "0.1" instead of its long binary expansion.
        BigDecimal rounded = new BigDecimal(Double.toString(round(value, decimals))).stripTrailingZeros();
        // For example, 12.50 becomes "12.5" and 30.0 becomes "30". A negative scale left by
        // stripping is set back to 0.
        return (rounded.scale() < 0 ? rounded.setScale(0) : rounded).toPlainString();
    }
}
