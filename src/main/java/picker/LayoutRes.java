package picker;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Layouts of the picker dialogs.
 */
public final class LayoutRes {
    public static final int weightSet = R.layout.sheet_set_weight;
    public static final int weightResetGoal = R.layout.sheet_reset_goal_weight;
    public static final int weightGoalDialog = R.layout.sheet_set_goal_weight;
    public static final int dialogWeightRecord = R.layout.sheet_weight_record;
    public static final int reminderPicker = R.layout.reminder_picker;
    public static final int workoutRest = R.layout.sheet_workout_rest;
}
