package app.bmi2;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Labels of the BMI scale's ranges (com.cytevex.widget.bmi.BMIView).
 */
public final class StringRes {
    /**
     * Declared from the lowest BMI range to the highest; each is the app's R.string id.
     */
    public static final int bmi_very_severely_underweight = R.string.bmi_very_severely_underweight;
    public static final int bmi_severely_underweight = R.string.bmi_severely_underweight;
    public static final int bmi_underweight = R.string.bmi_underweight;
    public static final int bmi_healthy_weight = R.string.bmi_healthy_weight;
    public static final int bmi_overweight = R.string.bmi_overweight;
    public static final int bmi_range_obese_class1 = R.string.bmi_range_obese_class1;
    public static final int bmi_range_obese_class2 = R.string.bmi_range_obese_class2;
    public static final int bmi_range_obese_class3 = R.string.bmi_range_obese_class3;
}
