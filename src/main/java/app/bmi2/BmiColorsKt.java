/*
 * Supplies two-stop color pairs for six BMI bands and flattens them into one int array, ordered
 * from severely underweight to severely obese, plus a dp-to-pixel conversion based on the view's
 * density. The view argument of the color getters is not read. Each call parses its hex strings
 * again and returns a new array.
 */
package app.bmi2;

import android.graphics.Color;

import com.cytevex.widget.bmi.BMIView;

public final class BmiColorsKt {
    public static final int[] getBMIColorArray(BMIView view) {
        // Each getter is called twice, once per stop, so the result always has twelve entries.
        // Index 2k is the first color of band k and 2k+1 the second; for example, indices 4 and 5
        // hold the healthy-weight pair.
        return new int[]{getSeverelyUnderweightColor(view)[0], getSeverelyUnderweightColor(view)[1], getUnderweightColor(view)[0], getUnderweightColor(view)[1], getHealthyWeightColor(view)[0], getHealthyWeightColor(view)[1], getOverweightColor(view)[0], getOverweightColor(view)[1], getModeratelyObeseColor(view)[0], getModeratelyObeseColor(view)[1], getSeverelyObeseColor(view)[0], getSeverelyObeseColor(view)[1]};
    }

    public static final Integer[] getHealthyWeightColor(BMIView view) {
        return new Integer[]{Color.parseColor("#39DDD2"), Color.parseColor("#00C7E1")};
    }

    public static final Integer[] getModeratelyObeseColor(BMIView view) {
        return new Integer[]{Color.parseColor("#FFC880"), Color.parseColor("#FF9000")};
    }

    public static final Integer[] getOverweightColor(BMIView view) {
        return new Integer[]{Color.parseColor("#FFE480"), Color.parseColor("#FFC900")};
    }

    public static final Integer[] getSeverelyObeseColor(BMIView view) {
        return new Integer[]{Color.parseColor("#FF6683"), Color.parseColor("#FF0030")};
    }

    public static final Integer[] getSeverelyUnderweightColor(BMIView view) {
        return new Integer[]{Color.parseColor("#4B80ED"), Color.parseColor("#1C34CF")};
    }

    public static final Integer[] getUnderweightColor(BMIView view) {
        return new Integer[]{Color.parseColor("#77AAFF"), Color.parseColor("#0077FF")};
    }

    public static final float dpToPx(BMIView view, float dp) {
        // The 0.5 makes truncating the result to int round to the nearest pixel instead of down.
        // For example, 10dp at density 1.5 gives 15.5, which truncates to 16, whereas 15.0 alone
        // could not round up.
        return 0.5f + (dp * view.getDensity());
    }
}
