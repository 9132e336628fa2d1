package com.zaldadex.workout.health;

import common.UnitConverter;
import util.ResultPair;

/**
 * Unit helpers of the picker dialogs (same units as common.UnitConverter): weight unit 1 = kg,
 * 0 = lb (weights kept in lb); height unit 0/2 = cm, 1/3 = ft and in (heights kept in cm).
 */
public final class UnitTrans {
    public static final String KG = "kg";
    public static final String LBS = "lbs";
    public static final String CM = "cm";
    public static final String FT_IN = "ft · in";

    public static boolean isKG(int unit) {
        // Only 1 is kg; every other value, not just 0, counts as lb.
        return unit == 1;
    }

    public static boolean isCM(int unit) {
        // Any unit other than 1 and 3 counts as cm.
        return !UnitConverter.isInchUnit(unit);
    }

    public static boolean isFTIN(int unit) {
        return UnitConverter.isInchUnit(unit);
    }

    public static double KGToLBS(double kg) {
        // kg to lb: 70 kg gives about 154.32 lb.
        return UnitConverter.fromWeightUnit(kg, 1);
    }

    public static double LBSToKG(double lb) {
        return UnitConverter.toWeightUnit(lb, 1);
    }

    /** A weight in lb to the unit. */
    public static double LBtoUnit(double lb, int unit) {
        return UnitConverter.toWeightUnit(lb, unit);
    }

    /** A height in cm to the unit (total inches for ft and in). */
    public static double cmToUnit(double cm, int unit) {
        return UnitConverter.toHeightUnit(cm, unit);
    }

    public static double CMToINCH(double cm) {
        // 3 is an inch unit, so this divides by 2.54: 180 cm is about 70.87 in.
        return UnitConverter.toHeightUnit(cm, 3);
    }

    /** Total inches to whole feet (first) and the remaining inches (second, one decimal). */
    public static ResultPair<Integer, Double> inchToFtIn(double inches) {
        return UnitConverter.splitFeetInches(inches);
    }

    public static double ftToCm(int feet, int inches) {
        // Whole inches here: 5 ft 11 in is 71 × 2.54 = 180.34 cm.
        return UnitConverter.feetInchesToCm(feet, inches);
    }

    /** Unit of a weight unit name ("kg" gives 1, anything else 0 = lb). */
    public static int toWeightUnit(String text) {
        return KG.equals(text) ? 1 : 0;
    }

    /** Unit of a height unit name ("cm" gives 0, anything else 3 = ft and in). */
    public static int toHeightUnit(String text) {
        // Unknown names map to 3, so the result reads back as ft · in.
        return CM.equals(text) ? 0 : 3;
    }

    public static String toWeightUnitText(int unit) {
        return isKG(unit) ? KG : LBS;
    }

    public static String toHeightUnitText(int unit) {
        return isCM(unit) ? CM : FT_IN;
    }
}
