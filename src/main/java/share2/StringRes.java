package share2;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Texts of the share screens.
 */
public final class StringRes {
    public static final int screenshotToast = R.string.share_screenshot_toast;
    /**
     * The progress message is the app's general loading string.
     */
    public static final int progressMessage = R.string.loading;
    public static final int installDialogTitle = R.string.share_install_title;
    public static final int installDialogMessage = R.string.share_install_message;
    public static final int installDialogButton = R.string.share_install_button;
    /**
     * The shareDialog* texts are the same strings as the installDialog* texts, so both prompts
     * read alike.
     */
    public static final int shareDialogTitle = R.string.share_install_title;
    public static final int shareDialogMessage = R.string.share_install_message;
    public static final int shareDialogInstall = R.string.share_install_button;
}
