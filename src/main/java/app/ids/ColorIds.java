package app.ids;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Color resources used by StatusBarUtil.
 */
public class ColorIds {
    /**
     * This is a resource id, not a colour value; resolve it through a context first.
     */
    public static final int status_bar_color = R.color.status_bar_color;
}
