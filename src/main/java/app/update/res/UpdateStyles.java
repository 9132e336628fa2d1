package app.update.res;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Themes of the store-update dialog (a forced refresh has its own).
 */
public final class UpdateStyles {
    public static final int defaultDialogTheme = R.style.v7_alert_dialog_theme;
    /**
     * Forced updates use a theme of their own, separate from the default alert theme.
     */
    public static final int forcedDialogTheme = R.style.h7_update_forced_dialog_theme;
}
