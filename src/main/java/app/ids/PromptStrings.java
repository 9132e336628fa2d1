package app.ids;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Strings of the reminder notification.
 */
public final class PromptStrings {
    /**
     * These are string resource ids; pass them to getString to get the text.
     */
    public static final int APP_NAME = R.string.app_name;
    public static final int REMINDER_TITLE = R.string.reminder_title;
}
