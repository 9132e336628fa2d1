/*
 * Hosts a workout session and swaps its pages (ready, exercise, rest, pause and info) in response
 * to EventBus events that those pages post. onCreate registers for events, enables the shared
 * CountdownTimer and calls initState. initState builds the session and one instance of each page,
 * then adds the ready page, or the exercise page directly for a challenge. onSwitchFragEvent
 * drives the flow: finishing an action books its reps, moves the session index and shows a fresh
 * rest page. ControlEvent and SkipEvent lay the info page over the current page, which StartEvent
 * later restores. currentFragment tracks the page on screen and previousFragment the one kept
 * beneath the info page.
 */
package app.workout.action;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.session.WorkoutSession;
import app.workout.CountdownTimer;
import app.workout.FragmentTransactions;
import app.workout.WorkoutPrefs;
import app.workout.StatusBarUtil;

import res.BuildFlags;
import res.LayoutIds;
import res.ViewIds;

import settings.SoundSettings;

import event.ActionEvent;
import event.BaseEvent;
import event.ControlEvent;
import event.FinishEvent;
import event.ReadyFinishEvent;
import event.NextEvent;
import event.ResultEvent;
import event.ResumeEvent;
import event.SkipEvent;
import event.SoundEvent;
import event.StartEvent;
import event.StartExerciseEvent;
import event.ToggleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tts.provider.TtsManager;

public abstract class WorkoutActivity extends AppCompatActivity {
    public WorkoutSession workout;
    /**
     * Number of actions finished; it is saved in onSaveInstanceState and restored in initState.
     */
    protected int completedCount;
    protected BaseWorkoutFragment exerciseFragment;
    protected BaseWorkoutFragment restFragment;
    protected BaseWorkoutFragment startFragment;
    protected BaseWorkoutFragment skipFragment;
    protected BaseWorkoutFragment infoFragment;
    protected BaseWorkoutFragment currentFragment;
    /**
     * Page kept under the info page; StartEvent brings it back.
     */
    protected BaseWorkoutFragment previousFragment;
    protected Toolbar toolbar;
    /**
     * Read from the "is_challenge" intent extra; selects ChallengeFragment instead of
     * DoActionFragment for exercise pages.
     */
    protected boolean isChallenge;

    private BaseWorkoutFragment createCurrentFragment() {
        return isChallenge ? createChallengeFragment() : createNormalFragment();
    }

    /**
     * False while the session, its list, or its current action or state is missing; callers skip
     * their work in that case.
     */
    protected boolean hasWorkoutData() {
        return this.workout != null &&
                this.workout.actionListVos != null &&
                this.workout.getCurrentAction() != null &&
                this.workout.getCurrentState() != null;
    }

    protected Animation createAnimation(boolean forward, int mode) {
        return null;
    }

    public boolean hasToolbar() {
        return false;
    }

    protected boolean isNotifyOnly() {
        return false;
    }

