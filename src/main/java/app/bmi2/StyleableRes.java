package app.bmi2;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * XML attributes of com.cytevex.widget.bmi.BMIView: its text font and the BMI value's precision.
 */
public final class StyleableRes {
    public static final int[] BMIView = R.styleable.BMIView;
    public static final int BMIView_bmiValueAccuracy = R.styleable.BMIView_bmiValueAccuracy;
    public static final int BMIView_textFontId = R.styleable.BMIView_textFontId;
}
