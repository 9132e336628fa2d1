package share2;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Layouts of the share screens' install prompts.
 */
public final class LayoutRes {
    /**
     * Two different layouts, while the view ids in IdRes are shared.
     */
    public static final int installDialog = R.layout.dialog_share_install;
    public static final int shareDialog = R.layout.dialog_share_app;
}
