package common;

import java.math.BigDecimal;
import java.math.RoundingMode;

import util.ResultPair;

/**
 * Weight and height unit conversions. Weight units: 0 = lb, 1 = kg; the app keeps weights in lb
 * (the base unit). Height units: 0 and 2 = cm, 1 and 3 = inches (shown as ft + in); heights are
 * kept in cm.
 */
public class UnitConverter {
    /**
     * Pounds per kilogram: 70 kg is about 154.32 lb.
     */
    public static final double LB_PER_KG = 2.2046226218488;
    public static final double CM_PER_INCH = 2.54;

    /** Half-up rounding to the given number of decimals. */
    public static double round(int decimals, double value) {
        // NaN and infinity have no BigDecimal form, so they pass through unchanged.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // Goes through Double.toString so 2.675 rounds to 2.68; new BigDecimal(2.675) would hold
        // 2.67499… and give 2.67.
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** The value rounded half-up to exactly the given decimals ("70.00"), with a '.' separator. */
    public static String format(int decimals, double value) {
        // A NaN or infinite value throws NumberFormatException here, unlike in round.
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatValue(int decimals, double value) {
        return format(decimals, value);
    }

    /** A weight in the base unit (lb) to the weight unit. */
    public static double toWeightUnit(double lb, int unit) {
        return unit == 1 ? lb / LB_PER_KG : lb;
    }

    /** A value in the weight unit to the base unit (lb). */
    public static double fromWeightUnit(double value, int unit) {
        return unit == 1 ? value * LB_PER_KG : value;
    }

    public static double toDisplayUnit(double lb, int unit) {
        return toWeightUnit(lb, unit);
    }

    public static double toBaseUnit(double value, int unit) {
        return fromWeightUnit(value, unit);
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
        // Rounds first, so 70.96 in becomes 71.0 before the split into 5 ft 11.0 in.
        double total = round(1, inches);
        int feet = (int) (total / 12);
        double rest = round(1, total - feet * 12);
        // Carries a rest of 12.0 left by floating-point error into the feet, so 12 never shows as
        // the inches.
        if (rest >= 12) {
            feet++;
            rest = round(1, rest - 12);
        }
        return new ResultPair<>(feet, rest);
    }

    public static double feetInchesToCm(int feet, double inches) {
        return fromHeightUnit(feet * 12 + inches, 3);
    }

    /** BMI from a weight in lb and a height in cm; 0 when either is missing. */
    public static double bmi(double lb, double cm) {
        if (lb <= 0 || cm <= 0) {
            return 0;
        }
        // BMI is kg / m²: 154.32 lb and 175 cm give 70 / 3.0625 ≈ 22.9.
        double m = cm / 100d;
        return toWeightUnit(lb, 1) / (m * m);
    }

}
