package fat.burnning.plank.fitness.loseweight.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cylalor.workouthelper.vo.WorkoutVo;
import com.zj.lib.tts.AppContext;

import java.util.ArrayList;

import app.bannerads.BannerAdManager;
import app.data.Workout;
import app.data.WorkoutProgress2;
import app.guide.LikeActionFragment;
import app.guide.MyChallengeFragment;
import app.guide.QuitVideoAdFragment;
import app.guide.ReadyFragment;
import app.guide.RestFragment;
import app.guide.StyleTestFragment;
import app.promo.DateUtils;
import app.promo.PrefsStore;
import app.promo.ViewUtils;
import app.session.WorkoutSession;
import app.workout.action.BaseWorkoutFragment;
import app.workout.action.InfoPage;
import app.workout.action.PausePage;
import app.workout.action.ReadyPage;
import app.workout.action.WorkoutActivity;
import app.workout3.WarmUpCoolDownManager;
import app.workout3.WorkoutDbUtils;
import app.workout3.WorkoutLoader;
import shared.LayoutIds;

/**
 * The workout run of one plan day (or of the workout passed as "workout_data"): the app's pages, the day's progress
 * kept in the plan after every action, the record saved in the workout database at the end, then the result page.
 */
public class LWDoActionActivity extends WorkoutActivity implements LayoutIds {
    /** Set when the user skips the ready or rest page; the next exercise page then shows its 3-2-1 countdown. */
    public static boolean isInitialized = false;

    private WorkoutVo workoutVo;
    private int level;
    private int day;
    private long startTime;

    public static boolean shouldShowCoachTip() {
        return PrefsStore.isEnableCoachTip(AppContext.getContext());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        isInitialized = false;
        startTime = System.currentTimeMillis();
        super.onCreate(bundle);
        if (workout == null) {
            finish();
        }
        // The rest and pause pages show this banner.
        BannerAdManager.getInstance().preloadPrimary(this);
    }

    @Override
    protected void onDestroy() {
        BannerAdManager.getInstance().releaseAds(this);
        super.onDestroy();
    }

    @Override
    public WorkoutVo getWorkout() {
        if (workoutVo == null) {
            level = ViewUtils.getCurrentLevel(this);
            day = ViewUtils.getCurrentDay(this);
            Object data = getIntent().getSerializableExtra("workout_data");
            if (data instanceof WorkoutVo) {
                workoutVo = (WorkoutVo) data;
            } else {
                WorkoutProgress2 progress = ViewUtils.getProgressMap(this).get(level + "-" + day);
                workoutVo = WarmUpCoolDownManager.INSTANCE.mergeWorkouts(WorkoutLoader.instance.getPlanWorkout(level, day),
                        WarmUpCoolDownManager.INSTANCE.getWarmUpWorkout(this, progress, level),
                        WarmUpCoolDownManager.INSTANCE.getCoolDownWorkout(this, progress, level));
            }
        }
        return workoutVo;
    }

    /** The day's saved progress (percent) when the day was left unfinished, so the run goes on where it stopped. */
    @Override
    public int getProgress() {
        WorkoutProgress2 progress = ViewUtils.getProgressMap(this).get(level + "-" + day);
        return progress != null && progress.progress < 100 ? progress.progress : 0;
    }

    @Override
    public boolean isAutoNext() {
        return false;
    }

    @Override
    protected WorkoutSession createWorkoutSession() {
        return WorkoutSession.create(this, this);
    }

    @Override
    protected boolean hasNextAction() {
        return true;
    }

    @Override
    protected void onWorkoutNext(boolean completed) {
        int size = workout.actionListVos.size();
        int progress = completed || size == 0 ? 100 : workout.getIndex() * 100 / size;
        ViewUtils.setDayProgress(this, level, day, progress);
    }

    @Override
    protected void onWorkoutFinished() {
        long endTime = System.currentTimeMillis();
        Workout record = new Workout(DateUtils.getDayStart(endTime), endTime, workout.getReps() * 1000L,
                workout.getExtraReps() * 1000L, level, level, day, workout.getIndex() + 1, workout.actionListVos.size(),
                completedCount, workout.getCalories(), 100);
        WorkoutDbUtils.saveWorkout(this, record);
        ViewUtils.recordProgress(this);
        Intent intent = new Intent(this, ExerciseResultNewActivity.class);
        intent.putExtra("dataList", new ArrayList<>(workout.actionListVos));
        intent.putExtra(ExerciseResultNewActivity.EXTRA_DURATION, endTime - startTime);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected BaseWorkoutFragment createChallengeFragment() {
        return new MyChallengeFragment();
    }

    @Override
    protected BaseWorkoutFragment createNormalFragment() {
        return new LikeActionFragment();
    }

    @Override
    protected InfoPage createInfoFragment() {
        return new QuitVideoAdFragment();
    }

    @Override
    protected PausePage createSkipFragment() {
        return new StyleTestFragment();
    }

    @Override
    protected ReadyPage createStartFragment() {
        return new ReadyFragment();
    }

    @Override
    protected app.workout.action.RestFragment createRestFragment() {
        // A newer banner to swap in (at most one load each 30 s).
        BannerAdManager.getInstance().preloadSecondary(this);
        return new RestFragment();
    }
}
