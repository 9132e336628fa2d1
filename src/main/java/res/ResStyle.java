package res;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Styles of the workout pages (ke.ResStyle).
 */
public final class ResStyle {
    /**
     * A theme resource id for alert dialogs, not a theme attribute.
     */
    public static final int themedAlertDialog = R.style.v7_alert_dialog_theme;
}
