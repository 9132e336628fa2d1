package app.update.res;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Texts of the store-update dialog.
 */
public final class UpdateStrings {
    /**
     * The default message reuses the update title string.
     */
    public static final int defaultMessage = R.string.h7_update_title;
    public static final int updateButton = R.string.h7_update;
    public static final int cancelButton = R.string.cancel;
}
