package fit.permission;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View ids of the Fit permission dialogs.
 */
public final class ViewIds {

    /**
     * Holds constants only; the private constructor keeps it from being instantiated.
     */
    private ViewIds() {

    }

    /**
     * Short aliases of the R ids for the Fit permission dialog views.
     */
    public static final int message = R.id.tv_fit_message;
    public static final int next = R.id.tv_fit_next;
    public static final int dontNeed = R.id.tv_fit_dont_need;
    public static final int confirm = R.id.tv_fit_confirm;
    public static final int stillNeed = R.id.tv_fit_still_need;
    public static final int description = R.id.tv_fit_description;
}
