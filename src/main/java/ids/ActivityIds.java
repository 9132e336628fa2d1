package ids;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View ids that base.BaseActivity looks up in every screen's layout.
 */
public final class ActivityIds {
    /**
     * Every screen layout must use these ids for BaseActivity to find them.
     */
    public static final int BANNER_CONTAINER = R.id.ad_layout;
    public static final int TOOLBAR = R.id.toolbar;

    /**
     * Holds constants only; not instantiable.
     */
    private ActivityIds() {
    }
}
