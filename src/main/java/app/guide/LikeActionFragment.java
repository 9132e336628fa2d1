/*
 * Runs one workout action screen with like and dislike buttons for the current action, a
 * two-second stage overlay at stage changes, and a quit-reason screen behind the next button.
 * Stage checks go two ways: getStepType codes decide whether the overlay shows, and index
 * arithmetic on the warm-up and cool-down counts picks the path when it does not. Like state is
 * read from and written to DatabaseReset, keyed by workout id, current day plus one, action index
 * and action id. The base class's dialog state is set while a sound dialog, feedback screen or
 * quit-reason screen is open, and cleared on dismiss, on a matching result or in onResume.
 * bindViews must run before bindData, because the like setup uses the bound icons.
 */
package app.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalor.workoutprocesslib.view.DialogSound;

import app.data.WorkoutProgress2;
import app.workout.BaseVoicePrompter;
import app.workout.SlideInAnimator;
import app.workout.WorkoutEvents;
import app.workout.action.DoActionFragment;
import app.workout2.PerSideSpeaker;
import app.workout3.WarmUpCoolDownManager;
import analytics.DataLogger;
import analytics.EventTracker;
import tts.provider.TtsManager;
import app.promo.DatabaseReset;
import app.promo.ViewUtils;
import app.promo.RemoteFlags;
import app.promo.StatusBarUtil;
import app.promo.WorkoutUtils;
import ui.toast.TopMessage;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.DisLikeFeedbackActivity;
import fat.burnning.plank.fitness.loseweight.activity.LWDoActionActivity;
import fat.burnning.plank.fitness.loseweight.activity.QuitReasonActivity;

/**
 * Builds on DoActionFragment and reads its workoutData, countDownText and rootLayout directly.
 */
public class LikeActionFragment extends DoActionFragment {

    private ImageView likeIcon;
    private ImageView dislikeIcon;
    private ConstraintLayout mainContainer;
    private RelativeLayout completeLayout;
    private TextView completeText;
    /**
     * Set when the dislike feedback toast is shown, and read once by onResume to clear the dialog
     * state.
     */
    private boolean feedbackToastShown;

    @Override
    protected void showSoundDialog() {
        EventTracker.track(getActivity(), "MyDoActionFragment-运动界面点击声音");
        showSoundDialog3();
    }

    /**
     * Marks the dialog state as set once the sound dialog is showing, and clears it from the
     * dismiss callback, so the state stays set for as long as the dialog is open.
     */
    private void showSoundDialog3() {
        DialogSound dialog = new DialogSound(getActivity());
        dialog.setDismissListener(new DialogSound.SoundDialogListener() {
            @Override
            public void onDismiss() {
                setDialogState(false);
            }

            @Override
            public void onChanged() {
            }
        });
        dialog.show();
        setDialogState(true);
    }

    /**
     * Returns its argument unchanged.
     */
    private long workoutIdOf(long workoutId) {
        return workoutId;
    }

    /**
     * True only when getStepType returns 7 for the current index, warm-up count, cool-down count
     * and action count.
     */
    private boolean isExerciseStage() {
        int stepType = WorkoutProgress2.getStepType(
                workoutData.getIndex(),
                WarmUpCoolDownManager.INSTANCE.getWarmUpCount(),
                WarmUpCoolDownManager.INSTANCE.getCoolDownCount(),
                workoutData.actionListVos.size()
        );
        return stepType == 7;
    }

    /**
     * True only when getStepType returns 3 for the same inputs as isExerciseStage.
     */
    private boolean isWarmUpStage() {
        int stepType = WorkoutProgress2.getStepType(
                workoutData.getIndex(),
                WarmUpCoolDownManager.INSTANCE.getWarmUpCount(),
                WarmUpCoolDownManager.INSTANCE.getCoolDownCount(),
                workoutData.actionListVos.size()
        );
        return stepType == 3;
    }

