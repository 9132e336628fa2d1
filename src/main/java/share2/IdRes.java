package share2;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View ids of the share screens' install prompts.
 */
public final class IdRes {
    public static final int dialogTitle = R.id.share_dialog_title;
    public static final int dialogMessage = R.id.share_dialog_message;
    public static final int installButton = R.id.share_dialog_install;
    public static final int cancelButton = R.id.share_dialog_close;
    public static final int shareButton = R.id.share_dialog_share;
    /**
     * The shareDialog* fields hold the same ids as the dialog* fields above, so both prompts use
     * one set of view ids.
     */
    public static final int shareDialogTitle = R.id.share_dialog_title;
    public static final int shareDialogMessage = R.id.share_dialog_message;
    public static final int shareDialogInstall = R.id.share_dialog_install;
    public static final int shareDialogClose = R.id.share_dialog_close;
    public static final int shareDialogShare = R.id.share_dialog_share;
}
