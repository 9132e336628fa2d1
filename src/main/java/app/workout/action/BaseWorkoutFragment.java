/*
 * Abstract base for the screens of a running workout. Once the activity exists it binds views and
 * session data, and it keeps the fragment registered on EventBus while it has a view. It
 * coordinates a shared countdown timer, the action animation player and a voice prompter through a
 * three-value state field. Lifecycle callbacks, hiding and dialogs all lead into
 * pauseTimer/pauseAction and resumeTimer/resumeAction, and stateDone stops onPause and onResume
 * from touching playback while a dialog controls it. Subclasses supply the layout and title, find
 * views in bindViews, build the player and prompter in bindData, and override isTimerEnabled and
 * onTimerEvent for per-second logic.
 */
package app.workout.action;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.cylalor.workouthelper.widget.ActionPlayer;

import event.FinishEvent;
import event.TimerEvent;
import event.ToggleEvent;

import org.greenrobot.eventbus.ThreadMode;

import app.exitdialog.ExitDialogFragment;
import app.session.WorkoutSession;
import app.workout.BaseVoicePrompter;
import app.workout.CountdownTimer;
import app.workout.StatusBarUtil;

import workout.WorkoutManager;

import res.ColorIds;
import res.LayoutIds;
import res.ViewIds;

public abstract class BaseWorkoutFragment extends Fragment {

    /**
     * Hook for subclasses to look up views. onActivityCreated runs it before bindData, so bindData
     * can rely on the fields it sets.
     */
    public void bindViews() {
    }

    /**
     * Runs after the view exists and the activity is attached, so both findViewSafe and
     * getActivity return usable values here.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        bindViews();
        bindData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration starts at attach. onCreate and onCreateView register only when not already
        // registered, because EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A transit of -1 gets no animation. Otherwise the direction comes from the
        // "switch_direction" argument, or 0 when there are no arguments, and the hosting
        // WorkoutActivity builds the animation.
        if (transit == -1) {
            return null;
        }
        int direction = getArguments() != null ? getArguments().getInt("switch_direction") : 0;
        return createAnimation(enter, direction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Needed when the fragment gets a new view after onDestroyView has unregistered it, since
        // onAttach does not run again in that case.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the player and cancels the prompter's pending work before teardown, so neither
        // keeps running for a destroyed fragment.
        if (actionPlayer != null) {
            actionPlayer.stop();
        }
        if (processor != null) {
            processor.cancelPending();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Events stop with the view; onCreateView registers again if a new view is created.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Hiding pauses only the timer, not the action player, and sets paused. Showing again
        // resumes only the timer and sets ready, whatever the state was before, stateDone
        // included.
        if (isHidden) {
            pauseTimer();
            state = statePaused;
        } else {
            resumeTimer();
            state = stateReady;
        }
    }

    /**
     * Does nothing unless a subclass enables the timer. The base returns false, so screens that
     * don't override it never stop the shared CountdownTimer.
     */
    protected void pauseTimer() {
        if (!isTimerEnabled()) {
            return;
        }
        CountdownTimer.getInstance().stop();
    }

    /**
     * True only while attached and while the session has an action list, a current action and a
     * current state. Per-tick handlers check this before they read session data.
     */
    protected boolean isDataReady() {
        if (isAdded()) {
            if (workoutData != null && workoutData.actionListVos != null &&
                    workoutData.getCurrentAction() != null &&
                    workoutData.getCurrentState() != null) {
                return true;
            }
        }
        return false;
    }

    protected boolean isTimerEnabled() {
        return false;
    }

    /**
     * Returns null before onCreateView or after the view is destroyed. The result type is inferred
     * from the caller's assignment.
     */
    protected final <T extends View> T findViewSafe(int id) {
        if (getView() != null) {
            return getView().findViewById(id);
        }
        return null;
    }

