package app.ids;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * The card backgrounds a custom training plan can get (its stored colour id).
 */
public final class ActionIds {
    public static final int ID_FIRST = R.drawable.td_my_plan_bg_1;
    public static final int ID_SECOND = R.drawable.td_my_plan_bg_2;
    public static final int ID_THIRD = R.drawable.td_my_plan_bg_3;
    public static final int ID_FOURTH = R.drawable.td_my_plan_bg_4;

    /**
     * Constants only; the private constructor keeps the class from being instantiated.
     */
    private ActionIds() {
    }
}
