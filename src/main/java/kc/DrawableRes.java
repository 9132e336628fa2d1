package kc;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Drawables of the settings rows.
 */
public final class DrawableRes {
    /**
     * Row background, taken from a selector drawable.
     */
    public static final int selectableBackground = R.drawable.widget_general_row_selector;
}
