package res;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Layouts of the workout pages (res./ke. LayoutIds).
 */
public final class LayoutIds {
    /**
     * Layout resource ids for inflation; upper-case and camel-case names are both in use, so use
     * each name as written.
     */
    public static final int CHALLENGE = R.layout.fragment_challenge;
    public static final int PROGRESS_ITEM = R.layout.item_workout_progress;
    public static final int dialogLayout = R.layout.dialog_exit;
    public static final int dialogSound = R.layout.dialog_sound;
    public static final int fragment_do_action = R.layout.fragment_do_action;
    public static final int popDebugTip = R.layout.pop_debug_tip;
    public static final int restLayout = R.layout.fragment_rest;
    public static final int workoutLayout = R.layout.activity_workout;
    public static final int actionDetailFragment = R.layout.fragment_action_detail;
    public static final int ACTIVITY_ACTION_INFO = R.layout.activity_action_info;
}