    /**
     * Redraws both icons from the stored like state. Any state other than 0, 1 or 2 leaves both
     * icons as they were.
     */
    private void refreshLikeState() {
        if (!isDataReady()) {
            return;
        }

        long workoutId = workoutIdOf(workoutData.workoutVo.getWorkoutId());
        int day = ViewUtils.getCurrentDay(getActivity()) + 1;
        int index = workoutData.getIndex();
        int actionId = workoutData.getCurrentAction().actionId;

        switch (DatabaseReset.getLikeState(getActivity(), workoutId, day, index, actionId)) {
            // Returns early because the dislike icon has just been given its selected image, and
            // the shared line after the switch would overwrite it.
            case 2: // disliked
                likeIcon.setImageResource(R.drawable.ic_exe_like_g);
                dislikeIcon.setImageResource(R.drawable.ic_exe_dislike_selected);
                return;
            case 1: // liked
                likeIcon.setImageResource(R.drawable.ic_exe_like_selected);
                break;
            case 0: // none
                likeIcon.setImageResource(R.drawable.ic_exe_like_g);
                break;
            default:
                return;
        }
        dislikeIcon.setImageResource(R.drawable.ic_exe_dislike_g);
    }

    /**
     * Returns while the fragment is not added. The click listeners are attached whatever the
     * remote flag says, so they only take effect once the icons are visible.
     */
    private void setupLikeButtons() {
        if (!isAdded()) {
            return;
        }

        if (RemoteFlags.isHomePlanEnabled(getActivity())) {
            dislikeIcon.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dislike icon's space in the layout, while GONE removes the like
            // icon from it.
            dislikeIcon.setVisibility(View.INVISIBLE);
            likeIcon.setVisibility(View.GONE);
        }

        refreshLikeState();

        dislikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDataReady()) {
                    return;
                }

                playBounceAnimation(dislikeIcon);
                long workoutId = workoutIdOf(workoutData.workoutVo.getWorkoutId());
                int day = ViewUtils.getCurrentDay(getActivity()) + 1;
                int index = workoutData.getIndex();
                int actionId = workoutData.getCurrentAction().actionId;
                // The stored state is read again after the toggle, so the feedback screen opens
                // only when this tap leaves the action disliked (state 2), not when it clears a
                // dislike.
                DatabaseReset.toggleDislike(getActivity(), workoutId, day, index, actionId);
                refreshLikeState();

