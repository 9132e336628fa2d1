package app.resources;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View ids of the settings tab layout (fragment_setting).
 */
public final class ResourceIds {
    /**
     * Aliases of generated ids, so renaming an id in the layout breaks compilation here.
     */
    public static final int rootLayout = R.id.root_layout;
    public static final int backButton = R.id.iv_faq;
    public static final int coordinatorLayout = R.id.coordinator_layout;
}
