package res;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Colours of the list popup menu (popup.ListPopupMenu).
 */
public final class Colors {
    /**
     * Resource ids, resolved through the menu's Context before use.
     */
    public static final int menu_divider_left = R.color.menu_divider_left;
    public static final int menu_divider_center = R.color.menu_divider_center;
}
