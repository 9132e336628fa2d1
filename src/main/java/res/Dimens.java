package res;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Dimensions of the list popup menu (popup.ListPopupMenu).
 */
public final class Dimens {
    /**
     * A dimension resource id; read its pixel size from Resources.
     */
    public static final int menu_width = R.dimen.menu_width;
}
