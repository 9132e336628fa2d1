package app;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Layouts of the thirtydaylib dialogs (sound options, A/B test debug) and the how-to pager.
 */
public final class LayoutIds {
    /**
     * Each field is the app's R.layout id under the name its users refer to.
     */
    public static final int dialog_sound = R.layout.dialog_sound_options;
    public static final int dialog_ab_test_debug = R.layout.dialog_ab_test_debug;
    public static final int item_ab_test_debug = R.layout.item_ab_test_debug;
    public static final int activity_how_to = R.layout.activity_how_to;
    public static final int item_how_to = R.layout.item_how_to;
}
