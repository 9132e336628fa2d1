/*
 * Hosts one workout session and switches its screens as fragments. onCreate prepares the window,
 * registers on the EventBus and calls initWorkout, which takes the WorkoutProcess from the
 * subclass and shows a first fragment. From then on, FragmentSwitchEvent subclasses delivered on
 * the main thread reach onSwitchFragEvent, which swaps fragments and keeps activeFragment and
 * previousFragment in step. It also calls tryFinishWorkout and completeExercise to record actions
 * and move the process's round index. Subclasses supply createWorkoutProcess, isCountdownRequired
 * and updateProgress, and may override the factory and flag hooks.
 */
package com.cylalor.workoutprocesslib.ui;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.ResumeState;
import com.cylalor.workoutprocesslib.config.AppConfig;
import com.cylalor.workoutprocesslib.event.ActionEvent;
import com.cylalor.workoutprocesslib.event.ChallengeFragmentEvent;
import com.cylalor.workoutprocesslib.event.ContinueExerciseEvent;
import com.cylalor.workoutprocesslib.event.FragmentSwitchEvent;
import com.cylalor.workoutprocesslib.event.NextExerciseEvent;
import com.cylalor.workoutprocesslib.event.PreviewFragmentEvent;
import com.cylalor.workoutprocesslib.event.QuitChallengeEvent;
import com.cylalor.workoutprocesslib.event.QuitExerciseEvent;
import com.cylalor.workoutprocesslib.event.RestEvent;
import com.cylalor.workoutprocesslib.event.ResultFragmentEvent;
import com.cylalor.workoutprocesslib.event.WatchBackEvent;
import com.cylalor.workoutprocesslib.event.WatchFragmentEvent;
import com.cylalor.workoutprocesslib.event.WatchStatusEvent;
import com.cylalor.workoutprocesslib.helper.ReporterHelper;
import com.cylalor.workoutprocesslib.model.WorkoutProcess;
import com.cylalor.workoutprocesslib.utils.ActivityUtils;
import com.cylalor.workoutprocesslib.utils.FragmentTransactionUtils;
import com.cylalor.workoutprocesslib.utils.WindowUtils;
import com.cylalor.workoutprocesslib.utils.WorkoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CommonDoActionActivity extends AppCompatActivity {

    /**
     * Counts recorded actions: raised by completeExercise, by tryFinishWorkout on the last
     * exercise and by quit action 1; saved as "state_count" and restored in initWorkout.
     */
    protected int roundCount;
    public WorkoutProcess workoutProcess;
    protected boolean isChallenge;
    /**
     * activeFragment is the one back presses go to and the one the next transaction replaces;
     * previousFragment is what a watch screen hides and WatchBackEvent shows again; doFragment
     * holds createResultFragment's result, not the exercise fragment.
     */
    protected BaseDoActionFragment previousFragment, currentFragment,
            doFragment, watchFragment,
            infoFragment,
            restFragment,
            //当前的Fragment
            activeFragment;

    protected Toolbar toolbar;

    private BaseDoActionFragment createCurrentFragment() {
        if (isChallenge) {
            return createChallengeFragment();
        } else {
            return createDoActionFragment();
        }
    }

    /**
     * Guard for code that reads the current exercise or detail; completeExercise and
     * onSaveInstanceState do nothing beyond it when this is false.
     */
    protected boolean isWorkoutReady() {
        return workoutProcess != null && workoutProcess.exercises != null && workoutProcess.getCurrentExercise() != null && workoutProcess.getCurrentDetail() != null;
    }

    public boolean isWatchFragmentEnabled() {
        return false;
    }

    public boolean shouldShowToolbar() {
        return false;
    }

    /**
     * @return if true, previous fragment show back
     */
    protected boolean shouldSkipWatchFragment() {
        // Read only in the WatchFragmentEvent branch: true leaves the previous fragment visible
        // under the watch fragment instead of hiding it.
        return false;
    }

    /**
     * Needs the layout to be set first, since it looks up R.id.toolbar; when it is skipped,
     * toolbar stays null and the show, hide and title methods do nothing.
     */
    public void setupToolbar() {
        if (shouldShowToolbar()) {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void completeExercise(boolean reset, boolean forwardJump) {
        // records the current action and moves to the adjacent exercise
        if (!isWorkoutReady()) {
            return;
        }
        if (workoutProcess.exercises.size() != 0) {
            // A positive rate records calories with the action; the default rate of 0 falls back
            // to recordAction.
            double calorieRate = getCalorieRate();
            if (calorieRate > 0) {
                workoutProcess.recordActionWithCalories(currentFragment.actionId, calorieRate);
            } else {
                workoutProcess.recordAction(currentFragment.actionId);
            }
            // Elapsed time is cleared so the next exercise starts timing from zero.
            workoutProcess.elapsedTime = 0L;
            roundCount++;
            if (forwardJump) {
                workoutProcess.setRoundIndex(workoutProcess.getRoundIndex() + 1);
            } else {
                // Going back from the first exercise gives -1, which is clamped back to 0, so the
                // user stays on exercise 0.
                workoutProcess.setRoundIndex(workoutProcess.getRoundIndex() - 1);
                if (workoutProcess.getRoundIndex() < 0) {
                    workoutProcess.setRoundIndex(0);
                }
            }
            // Progress is updated before save and commit, so the stored state matches what was
            // reported.
            updateProgress(false);
            workoutProcess.save(this);
            workoutProcess.commit();

        }
    }

    /**
     * Acts only when the round index is the last one, e.g. index 4 of 5 exercises: it records the
     * action, counts it, reports completed progress and calls onWorkoutFinished. It leaves the
     * index unchanged and does not save. Returning true tells callers not to move on or show a
     * rest screen.
     */
    protected boolean tryFinishWorkout(boolean forwardJump) {
        if (workoutProcess.getRoundIndex() == workoutProcess.exercises.size() - 1) {
            double calorieRate = getCalorieRate();
            if (calorieRate > 0) {
                workoutProcess.recordActionWithCalories(currentFragment.actionId, calorieRate);
            } else {
                workoutProcess.recordAction(currentFragment.actionId);
            }
            roundCount++;
            updateProgress(true);
            onWorkoutFinished();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empty by default; reached from tryFinishWorkout and from quit action 1.
     */
    protected void onWorkoutFinished() {
    }

    protected abstract WorkoutProcess createWorkoutProcess();

    protected BaseDoActionFragment createChallengeFragment() {
        return new ChallengeDoActionFragment();
    }

    protected BaseDoActionFragment createDoActionFragment() {
        return new DoActionFragment();
    }

    protected double getCalorieRate() {
        return 0;
    }

    protected Animation createTransitionAnimation(boolean fadeIn, int duration) {
        return null;
    }

    protected WatchInfoFragment createWatchFragment() {
        return new WatchInfoFragment();
    }

    public int getLayoutId() {
        return R.layout.wp_activity_lw_doaction;
    }

    protected InfoFragment createInfoFragment() {
        return new InfoFragment();
    }

    protected CountdownFragment createResultFragment() {
        return new CountdownFragment();
    }

    protected RestFragment createRestFragment() {
        return new RestFragment();
    }

    public void hideToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * If createWorkoutProcess returns null, it stops before any fragment exists, so activeFragment
     * stays null and a back press just finishes. On recreation it reads the keys written by
     * onSaveInstanceState; Bundle.getInt yields 0 for times that were not saved.
     */
    public void initWorkout(Bundle savedInstanceState) {
        isChallenge = isChallengeIntent();
        //抽象方法用于构建子项目
        workoutProcess = createWorkoutProcess();
        if (workoutProcess == null) {
            return;
        }
        if (savedInstanceState != null) {
            // restore
            roundCount = savedInstanceState.getInt("state_count");
            final int exerciseTime = savedInstanceState.getInt("state_exercise_time");
            workoutProcess.setExerciseTime(exerciseTime);
            final int restTime = savedInstanceState.getInt("state_rest_time");
            workoutProcess.setRestTime(restTime);
        }
        //创建一堆的Fragment
        currentFragment = createCurrentFragment();
        restFragment = createRestFragment();
        doFragment = createResultFragment();
        infoFragment = createInfoFragment();
        watchFragment = createWatchFragment();

        // A normal workout opens on the countdown/result fragment with rest-style bars; a
        // challenge opens straight on the exercise fragment.
        activeFragment = doFragment;
        if (isChallenge) {
            activeFragment = currentFragment;
            showSystemBars();
        } else {
            showSystemBarsForRest();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only the first screen is attached here; the other fragments are attached later by
        // replace or add transactions.
        FragmentTransactionUtils.addFragment(fragmentManager, activeFragment, activeFragment.getContainerId());
        ActivityUtils.setTransition(this, 0);
    }

    protected boolean isChallengeIntent() {
        if (getIntent() != null) {
            // A missing extra means not a challenge.
            return getIntent().getBooleanExtra("is_challenge", false);
        }
        return false;
    }

    protected abstract boolean isCountdownRequired();

    protected boolean isSoundEnabled() {
        return AppConfig.instance.isSoundOn();
    }

    protected boolean shouldSetFullscreen() {
        return true;
    }

    protected void exitActivity(boolean resultOk) {
        finish();
    }

    protected abstract void updateProgress(boolean completed);

    protected void setToolbarTitle(String name) {
        try {
            if (toolbar != null) {
                getSupportActionBar().setTitle(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void showSystemBars() {
        WindowUtils.setSystemBarsVisible(true, this);
    }

    protected void hideSystemBars() {
        WindowUtils.setSystemBarsVisible(false, this);
    }

    protected void showSystemBarsForRest() {
        WindowUtils.setSystemBarsVisible(true, this);
    }

    protected void hideSystemBarsForRest() {
        WindowUtils.setSystemBarsVisible(false, this);
    }

    public void showToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (activeFragment != null) {
            // The fragment decides what back means; finish is reached only when no fragment was
            // ever shown.
            activeFragment.handleBack();
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueExerciseEvent(ContinueExerciseEvent event) {

    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: fullscreen flags go on before setContentView, the toolbar lookup
        // needs the layout, and initWorkout runs last so fragments land in an inflated container.
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (shouldSetFullscreen()) {
            WindowUtils.applyFullscreen(getWindow());
        }
        // The check avoids the EventBus error on double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        try {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A layout id of 0 lets a subclass skip setContentView.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Paired with release in onDestroy.
        WorkoutManager.getInstance().init();
        setupToolbar();
        initWorkout(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WorkoutManager.getInstance().release();
        // Unregistered unconditionally, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
        ReporterHelper.instance.release(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes the up arrow to the same handling as the system back key, then still passes
            // the item to the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the keep-screen-on flag added in onResume; ResumeState.isResumed is a shared
        // static flag that mirrors the foreground state.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ResumeState.isResumed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitChallengeEvent(QuitChallengeEvent event) {
        // Action 2 records the current action and exits with a positive result. Action 1 records
        // it, counts it and finishes the workout without calling updateProgress. Any other value
        // exits without recording.
        switch (event.action) {
            case 2: {
                // record the current action, then leave with a result
                double calorieRate = getCalorieRate();
                if (calorieRate > 0) {
                    workoutProcess.recordActionWithCalories(currentFragment.actionId, calorieRate);
                } else {
                    workoutProcess.recordAction(currentFragment.actionId);
                }
                exitActivity(true);
                break;
            }
            case 1: {
                // record the current action and finish the workout
                double calorieRate = getCalorieRate();
                if (calorieRate > 0) {
                    workoutProcess.recordActionWithCalories(currentFragment.actionId, calorieRate);
                } else {
                    workoutProcess.recordAction(currentFragment.actionId);
                }
                roundCount++;
                onWorkoutFinished();
                break;
            }
            default:
                exitActivity(false);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitExerciseEvent(QuitExerciseEvent event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ResumeState.isResumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Overwrites the entry under the support FragmentManager's saved-fragment key after super
        // wrote it, so fragments are not rebuilt on recreation; initWorkout adds a fresh one
        // instead.
        outState.putParcelable("android:support:fragments", null);
        outState.putInt("state_count", roundCount);
        // Times are saved only for a ready workout; otherwise only the count is kept.
        if (isWorkoutReady()) {
            outState.putInt("state_exercise_time", workoutProcess.getExerciseTime());
            outState.putInt("state_rest_time", workoutProcess.getRestTime());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFragEvent(FragmentSwitchEvent event) {
        // Each branch runs its transaction first and then updates activeFragment, which the next
        // event uses as the fragment to replace.
        if (event instanceof ChallengeFragmentEvent) {
            //start challenge
            currentFragment = createCurrentFragment();
            FragmentTransactionUtils.replaceFragment(getSupportFragmentManager(), activeFragment, currentFragment, true);
            activeFragment = currentFragment;
            setToolbarTitle(workoutProcess.getCurrentDetail().name);
            showSystemBars();
        } else if (event instanceof WatchStatusEvent) {//Info Watch Status Fragment
            // Watch mode is off by default, so the watch fragment is usually added on top with
            // status 0. The screen under it is hidden and kept in previousFragment for
            // WatchBackEvent.
            if (isWatchFragmentEnabled()) {
                FragmentTransactionUtils.replaceFragment(getSupportFragmentManager(), activeFragment, infoFragment, false);
                activeFragment = infoFragment;
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("info_watch_status", 0);
                watchFragment.setArguments(bundle);

                FragmentTransactionUtils.addFragment(getSupportFragmentManager(), watchFragment, watchFragment.getContainerId());
                previousFragment = activeFragment;
                FragmentTransactionUtils.hideFragment(getSupportFragmentManager(), previousFragment);
                activeFragment = watchFragment;
            }
            hideToolbar();
            hideSystemBars();
        } else if (event instanceof RestEvent) {// commonactivity rest 之前的处理
            // Short-circuit: going backward never calls tryFinishWorkout. Going forward on the
            // last exercise finishes the workout and shows no rest screen. E.g. with 3 exercises,
            // forward at index 1 moves to 2 and slides in a new rest fragment with direction 0;
            // backward at index 0 stays at 0 and uses direction 1.
            boolean forward = ((RestEvent) event).forward;
            boolean skip = ((RestEvent) event).skip;
            if (!forward || !tryFinishWorkout(skip)) {
                completeExercise(skip, forward);
                restFragment = createRestFragment();
                FragmentTransactionUtils.replaceFragmentWithDirection(getSupportFragmentManager(), activeFragment, restFragment, true, forward ? 0 : 1);
                activeFragment = restFragment;
                hideToolbar();
                //隐藏相关的一些Widget
            }
            // Runs even when the workout just finished.
            hideSystemBarsForRest();
        } else if (event instanceof ResultFragmentEvent) {//Go DoActionFragment
            // Result and preview events are handled the same way: a fresh exercise fragment is
            // titled with the current detail's name.
            currentFragment = createCurrentFragment();
            FragmentTransactionUtils.replaceFragment(getSupportFragmentManager(), activeFragment, currentFragment, true);
            activeFragment = currentFragment;
            showToolbar();
            setToolbarTitle(workoutProcess.getCurrentDetail().name);
            showSystemBars();
        } else if (event instanceof PreviewFragmentEvent) {//Go DoActionFragment
            currentFragment = createCurrentFragment();
            FragmentTransactionUtils.replaceFragment(getSupportFragmentManager(), activeFragment, currentFragment, true);
            activeFragment = currentFragment;
            showToolbar();
            setToolbarTitle(workoutProcess.getCurrentDetail().name);
            showSystemBars();
        } else if (event instanceof NextExerciseEvent) {
            // Unless this was the last exercise, a new exercise fragment is swapped in first.
            // completeExercise then reads actionId from that new fragment and advances the index,
            // and a countdown/result fragment replaces it in the restFragment field.
            if (!tryFinishWorkout(false)) {
                currentFragment = createCurrentFragment();
                FragmentTransactionUtils.replaceFragment(getSupportFragmentManager(), activeFragment, currentFragment, true);
                //Record
                completeExercise(false, true);
                restFragment = createResultFragment();
                FragmentTransactionUtils.replaceFragment(getSupportFragmentManager(), currentFragment, restFragment, true);
                activeFragment = restFragment;
            }
            showSystemBars();
        } else if (event instanceof ActionEvent && activeFragment instanceof DoActionFragment) {
            int action = ((ActionEvent) event).action;
            int direction = 0;
            if (action == ActionEvent.ACTION_NEXT) { //下一个
                if (!tryFinishWorkout(false)) {//是否完成锻炼
                    completeExercise(false, true);
                } else {
                    return;
                }
            } else if (action == ActionEvent.ACTION_BACK) {
                completeExercise(false, false);
                direction = 1;
            }

            // This local shadows the doFragment field, which is left unchanged.
            BaseDoActionFragment doFragment = createDoActionFragment();
            FragmentTransactionUtils.replaceFragmentWithDirection(getSupportFragmentManager(), activeFragment, doFragment, true, direction);
            currentFragment = doFragment;
            activeFragment = currentFragment;
            showToolbar();
            setToolbarTitle(workoutProcess.getCurrentDetail().name);
            showSystemBars();
        } else if (event instanceof WatchFragmentEvent) {
            // A new watch fragment is built for every event, so status 1 (connected) or 0 is fixed
            // at creation.
            watchFragment = createWatchFragment();
            if (((WatchFragmentEvent) event).connected) {
                Bundle bundle = new Bundle();
                bundle.putInt("info_watch_status", 1);
                watchFragment.setArguments(bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("info_watch_status", 0);
                watchFragment.setArguments(bundle);
            }

            FragmentTransactionUtils.addFragment(getSupportFragmentManager(), watchFragment, watchFragment.getContainerId());
            previousFragment = activeFragment;
            if (!shouldSkipWatchFragment()) {
                FragmentTransactionUtils.hideFragment(getSupportFragmentManager(), previousFragment);
            }
            activeFragment = watchFragment;
            hideToolbar();
            hideSystemBars();
        } else if (event instanceof WatchBackEvent) {
            // The bars and toolbar come back only when returning to currentFragment or doFragment;
            // for other fragments only visibility and activeFragment are restored.
            FragmentTransactionUtils.removeFragment(getSupportFragmentManager(), watchFragment);
            FragmentTransactionUtils.showFragment(getSupportFragmentManager(), previousFragment);
            activeFragment = previousFragment;

            if (previousFragment == currentFragment) {
                showToolbar();
                showSystemBars();
            } else if (previousFragment == doFragment) {
                showSystemBarsForRest();
            }
        }
    }
}
