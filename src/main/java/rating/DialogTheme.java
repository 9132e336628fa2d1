/*
 * Exposes one app style resource id as a constant for the rate prompt code to read.
 */
package rating;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Resources of the rate prompt dialogs: THEME is the alert-dialog theme of dev.zaldadex.rate.dialog.BaseDialog$Builder.
 */
public final class DialogTheme {
    public static final int THEME = R.style.v7_alert_dialog_theme;
}
