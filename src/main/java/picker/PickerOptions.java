/*
 * Builds string arrays for picker wheels: the suffixes .0 to .9, height ranges in centimetres or
 * whole feet, weight ranges in kg or lbs, the indices 0 to 11, and pairs of unit labels. Both
 * range builders truncate the minimum, round the maximum with NumberUtils and list every integer
 * between them, inclusive. The int overloads only widen their arguments, and the two-argument
 * forms fix metric to true.
 */
package picker;

import com.zaldadex.workout.health.UnitTrans;

import app.workout2.NumberUtils;

/**
 * 对应值选择器选项集
 *
 */
public final class PickerOptions {
    /**
     * double类型小数后的值
     */
    public static final String[] decimalSuffixes() {
        // Ten entries, ".0" up to ".9", one for each decimal digit.
        String[] ret = new String[10];
        for (int i = 0; i <= 9; i++) {
            ret[i] = "." + i;
        }
        return ret;
    }

    /**
     * 范围选择
     */
    public static final String[] rangeOptions(double sourceMin, double sourceMax, boolean metric) {
        String[] ret;
        int minValue, maxValue;
        if (metric) {
            //1.公制
            minValue = (int) sourceMin;
            maxValue = (int) NumberUtils.round(sourceMax, 0);
        } else {
            //2.英制-cm转成inch, 再转成ft\in, 取ft
            Object sourceMinFt = UnitTrans.inchToFtIn(UnitTrans.CMToINCH(sourceMin)).first;
            minValue = ((Number) sourceMinFt).intValue();
            Object sourceMaxFt = UnitTrans.inchToFtIn(UnitTrans.CMToINCH(sourceMax)).first;
            maxValue = ((Number) sourceMaxFt).intValue();
        }
        // Equal bounds give one entry. A maximum below the minimum gives a negative length, and
        // creating the array throws NegativeArraySizeException.
        ret = new String[maxValue - minValue + 1];
        for (int i = minValue; i <= maxValue; i++) {
            ret[i - minValue] = String.valueOf(i);
        }
        return ret;
    }
    /**
     * The Kotlin default (metric) and whole-number forms that the Kotlin dialogs call.
     */
    public static final String[] rangeOptions(double sourceMin, double sourceMax) {
        return rangeOptions(sourceMin, sourceMax, true);
    }

    public static final String[] rangeOptions(int sourceMin, int sourceMax, boolean metric) {
        return rangeOptions((double) sourceMin, (double) sourceMax, metric);
    }

    public static final String[] weightRangeOptions(int sourceMin, int sourceMax) {
        return weightRangeOptions(sourceMin, sourceMax, true);
    }

    public static final String[] weightRangeOptions(int sourceMin, int sourceMax, boolean metric) {
        return weightRangeOptions((double) sourceMin, (double) sourceMax, metric);
    }

    /**
     * 单元格名称
     */
    public static final String[] unitNames() {
        // The metric label comes first, then the imperial one.
        return new String[]{"cm", "ft · in"};
    }
    public static final String[] indexOptions() {
        // Twelve entries, "0" through "11".
        String[] ret = new String[12];
        for (int i = 0; i <= 11; i++) {
            ret[i] = String.valueOf(i);
        }
        return ret;
    }
    public static final String[] weightRangeOptions(double sourceMin, double sourceMax, boolean metric) {
        String[] ret;
        int minValue, maxValue;
        if (metric) {
            //1.公制
            minValue = (int) sourceMin;
            maxValue = (int) NumberUtils.round(sourceMax, 0);
        }else {
            //2.英制-kg转成lbs
            minValue = (int) UnitTrans.KGToLBS(sourceMin);
            maxValue = (int) NumberUtils.round(UnitTrans.KGToLBS(sourceMax), 0);
        }

        ret = new String[maxValue - minValue + 1];
        for (int i = minValue; i <= maxValue; i++) {
            ret[i - minValue] = String.valueOf(i);
        }
        return ret;
    }

    /**
     * 体重范围选择, mask 第3位置位时使用公制
     */
    public static String[] weightRangeOptions$default(double sourceMin, double sourceMax, boolean metric, int mask, Object marker) {
        // Mask bit 4 forces metric; otherwise the given flag is used. The marker argument is
        // ignored.
        return weightRangeOptions(sourceMin, sourceMax, (mask & 4) != 0 ? true : metric);
    }

    /**
     * 体重 单元格名称
     */
    public static final String[] weightUnitNames() {
        // The metric label comes first, then the imperial one.
        return new String[]{"kg", "lbs"};
    }


}