                if (DatabaseReset.getLikeState(getActivity(), workoutId, day, index, actionId) == 2) {
                    DisLikeFeedbackActivity.start(getActivity(), workoutId, day, index, actionId);
                    // Dialog state stays set while the feedback screen is open; it is cleared in
                    // onResume after the result toast is shown.
                    setDialogState(true);
                }
            }
        });

        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDataReady()) {
                    return;
                }

                playBounceAnimation(likeIcon);
                // Toggles the stored like and redraws. Unlike the dislike path, no feedback screen
                // follows.
                DatabaseReset.toggleLike(
                        getActivity(),
                        workoutIdOf(workoutData.workoutVo.getWorkoutId()),
                        ViewUtils.getCurrentDay(getActivity()) + 1,
                        workoutData.getIndex(),
                        workoutData.getCurrentAction().actionId
                );
                refreshLikeState();
            }
        });
    }

    /**
     * Scales the view up to 1.2 over 120 ms, then back to 1.0 over another 120 ms, for 240 ms in
     * all.
     */
    private void playBounceAnimation(final View view) {
        view.animate()
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setDuration(120)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // A ViewPropertyAnimator keeps its listener for later animations, so the
                        // listener is removed before the shrink starts. Otherwise the end of the
                        // shrink would start another grow, and the bounce would loop.
                        view.animate().setListener(null);
                        view.animate()
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .setDuration(120)
                                .start();
                    }
                })
                .start();
    }

    @Override
    public void showCountDown(int seconds) {
        try {
            // Shows the number and speaks it, then slides the text in toward a quarter of the
            // screen height. On a 2000 px tall display, the target is 500. Any exception, such as
            // from a detached fragment with no activity, is only printed.
            countDownText.setText(String.valueOf(seconds));
            TtsManager.INSTANCE.speakText(getActivity(), String.valueOf(seconds), true);
            int target = getActivity().getResources().getDisplayMetrics().heightPixels / 4;
            SlideInAnimator.createEntranceAnimator(countDownText, countDownText.getTextSize(), target).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }

        // The feedback request shows its toast whatever the result code is. The flag it sets is
        // read in onResume.
        if (requestCode == DisLikeFeedbackActivity.REQUEST_CODE) {
            TopMessage.showSuccess(getActivity(), mainContainer,
                    getString(R.string.toast_feedback_text, ""));
            feedbackToastShown = true;
        } else if (requestCode == 0x10 && resultCode == Activity.RESULT_OK) {
            setDialogState(false);
        }
    }

    /**
     * In the warm-up or exercise stage, shows the overlay with that stage's label and drops the
     * top padding, then waits 2000 ms. The stage is checked again when the delay ends, so if
     * neither check still holds, nothing is posted. Outside those stages, the overlay is hidden
     * and the status-bar padding comes back.
     */
    @Override
    protected void postStopEvent() {
        if (isWarmUpStage() || isExerciseStage()) {
            completeLayout.setVisibility(View.VISIBLE);
            if (isWarmUpStage()) {
                completeText.setText(getResources().getText(R.string.warm_up));
            }
            if (isExerciseStage()) {
                completeText.setText(getResources().getText(R.string.exercise_1));
            }

            if (rootLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rootLayout.setPadding(0, 0, 0, 0);
            }

            if (getActivity() != null) {
                TtsManager.INSTANCE.speakText(getActivity(), "", true);
            }

            // After the delay, a warm-up stage starts the workout again, while an exercise stage
            // runs the base stop handling.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isWarmUpStage()) {
                        WorkoutEvents.postStartEvent();
                    } else if (isExerciseStage()) {
                        LikeActionFragment.super.postStopEvent();
                    }
                }
            }, 2000);
        } else {
            completeLayout.setVisibility(View.GONE);
            if (rootLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rootLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
            }

            int index = workoutData.getIndex();
            int warmUpCount = WarmUpCoolDownManager.INSTANCE.getWarmUpCount();
            int coolDownCount = WarmUpCoolDownManager.INSTANCE.getCoolDownCount();
            int actionCount = workoutData.actionListVos.size();
            // Example: with 2 warm-up actions, 3 cool-down actions and 10 actions, indexes 0 and 1
            // are warm-up, indexes 7 to 9 are cool-down, and indexes 2 to 6 go to the base
            // handler. A count of 0 turns its check off.
            boolean inWarmUp = warmUpCount > 0 && index < warmUpCount;
            boolean inCoolDown = coolDownCount > 0 && index >= actionCount - coolDownCount;
            // A warm-up or cool-down index posts a start event instead of running the base stop
            // handling.
            if (inWarmUp || inCoolDown) {
                WorkoutEvents.postStartEvent();
            } else {
                super.postStopEvent();
            }
        }
    }

    @Override
    protected void postNextEvent() {
        // The base handling runs first. The next-action log is written only while the fragment is
        // still added.
        super.postNextEvent();
        if (isAdded()) {
            DataLogger.logNext(getActivity(),
                    WorkoutUtils.getWorkoutName(getActivity(), ViewUtils.getCurrentPlan(getActivity()), ViewUtils.getCurrentDay(getActivity())),
                    workoutData.getIndex());
        }
    }

    /**
     * Follows the same branches as postStopEvent with the base replay handling in their place. In
     * the overlay branch the timer is paused before the delay starts. The tracking event at the
     * end is sent on every path.
     */
    @Override
    protected void postReplayEvent() {
        if (isWarmUpStage() || isExerciseStage()) {
            completeLayout.setVisibility(View.VISIBLE);
            if (isWarmUpStage()) {
                completeText.setText(getResources().getText(R.string.warm_up));
            }
            if (isExerciseStage()) {
                completeText.setText(getResources().getText(R.string.exercise_1));
            }

            if (rootLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rootLayout.setPadding(0, 0, 0, 0);
            }

            if (getActivity() != null) {
                TtsManager.INSTANCE.speakText(getActivity(), "", true);
            }

            pauseTimer();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isWarmUpStage()) {
                        WorkoutEvents.postStartEvent();
                    } else if (isExerciseStage()) {
                        LikeActionFragment.super.postReplayEvent();
                    }
                }
            }, 2000);
        } else {
            completeLayout.setVisibility(View.GONE);
            if (rootLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rootLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
            }

            int index = workoutData.getIndex();
            int warmUpCount = WarmUpCoolDownManager.INSTANCE.getWarmUpCount();
            int coolDownCount = WarmUpCoolDownManager.INSTANCE.getCoolDownCount();
            int actionCount = workoutData.actionListVos.size();
            boolean inWarmUp = warmUpCount > 0 && index < warmUpCount;
            boolean inCoolDown = coolDownCount > 0 && index >= actionCount - coolDownCount;
            if (inWarmUp || inCoolDown) {
                WorkoutEvents.postStartEvent();
            } else {
                super.postReplayEvent();
            }
        }

        EventTracker.track(getActivity(), "运动界面-下一个动作");
    }

    @Override
    protected void postSkipEvent() {
        super.postSkipEvent();
        EventTracker.track(getActivity(), "DoActionActivity-运动页面暂停");
    }

    /**
     * In a warm-up or cool-down index, skips the base handling. It writes switch_direction 1 into
     * the arguments and posts a stop event instead.
     */
    @Override
    protected void onPreviousClicked() {
        int index = workoutData.getIndex();
        int warmUpCount = WarmUpCoolDownManager.INSTANCE.getWarmUpCount();
        int coolDownCount = WarmUpCoolDownManager.INSTANCE.getCoolDownCount();
        int actionCount = workoutData.actionListVos.size();
        boolean inWarmUp = warmUpCount > 0 && index < warmUpCount;
        boolean inCoolDown = coolDownCount > 0 && index >= actionCount - coolDownCount;
        if (inWarmUp || inCoolDown) {
            if (!isDataReady()) {
                // This early return also skips the tracking event at the end of the method.
                return;
            }

            EventTracker.track(getActivity(), "运动页面-点击previous");
            // getArguments() may throw or return null here; any failure is only logged, and the stop event is
            // still posted.
            try {
                if (getArguments() != null) {
                    getArguments().putInt("switch_direction", 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            WorkoutEvents.postStopEvent();
        } else {
            super.onPreviousClicked();
        }

        // Sent after both branches, unless the early return was taken.
        EventTracker.track(getActivity(), "运动界面-上一个动作");
    }

    /**
     * The base handling runs first. The voice log is written only while the fragment is added.
     */
    @Override
    protected void postVoiceEvent() {
        super.postVoiceEvent();
        if (isAdded()) {
            DataLogger.logVoice(getActivity(),
                    WorkoutUtils.getWorkoutName(getActivity(), ViewUtils.getCurrentPlan(getActivity()), ViewUtils.getCurrentDay(getActivity())),
                    workoutData.getIndex());
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // These five views are looked up after the base views are bound, and setupLikeButtons and
        // the stage overlay rely on them.
        likeIcon = (ImageView) findViewSafe(R.id.action_iv_like);
        dislikeIcon = (ImageView) findViewSafe(R.id.action_iv_dislike);
        mainContainer = (ConstraintLayout) findViewSafe(R.id.action_main_container);
        completeLayout = (RelativeLayout) findViewSafe(R.id.rl_complete);
        completeText = (TextView) findViewSafe(R.id.tv_what_complete);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the dialog state, so a later resume does not clear the state
        // again.
        if (feedbackToastShown) {
            feedbackToastShown = false;
            setDialogState(false);
        }
    }

    @Override
    public void bindData() {
        super.bindData();
        // Runs after the base data binding, so the icons show the stored state of the current
        // action.
        setupLikeButtons();
    }

    /**
     * Marks the dialog state as set before opening the quit-reason screen with request code 0x10.
     * If workoutData, its workout or its current action is missing, -1 is sent for that id. Any
     * exception is only printed.
     */
    @Override
    public void onNextClick() {
        try {
            setDialogState(true);
            long workoutId = -1L;
            int actionId = -1;
            if (workoutData != null) {
                if (workoutData.workoutVo != null) {
                    workoutId = workoutData.workoutVo.getWorkoutId();
                }
                if (workoutData.getCurrentAction() != null) {
                    actionId = workoutData.getCurrentAction().actionId;
                }
            }
            QuitReasonActivity.Companion.start(getActivity(), workoutId, actionId, 0x10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void applyStatusBarPadding(ViewGroup container) {
        if (container != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    @Override
    protected boolean isValidAction() {
        boolean initialized = LWDoActionActivity.isInitialized;
        LWDoActionActivity.isInitialized = false;
        return initialized;
    }

    @Override
    protected BaseVoicePrompter createProgressCounter() {
        // Builds the progress counter from this fragment's workoutData.
        return new PerSideSpeaker(workoutData);
    }
}