    public void setupToolbar() {
        if (hasToolbar()) {
            toolbar = findViewById(ViewIds.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * A positive value makes reps booking use addRepsWithWeight with this value instead of
     * addReps.
     */
    protected double getBonusTime() {
        return 0.0d;
    }

    /**
     * forward true moves forward one action; false moves back and clamps at index 0. fromUser is
     * not read.
     * Reps for the finished action are booked before the index changes, so they go to the action
     * that was shown.
     */
    public void moveToNextAction(boolean fromUser, boolean forward) {
        if (!hasWorkoutData()) return;
        if (this.workout.actionListVos.size() == 0) {
            return;
        }
        double bonusTime = getBonusTime();
        if (bonusTime > 0.0d) {
            workout.addRepsWithWeight(exerciseFragment.progressIndex, bonusTime);
        } else {
            workout.addReps(exerciseFragment.progressIndex);
        }
        // Elapsed time restarts for the next action, and completedCount rises for backward moves
        // too.
        workout.elapsedTime = 0;
        completedCount++;
        if (forward) {
            workout.setCurrentIndex(workout.getIndex() + 1);
        } else {
            workout.setCurrentIndex(workout.getIndex() - 1);
            if (workout.getIndex() < 0) {
                workout.setCurrentIndex(0);
            }
        }
        // onWorkoutNext runs before the session resets and prepares the new current action.
        onWorkoutNext(false);
        workout.reset(this);
        workout.prepareNext();
    }

    protected abstract boolean hasNextAction();

    protected boolean finishIfLast(boolean fromUser) {
        // Acts only on the last index. With 5 actions, index 4 books the reps, counts the action,
        // calls onWorkoutNext(true) and then onWorkoutFinished, and returns true. The index itself
        // is not moved and fromUser is not read.
        if (workout.getIndex() != workout.actionListVos.size() - 1) {
            return false;
        }
        double bonusTime = getBonusTime();
        if (bonusTime > 0.0d) {
            workout.addRepsWithWeight(exerciseFragment.progressIndex, bonusTime);
        } else {
            workout.addReps(exerciseFragment.progressIndex);
        }
        completedCount++;
        onWorkoutNext(true);
        onWorkoutFinished();
        return true;
    }

    protected void onWorkoutFinished() {
    }

    protected abstract void onWorkoutNext(boolean completed);

    protected abstract WorkoutSession createWorkoutSession();

    protected BaseWorkoutFragment createChallengeFragment() {
        return new ChallengeFragment();
    }

    protected BaseWorkoutFragment createNormalFragment() {
        return new DoActionFragment();
    }

    protected InfoPage createInfoFragment() {
        return new InfoPage();
    }

    public int getLayoutRes() {
        return LayoutIds.workoutLayout;
    }

    protected PausePage createSkipFragment() {
        return new PausePage();
    }

    protected ReadyPage createStartFragment() {
        return new ReadyPage();
    }

    protected RestFragment createRestFragment() {
        return new RestFragment();
    }

    public boolean isToolbarHidden() {
        return false;
    }

    public void hideToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void showToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public void initState(Bundle bundle) {
        // The challenge flag must be known before the exercise page is created below.
        isChallenge = isChallengeIntent();
        workout = createWorkoutSession();
        if (workout == null) return;
        // After recreation, the saved reps and extra time are added onto the new session; a key
        // that is absent reads as 0 and adds nothing.
        if (bundle != null) {
            completedCount = bundle.getInt("state_count");
            int reps = bundle.getInt("state_exercise_time");
            workout.addReps(reps);
            int extraReps = bundle.getInt("state_rest_time");
            workout.addExtra(extraReps);
        }
        exerciseFragment = createCurrentFragment();
        restFragment = createRestFragment();
        startFragment = createStartFragment();
        skipFragment = createSkipFragment();
        infoFragment = createInfoFragment();
        // Challenges skip the ready page and begin on the exercise page.
        currentFragment = startFragment;
        if (isChallenge) {
            currentFragment = exerciseFragment;
            enterImmersiveMode();
        } else {
            enterFullScreen();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransactions.addFragment(fragmentManager, currentFragment, currentFragment.getTitle());
        // Resets the extra-time use count that RestFragment compares with its limit, so it starts
        // at zero each time initState runs.
        WorkoutPrefs.setRestTimeCount(this, 0);
    }

    protected boolean shouldHideStatusBar() {
        return true;
    }

    protected boolean isChallengeIntent() {
        return getIntent() != null && getIntent().getBooleanExtra("is_challenge", false);
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected boolean isAudioEnabled() {
        return SoundSettings.INSTANCE.isEnabled();
    }

    /**
     * The base class ignores the flag and just finishes.
     */
    protected void exitWorkout(boolean z) {
        finish();
    }

    protected void setTitle(String title) {
        try {
            // toolbar is only set when hasToolbar() is true, so the action bar title is changed
            // only then; any exception is printed and ignored.
            if (this.toolbar != null) {
                getSupportActionBar().setTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void enterImmersiveMode() {
        StatusBarUtil.setStatusBarDarkMode(true, this);
    }

    protected void exitImmersiveMode() {
        StatusBarUtil.setStatusBarDarkMode(false, this);
    }

    protected void enterFullScreen() {
        StatusBarUtil.setStatusBarDarkMode(true, this);
    }

    protected void exitFullScreen() {
        StatusBarUtil.setStatusBarDarkMode(false, this);
    }

    @Override
    public void onBackPressed() {
        // Back is handled by the page on screen; RestFragment, for example, opens its exit dialog.
        if (currentFragment != null) {
            currentFragment.onNextClick();
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueExerciseEvent(ToggleEvent event) {
    }

    @Override
    @SuppressLint("InvalidWakeLockTag")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Volume keys control the music stream while this activity is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (shouldHideStatusBar()) StatusBarUtil.setTransparentStatusBar(getWindow());
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        try {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout must be set before setupToolbar looks up the toolbar and before initState
        // adds the first page into it.
        if (getLayoutRes() != 0) setContentView(getLayoutRes());
        CountdownTimer.getInstance().enable();
        setupToolbar();
        initState(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what onCreate started: the tick source, the event registration and speech.
        CountdownTimer.getInstance().disable();
        EventBus.getDefault().unregister(this);
        TtsManager.INSTANCE.stop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen is kept on only while the activity is in the foreground;
        // BuildFlags.keepScreenOn mirrors the window flag.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BuildFlags.keepScreenOn = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitChallengeEvent(ResultEvent event) {
        // 1 counts the current action and finishes, 2 counts it and exits
        switch (event.type) {
            case 1:
                double bonusTime = getBonusTime();
                if (bonusTime > 0.0d)
                    workout.addRepsWithWeight(exerciseFragment.progressIndex, bonusTime);
                else
                    workout.addReps(exerciseFragment.progressIndex);
                completedCount++;
                onWorkoutFinished();
                return;
            // Unlike case 1, this case does not add to completedCount.
            case 2:
                double bonusTime2 = getBonusTime();
                if (bonusTime2 > 0.0d)
                    workout.addRepsWithWeight(exerciseFragment.progressIndex, bonusTime2);
                else
                    workout.addReps(exerciseFragment.progressIndex);
                exitWorkout(true);
                return;
            default:
                exitWorkout(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitExerciseEvent(FinishEvent event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BuildFlags.keepScreenOn = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Drops the fragment manager's saved state so recreation does not restore old pages;
        // initState adds fresh ones instead.
        bundle.putParcelable("android:support:fragments", null);
        bundle.putInt("state_count", completedCount);
        if (hasWorkoutData()) {
            bundle.putInt("state_exercise_time", workout.getReps());
            bundle.putInt("state_rest_time", workout.getExtraReps());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFragEvent(BaseEvent event) {
        if (event instanceof ReadyFinishEvent) {
            // Exercise pages are created anew on each switch rather than reused.
            exerciseFragment = createCurrentFragment();
            FragmentTransactions.switchFragment(getSupportFragmentManager(), currentFragment, exerciseFragment, true);
            currentFragment = exerciseFragment;
            setTitle(workout.getCurrentState().name);
        } else if (event instanceof SkipEvent) {
            // With the toolbar hidden, the pause page replaces the current one. Otherwise the info
            // page is laid over the current page, which is saved in previousFragment.
            if (isToolbarHidden()) {
                FragmentTransactions.switchFragment(getSupportFragmentManager(), currentFragment, skipFragment, false);
                currentFragment = skipFragment;
            } else {
                Bundle args = new Bundle();
                args.putInt("info_watch_status", 0);
                infoFragment.setArguments(args);
                FragmentTransactions.addFragment(getSupportFragmentManager(), infoFragment, infoFragment.getTitle());
                previousFragment = currentFragment;
                // Hidden, not removed, so that StartEvent shows it again with its timer.
                FragmentTransactions.hideFragment(getSupportFragmentManager(), previousFragment);
                currentFragment = infoFragment;
            }
            hideToolbar();
            exitImmersiveMode();
            return;
        } else if (event instanceof ActionEvent) {
            ActionEvent actionEvent = (ActionEvent) event;
            boolean forward = actionEvent.forward;
            boolean fromUser = actionEvent.fromUser;
            // A forward finish on the last action ends the workout without showing a rest page.
            if (forward && finishIfLast(fromUser)) {
                exitFullScreen();
                return;
            }
            moveToNextAction(fromUser, forward);
            restFragment = createRestFragment();
            // Transition direction 0 is used for forward moves and 1 for backward moves.
            FragmentTransactions.switchFragmentWithDirection(getSupportFragmentManager(), currentFragment, restFragment, true, forward ? 0 : 1);
            currentFragment = restFragment;
            hideToolbar();
            exitFullScreen();
            return;
        } else if (event instanceof StartExerciseEvent || event instanceof ResumeEvent) {
            exerciseFragment = createCurrentFragment();
            FragmentTransactions.switchFragment(getSupportFragmentManager(), currentFragment, exerciseFragment, true);
            currentFragment = exerciseFragment;
            showToolbar();
            setTitle(workout.getCurrentState().name);
        } else if (event instanceof NextEvent) {
            // For an action that is not the last, the exercise page is shown, the index is
            // advanced, and then the ready page is shown and stored as both the current page and
            // the rest page.
            if (!finishIfLast(false)) {
                exerciseFragment = createCurrentFragment();
                FragmentTransactions.switchFragment(getSupportFragmentManager(), currentFragment, exerciseFragment, true);
                moveToNextAction(false, true);
                currentFragment = restFragment = createStartFragment();
                FragmentTransactions.switchFragment(getSupportFragmentManager(), exerciseFragment, restFragment, true);
            }
        } else if (event instanceof SoundEvent && (currentFragment instanceof DoActionFragment)) {
            // ACTION_NEXT advances (or finishes on the last action), ACTION_PREVIOUS steps back,
            // and any other value reloads the current action. direction then holds the transition
            // direction: 0 forward, 1 back.
            int direction = ((SoundEvent) event).action;
            if (direction == SoundEvent.ACTION_NEXT) {
                if (finishIfLast(false)) return;
                moveToNextAction(false, true);
                direction = 0;
            } else if (direction == SoundEvent.ACTION_PREVIOUS) {
                moveToNextAction(false, false);
                direction = 1;
            } else {
                direction = 0;
            }
            exerciseFragment = createNormalFragment();
            FragmentTransactions.switchFragmentWithDirection(getSupportFragmentManager(), currentFragment, exerciseFragment, true, direction);
            currentFragment = exerciseFragment;
            showToolbar();
            setTitle(workout.getCurrentState().name);
        } else if (event instanceof ControlEvent) {
            infoFragment = createInfoFragment();
            Bundle args;
            // The watching flag becomes info_watch_status 1, otherwise 0.
            if (((ControlEvent) event).watching) {
                args = new Bundle();
                args.putInt("info_watch_status", 1);
            } else {
                args = new Bundle();
                args.putInt("info_watch_status", 0);
            }
            infoFragment.setArguments(args);
            FragmentTransactions.addFragment(getSupportFragmentManager(), infoFragment, infoFragment.getTitle());
            previousFragment = currentFragment;
            // When isNotifyOnly() is true, the previous page stays visible under the info page.
            if (!isNotifyOnly()) {
                FragmentTransactions.hideFragment(getSupportFragmentManager(), previousFragment);
            }
            currentFragment = infoFragment;
            hideToolbar();
            exitImmersiveMode();
            return;
        } else if (event instanceof StartEvent) {
            // Restores the fragment saved before the info page; previousFragment must have been
            // set by a SkipEvent or ControlEvent first.
            // The info page goes, so that the next one is not added hidden under its tag.
            FragmentTransactions.popAndRemoveFragment(getSupportFragmentManager(), infoFragment);
            FragmentTransactions.popAndReplaceFragment(getSupportFragmentManager(), previousFragment);
            currentFragment = previousFragment;
            // Only restoring the exercise page falls through to enterImmersiveMode. Restoring the
            // ready page re-enters full screen, and other pages return with no mode change.
            if (previousFragment == exerciseFragment) {
                showToolbar();
            } else {
                if (previousFragment == startFragment) {
                    enterFullScreen();
                }
                return;
            }
        } else {
            return;
        }
        // Reached from the ReadyFinishEvent, StartExerciseEvent, ResumeEvent, NextEvent and
        // non-finishing SoundEvent branches, and from StartEvent when it restores the exercise
        // page.
        enterImmersiveMode();
    }
}