    /**
     * Skipped while the activity is finishing-related check isHidden() holds or after stateDone.
     * Otherwise the screen is marked paused so that onResume knows to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        new StringBuilder().append("onPause: ").append(actionPlayer);
        if (isHidden()) {
            return;
        }
        // stateDone means a dialog has already paused playback and will resume it on dismiss, so
        // nothing changes here.
        if (state == stateDone) {
            return;
        }
        state = statePaused;
        pauseTimer();
        pauseAction();
    }

    protected Animation createAnimation(boolean enter, int direction) {
        if (getActivity() != null && getActivity() instanceof WorkoutActivity) {
            return ((WorkoutActivity) getActivity()).createAnimation(enter, direction);
        }
        return null;
    }

    public abstract String getTitle();

    public abstract int getLayoutId();

    @Override
    public void onResume() {
        super.onResume();
        new StringBuilder().append("onResume: ").append(actionPlayer);
        if (isHidden()) {
            return;
        }
        if (state == stateDone) {
            return;
        }
        // Only a pause recorded by onPause or onHiddenChanged triggers a resume. stateReady means
        // nothing was paused, and stateDone leaves the resume to the dialog.
        if (state == statePaused) {
            resumeTimer();
            resumeAction();
            state = stateReady;
        }
    }

    /**
     * Takes the session from the hosting WorkoutActivity, so workoutData stays null under any
     * other host. Both progress views are hidden until initProgressSegments makes them visible.
     */
    public void bindData() {
        if (getActivity() != null && getActivity() instanceof WorkoutActivity) {
            workoutData = ((WorkoutActivity) getActivity()).workout;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (progressContainer != null) {
            progressContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void onNextClick() {
    }

    /**
     * Delegates to the WorkoutActivity and answers false under any other host; isHintEnabled below
     * follows the same rule.
     */
    protected boolean isSkipAllowed() {
        if (getActivity() != null && getActivity() instanceof WorkoutActivity) {
            return ((WorkoutActivity) getActivity()).hasNextAction();
        }
        return false;
    }

    protected boolean isHintEnabled() {
        if (getActivity() != null && getActivity() instanceof WorkoutActivity) {
            return ((WorkoutActivity) getActivity()).isAudioEnabled();
        }
        return false;
    }

    protected void pauseAction() {
        if (actionPlayer != null) {
            actionPlayer.setPaused(true);
        }
    }

    protected void applyStatusBarPadding(ViewGroup container) {
        if (container == null) {
            return;
        }
        // From API 23 on, sets top padding equal to the status bar height and replaces the padding
        // on the other three sides with zero.
        if (Build.VERSION.SDK_INT >= 23) {
            container.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    /**
     * true enters stateDone and pauses the timer and the player; false resumes both and returns to
     * ready. onPause and onResume do nothing in stateDone, so the dialog's dismiss callback is
     * what restarts playback.
     */
    protected void setDialogState(boolean showing) {
        if (showing) {
            state = stateDone;
            pauseTimer();
            pauseAction();
        } else {
            resumeTimer();
            resumeAction();
            state = stateReady;
        }
    }

    protected boolean hasRecords() {
        // Uses the activity as the context, so it must run while the fragment is attached.
        int count = WorkoutManager.getInstance().getRecords(getActivity()).size();
        return count != 0;
    }

    protected void initProgressSegments(ProgressBar bar, ViewGroup container) {
        if (bar == null || container == null) {
            return;
        }
        // Posted to the bar so it runs on the UI thread after the current pass. It checks again
        // that the fragment is still attached, because detaching can happen in between.
        bar.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() == null || getContext() == null) {
                        return;
                    }
                    int actionCount = workoutData.actionListVos.size();
                    // Each action counts as 100 units. With 5 actions and index 2 the max is 500
                    // and the progress is 200, so two segments show as done.
                    bar.setMax(actionCount * 100);
                    bar.setProgress(workoutData.getIndex() * 100);
                    bar.setSecondaryProgress(0);
                    // From 20 actions on, no segments are drawn and the container only gets a
                    // plain background color.
                    if (actionCount >= 20) {
                        container.setBackgroundColor(ContextCompat.getColor(bar.getContext(), ColorIds.PROGRESS_BG));
                    } else {
                        // Segments split the screen width evenly: 1080 px over 7 actions gives 154
                        // px each, and the last takes 1080 - 6 × 154 = 156 px to absorb the
                        // rounding loss. A height of -1 is MATCH_PARENT.
                        int width = (int) (getResources().getDisplayMetrics().widthPixels / (float) actionCount);
                        for (int i = 0; i < actionCount; i++) {
                            View item = LayoutInflater.from(getActivity()).inflate(LayoutIds.PROGRESS_ITEM, null);
                            if (i == 0) {
                                item.setLayoutParams(new ViewGroup.LayoutParams(width, -1));
                                // Only the first segment hides its hint view.
                                View hint = item.findViewById(ViewIds.SEGMENT_HINT);
                                hint.setVisibility(View.GONE);
                            } else if (i == actionCount - 1) {
                                int remainder = getResources().getDisplayMetrics().widthPixels - (actionCount - 1) * width;
                                item.setLayoutParams(new ViewGroup.LayoutParams(remainder, -1));
                            } else {
                                item.setLayoutParams(new ViewGroup.LayoutParams(width, -1));
                            }
                            container.addView(item);
                        }
                    }
                    bar.setVisibility(View.VISIBLE);
                    container.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void showExitDialog() {
        try {
            // Playback is paused before the dialog shows, and the dialog's dismiss resumes it.
            setDialogState(true);
            ExitDialogFragment dialog = new ExitDialogFragment();
            // Dialog answers are sent on as events: a result becomes a ToggleEvent carrying the
            // choice, quit becomes FinishEvent() and snooze becomes FinishEvent(true).
            dialog.setListener(new ExitDialogFragment.ExitDialogListener() {
                @Override
                public void onResult(boolean confirmed) {
                    EventBus.getDefault().post(new ToggleEvent(confirmed));
                }

                @Override
                public void onQuit() {
                    EventBus.getDefault().post(new FinishEvent());
                }

                @Override
                public void onSnooze() {
                    EventBus.getDefault().post(new FinishEvent(true));
                }

                @Override
                public void dismiss() {
                    setDialogState(false);
                }
            });
            dialog.show(getFragmentManager(), "DialogExit");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes only if the player is not playing.
     */
    protected void resumeAction() {
        // Calling start and then setPaused(false) restarts a player that was stopped or paused.
        if (actionPlayer != null && !actionPlayer.isPlaying()) {
            actionPlayer.start();
            actionPlayer.setPaused(false);
        }
    }

    /**
     * Uses the same gate as pauseTimer, then restarts the CountdownTimer singleton that every
     * timer-enabled screen shares.
     */
    protected void resumeTimer() {
        if (!isTimerEnabled()) {
            return;
        }
        CountdownTimer.getInstance().startDefault();
    }

    /**
     * Delivered on the main thread. Subclasses override it and call super to run their per-second
     * logic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerEvent(TimerEvent event) {
        new StringBuilder("onTimerEvent: ").append(event.value);
    }

    protected ActionPlayer actionPlayer;
    protected ProgressBar progressBar;
    protected BaseVoicePrompter processor;
    /**
     * Lifecycle states: ready while running, paused after onPause or hiding, and done while a
     * dialog controls playback.
     */
    protected final int stateReady = 10;
    protected final int statePaused = 11;
    protected final int stateDone = 12;
    protected int state = stateReady;
    protected ViewGroup progressContainer;
    protected WorkoutSession workoutData;
    /**
     * Tick counter that subclasses advance; ChallengeFragment copies it into the session's
     * elapsedTime.
     */
    protected int progressIndex;
}
