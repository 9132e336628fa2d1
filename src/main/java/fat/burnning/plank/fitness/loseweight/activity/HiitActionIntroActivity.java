package fat.burnning.plank.fitness.loseweight.activity;

import android.app.Activity;
import android.content.Intent;

import app.promo.ViewUtils;
import exercise.ExerciseParams;

/**
 * The intro of a single workout (library or HIIT plan): it becomes the current plan and day, then the same exercise
 * list, edit and Start as a plan day.
 */
public class HiitActionIntroActivity extends LWActionIntroActivity {
    public static int categoryId;
    public static int difficultyLevel;

    public static void start(Activity activity, ExerciseParams params) {
        categoryId = params.id;
        difficultyLevel = params.day;
        ViewUtils.setCurrentLevel(activity, params.id);
        ViewUtils.setCurrentDay(activity, params.day);
        Intent intent = new Intent(activity, HiitActionIntroActivity.class);
        intent.putExtra(EXTRA_NAME, params.title);
        activity.startActivity(intent);
    }

    public static void start2(Activity activity, ExerciseParams params) {
        start(activity, params);
    }

    @Override
    public String getPageName() {
        return "HiitActionIntroActivity";
    }
}
