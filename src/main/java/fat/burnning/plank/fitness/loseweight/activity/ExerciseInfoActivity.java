package fat.burnning.plank.fitness.loseweight.activity;

import android.content.Context;
import android.content.Intent;

import com.cylalor.workouthelper.ui.ActionInfoActivity;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;

import app.exercise.ui.ActionDetailFragment;
import app.guide.BlankPaddingFragment;

/**
 * The app's action info page: one exercise's animation and video (BlankPaddingFragment).
 */
public class ExerciseInfoActivity extends ActionInfoActivity {

    public static void start(Context context, WorkoutVo workoutVo, ActionListVo actionListVo) {
        Intent intent = new Intent(context, ExerciseInfoActivity.class);
        intent.putExtra("workout_data", workoutVo);
        intent.putExtra("action_data", actionListVo);
        context.startActivity(intent);
    }

    @Override
    public ActionDetailFragment createInfoFragment() {
        return new BlankPaddingFragment();
    }
}
