package yc;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * String ids of the BMI scale labels.
 */
public final class BmiStrings {
    /**
     * Constant copies of R.string ids, so renaming a string resource breaks these lines at compile
     * time.
     */
    public static final int bmi_unit = R.string.bmi_unit;
    public static final int very_severely_underweight = R.string.very_severely_underweight;
    public static final int severely_underweight = R.string.severely_underweight;
    public static final int underweight = R.string.underweight;
    public static final int healthy_weight = R.string.healthy_weight;
    public static final int overweight = R.string.overweight;
    public static final int moderately_obese = R.string.moderately_obese;
    public static final int severely_obese = R.string.severely_obese;
    public static final int very_severely_obese = R.string.very_severely_obese;
}
