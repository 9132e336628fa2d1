/*
 * Builds the row that continues to the next training screen. createViewHolder captures the context
 * plus the plan index and mode type from ViewUtils. A click on the bound row calls openNextScreen,
 * which picks a destination from the mode type and a remote layout flag, starts it and finishes
 * the result activity.
 */
package app.result.items;

import app.data.CustomExercise;
import app.data.ListItem;
import app.data.Workout;

import app.workout2.AppUtils;
import app.workout3.WorkoutPlanUtils;

import exercise.ExerciseParams;

import app.promo.LibraryMenuItems;
import app.promo.PrefsStore;
import app.promo.RemoteFlags;
import app.promo.TrainingPlanStore;
import app.promo.ViewUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fat.burnning.plank.fitness.loseweight.LWIndexActivity;
import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.ChallengeScaleRulerSettingActivity;
import fat.burnning.plank.fitness.loseweight.activity.HiitActionIntroActivity;
import fat.burnning.plank.fitness.loseweight.activity.LWActionIntroActivity;
import fat.burnning.plank.fitness.loseweight.mytraining.MyTrainingActionIntroActivity;
import fat.burnning.plank.fitness.loseweight.mytraining.MyTrainingActionIntroBActivity;

public class NextPlanItemAdapter extends ResultItemAdapter {

    private Context context;
    /**
     * Read once in createViewHolder; they stay 0 if that never ran or the context was null.
     */
    private int planIndex;
    private int modeType;

    public NextPlanItemAdapter(Workout host) {
        // View type 4, shared with HistoryItemAdapter.
        super(4, host);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        context = parent.getContext();
        if (context != null) {
            planIndex = ViewUtils.getPlanIndex(context);
            modeType = ViewUtils.getModeType(context);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_item_btns, parent, false);
        ButtonsViewHolder holder = new ButtonsViewHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (context == null) {
            return;
        }
        if (host == null) {
            return;
        }
        if (holder instanceof ButtonsViewHolder) {
            ButtonsViewHolder target = (ButtonsViewHolder) holder;
            target.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNextScreen();
                }
            });
        }


    }

    /**
     * Branch order matters: the warm-up check runs before the checks for 7 and 6, and the
     * any-timed check runs last, so a mode that matches several tests takes the first. A mode that
     * matches none leaves intent null, and nothing happens.
     */
    public void openNextScreen() {
        // Without an Activity context no screen is opened.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Layout "A" and every other value pick different screens in the warm-up and
            // custom-plan branches.
            String testLayout = RemoteFlags.getHomePlanUi(context);
            Intent intent = null;
            if (WorkoutPlanUtils.isWarmUpType(modeType)) {
                if ("A".equals(testLayout)) {
                    intent = new Intent(activity,
                            LWActionIntroActivity.class);
                    // The extra is the tag day position plus one, as text; for example, position 2
                    // gives "3".
                    intent.putExtra(LWActionIntroActivity.EXTRA_NAME, (AppUtils.getTagDayPos(activity) + 1) + "");
                } else {
                    // Any non-"A" layout clears the show-next-day preference and returns to the
                    // index activity on its first tab.
                    PrefsStore.setShowNextDay(this.context, false);
                    intent = new Intent(this.context,
                            LWIndexActivity.class);
                    intent.putExtra("CURRENT_TAB_PARMS", 0);
                }
            } else if (modeType == 7) {
                // challenge
                intent = new Intent(activity,
                        ChallengeScaleRulerSettingActivity.class);
            } else if (modeType == 6) {
                // custom training plan
                int index = ViewUtils.getPlanId(activity);
                // The plan id from ViewUtils gives both the action file key and the display name.
                // Both are carried to the intro screen in the "data" extra, with go_start set.
                String key = TrainingPlanStore.getPlanKey(activity, index);
                CustomExercise customExercise = new CustomExercise();
                customExercise.trainingActionFileName = key;
                customExercise.name = TrainingPlanStore.getPlanNameById(activity, index);
                if ("A".equals(testLayout)) {
                    intent = new Intent(activity,
                            MyTrainingActionIntroActivity.class);
                }else{
                    intent = new Intent(activity,
                            MyTrainingActionIntroBActivity.class);
                }
                intent.putExtra("go_start", true);
                intent.putExtra("data", customExercise);
            } else if (WorkoutPlanUtils.isAnyTimed(modeType)) {
                // Only isTimedType modes use the stored tag day position; other timed modes pass
                // 0.
                int tagDayPos = 0;
                if (WorkoutPlanUtils.isTimedType(modeType)) {
                    tagDayPos = AppUtils.getTagDayPos(activity);
                }
                // The menu item for this mode supplies the id, title, subtitle and number for the
                // exercise parameters.
                ListItem data = LibraryMenuItems.createItem(activity, modeType);

                ExerciseParams params = new ExerciseParams(data.getId(), 0,
                        data.getTitle(), data.getSubtitle(), tagDayPos, data.getNumber());
                // This branch starts and finishes on its own and leaves intent null, so the shared
                // block below does not run a second time.
                HiitActionIntroActivity.startFromResult(activity, params);
                activity.finish();
            }
            if (intent != null) {
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    class ButtonsViewHolder extends RecyclerView.ViewHolder {
        public View doAgainView;

        public ButtonsViewHolder(View view) {
            super(view);
            doAgainView = view.findViewById(R.id.tv_do_again);
        }
    }

}
