package res;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View and tag ids of the list popup menu (popup.ListPopupMenu).
 */
public final class Ids {
    /**
     * Ids from R.id can change between builds, so never persist them.
     */
    public static final int menu_text = R.id.menu_text;
    public static final int menu_checkbox = R.id.menu_checkbox;
    public static final int menu_position = R.id.menu_position;
}
