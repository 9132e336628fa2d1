package app.core;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Color resources used by the display helpers.
 */
public class ColorResources {
    public static final int statusBarColor = R.color.status_bar_color;
}
