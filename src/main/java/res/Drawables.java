package res;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Backgrounds of the list popup menu (popup.ListPopupMenu).
 */
public final class Drawables {
    /**
     * Left and center backgrounds match the left and center row layouts in Layouts.
     */
    public static final int menu_background_left = R.drawable.menu_background_left;
    public static final int menu_background_center = R.drawable.menu_background_center;
}
