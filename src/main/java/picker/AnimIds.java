package picker;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Step transitions of the two-step picker dialogs.
 */
public final class AnimIds {
    public static final int nextIn = R.anim.picker_next_in;
    public static final int nextOut = R.anim.picker_next_out;
    public static final int backIn = R.anim.picker_back_in;
    public static final int backOut = R.anim.picker_back_out;
    /**
     * Aliases: forwardEnter/Exit and backEnter/Exit are the same resources as nextIn/Out and
     * backIn/Out.
     */
    public static final int forwardEnter = R.anim.picker_next_in;
    public static final int forwardExit = R.anim.picker_next_out;
    public static final int backEnter = R.anim.picker_back_in;
    public static final int backExit = R.anim.picker_back_out;
}
