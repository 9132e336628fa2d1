package common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import util.ResultPair;

/**
 * Weight and height unit conversions. Weight units: 0 = lb, 1 = kg (base unit kg). Height units:
 * 0 and 2 = cm, 1 and 3 = inches (shown as ft + in; base unit cm).
 */
public class UnitConverter {
    public static final double LB_PER_KG = 2.2046226218488;
    public static final double CM_PER_INCH = 2.54;

    /** Half-up rounding to the given number of decimals. */
    public static double round(int decimals, double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** The value rounded to the given decimals, without trailing zeros ("70", "70.5"). */
    public static String format(int decimals, double value) {
        BigDecimal rounded = new BigDecimal(Double.toString(round(decimals, value))).stripTrailingZeros();
        if (rounded.scale() < 0) {
            rounded = rounded.setScale(0);
        }
        return rounded.toPlainString();
    }

    public static String formatValue(int decimals, double value) {
        return format(decimals, value);
    }

    /** kg to the weight unit. */
    public static double toWeightUnit(double kg, int unit) {
        return unit == 1 ? kg : kg * LB_PER_KG;
    }

    /** A value in the weight unit to kg. */
    public static double fromWeightUnit(double value, int unit) {
        return unit == 1 ? value : value / LB_PER_KG;
    }

    public static double toDisplayUnit(double kg, int unit) {
        return toWeightUnit(kg, unit);
    }

    public static double toBaseUnit(double value, int unit) {
        return fromWeightUnit(value, unit);
    }

    /** Google Fit and the weight history both keep kg. */
    public static double fromKg(double kg) {
        return toWeightUnit(kg, 1);
    }

    public static double toKg(double kg) {
        return fromWeightUnit(kg, 1);
    }

    public static boolean isInchUnit(int heightUnit) {
        return heightUnit == 1 || heightUnit == 3;
    }

    /** cm to the height unit (inches for units 1 and 3). */
    public static double toHeightUnit(double cm, int unit) {
        return isInchUnit(unit) ? cm / CM_PER_INCH : cm;
    }

    /** A value in the height unit to cm. */
    public static double fromHeightUnit(double value, int unit) {
        return isInchUnit(unit) ? value * CM_PER_INCH : value;
    }

    /** Total inches to whole feet (Integer) and the remaining inches (Double, one decimal). */
    public static ResultPair<Integer, Double> splitFeetInches(double inches) {
        double total = round(1, inches);
        int feet = (int) (total / 12);
        double rest = round(1, total - feet * 12);
        if (rest >= 12) {
            feet++;
            rest = round(1, rest - 12);
        }
        return new ResultPair<>(feet, rest);
    }

    public static double feetInchesToCm(int feet, double inches) {
        return fromHeightUnit(feet * 12 + inches, 3);
    }

    /** BMI from kg and cm; 0 when either is missing. */
    public static double bmi(double kg, double cm) {
        if (kg <= 0 || cm <= 0) {
            return 0;
        }
        double m = cm / 100d;
        return kg / (m * m);
    }

    public static String formatFixed(int decimals, double value) {
        return String.format(Locale.ENGLISH, "%." + decimals + "f", value);
    }
}
