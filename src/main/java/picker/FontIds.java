package picker;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Font of the picker wheels.
 */
public final class FontIds {
    public static final int pickerFont = R.font.material_icon;
}
