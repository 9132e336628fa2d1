package kc;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Colors of the settings groups (kc./res. ColorRes of com.cytevex.widget.setting).
 */
public final class ColorRes {
    public static final int groupBackground = R.color.setting_background_color;
    public static final int defaultDividerColor = R.color.default_line_color;
    /**
     * Same color as groupBackground, but a separate constant; changing one does not change the
     * other.
     */
    public static final int defaultColor = R.color.setting_background_color;
}
