package app;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View ids of the thirtydaylib dialogs (sound options, A/B test debug) and the how-to pager.
 */
public final class ViewIds {
    /**
     * Copies of the app's R.id values; renaming a view in the layouts means renaming it here too,
     * or the build fails.
     */
    public static final int switch_sound = R.id.switch_sound;
    public static final int switch_voice = R.id.switch_voice;
    public static final int switch_coach = R.id.switch_coach;
    public static final int ly_voice = R.id.ly_voice;
    public static final int list_view = R.id.list_view;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_info = R.id.tv_info;
    public static final int iv_back = R.id.iv_back;
    public static final int view_pager = R.id.view_pager;
    public static final int ly_indicator = R.id.ly_indicator;
    public static final int tv_step_number = R.id.tv_step_number;
    public static final int tv_step_title = R.id.tv_step_title;
    public static final int iv_step_image = R.id.iv_step_image;
}
