package res;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Row layouts of the list popup menu (popup.ListPopupMenu).
 */
public final class Layouts {
    public static final int menu_item_left = R.layout.menu_item_left;
    public static final int menu_item_center = R.layout.menu_item_center;
    /**
     * One row layout per menu style; each row is inflated from one of these.
     */
    public static final int menu_item_checkbox = R.layout.menu_item_checkbox;
}
