/*
 * Runs one exercise step of a workout on screen: it plays the step's animation frames, shows its
 * name, reps, duration, remaining time and position, and switches the layout between a timed or
 * previewing mode and a plain rep-count mode. bindData reads the mode flags, calls loadAction,
 * which resets the counters through resetState, and then starts a voice prompt whose callback
 * starts the timer. Each TimerEvent tick then runs the three-step countdown before advancing
 * progressIndex and elapsedTime and feeding voice cues to the prompter. Button clicks and step end
 * are reported only by posting EventBus events.
 */
package app.workout.action;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.widget.ActionPlayer;
import com.cylalor.workoutprocesslib.view.DebugTipPop;
import com.cylalor.workoutprocesslib.view.DialogSound;
import com.cylalor.workoutprocesslib.view.ProgressLayout;

import app.session.ActionState;
import app.workout.BaseVoicePrompter;
import workout.DebouncedClickListener;
import app.promo.DensityUtils;
import app.workout.ExerciseVoicePrompter;
import app.workout.SlideInAnimator;
import app.workout.WorkoutState;
import analytics.EventTracker;
import tts.provider.TtsManager;
import callback.NameListener;
import event.ActionEvent;
import event.ControlEvent;
import event.SkipEvent;
import event.TimerEvent;
import res.BuildFlags;
import res.ColorIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import org.greenrobot.eventbus.ThreadMode;

public class DoActionFragment extends BaseWorkoutFragment {
    /**
     * Read from isAutoStartEnabled in loadAction and passed to the prompter on each rep tick.
     */
    protected boolean autoStart = false;
    /**
     * Set from isSkipAllowed in bindData; together with isTimeBased it picks the layout and how
     * progress is counted.
     */
    protected boolean isPreviewing;
    protected boolean isTimeBased;

    /* Views */
    protected ConstraintLayout rootLayout;
    protected ImageView voiceButton;
    protected ImageView actionImage;
    protected View infoLayout;
    protected FloatingActionButton closeButton;
    protected TextView titleText;
    protected ProgressLayout progressLayout;
    protected TextView durationText;
    protected TextView remainingText;
    protected TextView repsText;
    protected TextView actionNameText;
    protected TextView counterText;
    protected TextView upcomingText;
    protected ImageView soundIcon;
    protected ImageView skipIcon;
    protected FloatingActionButton nextButton;
    protected View previousView;
    protected View replayView;
    protected View skipView;
    protected TextView countDownText;
    protected View hintView;
    protected ImageButton finishButton;
    protected View helpView;
    protected View soundView;
    protected View completeView;
    protected View tipsButton;

    /**
     * Countdown state: above zero means that digit is shown on the next step, zero means the
     * countdown just ended, and -1 means no countdown or already finished.
     */
    protected int countDown = 3;
    /**
     * Seconds or reps done in the current step; each change is copied to workoutData.elapsedTime
     * so the shared workout data sees the same value.
     */
    protected int elapsedTime;

    private DebugTipPop debugTipPop;
    /**
     * Only set back to false in bindData here.
     */
    protected boolean hasStarted = false;

    /**
     * Called for each newly loaded step so counters from the previous step cannot leak into it. A
     * time-based valid step gets countDown 3; a rep-based step with isCountDown false gets -1 and
     * skips the countdown.
     */
    private void resetState() {
        state = 10;
        progressIndex = 0;
        elapsedTime = 0;
        workoutData.elapsedTime = 0;
        countDown = (isTimeBased || isCountDown()) && isValidAction() ? 3 : -1;
    }

    private void loadAction() {
        // The prompter is created before the null check, so bindData can always call speakDelayed
        // on it even when the step data is missing.
        processor = createProgressCounter();
        autoStart = isAutoStartEnabled();
        isTimeBased = workoutData.isSecondsBased();
        ActionState currentState = workoutData.getCurrentState();
        ActionListVo currentAction = workoutData.getCurrentAction();
        // With no current state or action the method returns before resetState, leaving the views
        // and counters as they were.
        if (currentState == null || currentAction == null) return;
        if (titleText != null) {
            titleText.setText(currentState.name);
        }
        resetState();
        ActionFrames frames = workoutData.getFrames(workoutData.getCurrentAction().actionId);
        if (actionImage != null && frames != null) {
            // The animation only plays when both the image view and the frames for this action id
            // exist.
            actionPlayer = new ActionPlayer(getActivity(), actionImage, frames);
            actionPlayer.start();
            actionPlayer.setPaused(false);
        }
        if (actionNameText != null) {
            showActionName();
        }
        if (durationText != null) {
            showDuration();
        }
        if (remainingText != null) {
            showRemaining(elapsedTime);
        }
        if (counterText != null) {
            // Shows the one-based position; index 2 in a list of 10 reads "3/10".
            counterText.setText(workoutData.getIndex() + 1 + "/" + workoutData.actionListVos.size());
        }
        if (upcomingText != null) {
            showNextAction(currentState, currentAction);
        }
        if (repsText != null) {
            showReps(currentAction.time);
        }
    }

    /**
     * Marks the step change as going back by storing switch_direction 1 in the arguments before
     * posting the event; any exception, such as missing arguments, is printed and swallowed.
     */
    private void goPrevious() {
        if (!isDataReady()) return;
        EventTracker.logEvent(getActivity(), "运动页面-点击previous");
        try {
            getArguments().putInt("switch_direction", 1);
            org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent(false, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCountDown(int count) {
        new StringBuilder().append("onCountDownAnim: ").append(count);
        try {
            countDownText.setText(count + "");
            // The number slides in from a quarter of the screen height; a 2000-pixel screen gives
            // a 500-pixel travel.
            int travel = getActivity().getResources().getDisplayMetrics().heightPixels / 4;
            SlideInAnimator.createEntranceAnimator(countDownText, countDownText.getTextSize(), travel).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void postStopEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent());
    }

    protected void postNextEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ControlEvent());
    }

    protected void postReplayEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent(false, true));
    }

    protected void postSkipEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new SkipEvent());
    }

    protected void postForwardEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new SkipEvent());
    }

    protected void onPreviousClicked() {
        goPrevious();
    }

    /**
     * Flags the dialog as open right after showing it and clears the flag only in the dismiss
     * callback.
     */
    protected void showSoundDialog() {
        DialogSound dialog = new DialogSound(getActivity());
        dialog.setDismissListener(new DialogSound.SoundDialogListener() {
            @Override
            public void onChanged() {
            }

            @Override
            public void onDismiss() {
                setDialogState(false);
            }
        });
        dialog.show();
        setDialogState(true);
    }

    protected void postVoiceEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ControlEvent(true));
    }

    public void showActionName() {
        // In rep mode without preview the rep count is appended to the name inside an HTML font
        // tag, so "Squat" with time 12 shows as "Squat x 12" in the highlight colour; otherwise
        // only the name is shown.
        if (!isPreviewing && !isTimeBased) {
            ActionState currentState = workoutData.getCurrentState();
            int promptColorInt = Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(getActivity(), ColorIds.highlight)));
            String timesString = "<font color='" + promptColorInt + "'> x " + workoutData.getCurrentAction().time + "</font>";
            actionNameText.setText(Html.fromHtml(currentState.name + timesString));
        } else {
            actionNameText.setText(workoutData.getCurrentState().name);
        }
    }

    protected void showDuration() {
        // A time-based step of 30 shows "/30\"" with a seconds mark; a rep step of 12 shows "/12".
        durationText.setText("/" + workoutData.getCurrentAction().time + (isTimeBased ? "\"" : ""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes a count already done and shows what is left: time 30 and t 12 shows "18\"" in time
     * mode, or just 18 in rep mode.
     */
    protected void showRemaining(int t) {
        int duration = workoutData.getCurrentAction().time;
        remainingText.setText((duration - t) + (isTimeBased ? "\"" : ""));
    }

    protected void showNextAction(ActionState currentState, ActionListVo currentAction) {
        // The upcoming line is shown only for a timed state in a workout that is not
        // seconds-based, and then shows half the action time by integer division, so 15 gives "x
        // 7".
        boolean shouldUpcoming = currentState.isTimed && !workoutData.isSecondsBased();
        if (shouldUpcoming) {
            upcomingText.setVisibility(View.VISIBLE);
            int halfTime = currentAction.time / 2;
            String text = getPerformText();
            String upText = text + " x " + halfTime;
            upcomingText.setText(upText);
        } else {
            upcomingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any speech still playing once the view is gone.
        TtsManager.INSTANCE.stop(getActivity());
    }

    protected void showReps(int reps) {
        repsText.setText("x " + reps);
    }

    /**
     * On the first step previous and help are made INVISIBLE, which keeps their layout space; this
     * runs after bindData's visibility branch, so it overrides the VISIBLE set there.
     */
    protected void setClickListeners() {
        if (workoutData.getIndex() == 0) {
            if (previousView != null) {
                previousView.setVisibility(View.INVISIBLE);
            }
            if (helpView != null) {
                helpView.setVisibility(View.INVISIBLE);
            }
        }
        if (replayView != null) {
            replayView.setOnClickListener(new ButtonClickListener());
        }
        if (previousView != null) {
            previousView.setOnClickListener(new ButtonClickListener());
        }
        if (helpView != null) {
            helpView.setOnClickListener(new ButtonClickListener());
        }
        if (soundView != null) {
            soundView.setOnClickListener(new ButtonClickListener());
        }
        if (skipView != null) {
            skipView.setOnClickListener(new ButtonClickListener());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dismissDebugTip();
        } else {
            updateDebugTip();
        }
    }

    /**
     * Only acts in debug builds. The popup is created once, anchored 70dp above the bottom of the
     * action image, and then only its text is updated.
     */
    protected void updateDebugTip() {
        if (BuildFlags.debugMode) {
            if (debugTipPop == null) {
                debugTipPop = new DebugTipPop(getActivity());
                debugTipPop.showAsDropDown(actionImage, 0,
                        -DensityUtils.dp2px(getActivity(), 70.0F));
            }
            // In rep mode without preview the tip also shows the tick count; because onTimerEvent
            // calls this each tick in that mode, reaching 20 ticks posts a stop event and ends the
            // step.
            boolean shouldCount = !isTimeBased && !isPreviewing;
            debugTipPop.setTip(workoutData.currentUrl + (shouldCount ? " >>" + progressIndex : ""));
            if (shouldCount && progressIndex >= 20) {
                postStopEvent();
            }
        }
    }

    @Override
    protected void pauseTimer() {
        // Stops the progress ring animation along with the timer so it does not keep running while
        // paused.
        super.pauseTimer();
        if (progressLayout != null) {
            progressLayout.stop();
        }
    }

    @Override
    protected boolean isTimerEnabled() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void bindViews() {
        rootLayout = (ConstraintLayout) findViewSafe(ViewIds.ly_root);
        voiceButton = (ImageView) findViewSafe(ViewIds.iv_voice);
        actionImage = (ImageView) findViewSafe(ViewIds.iv_action);
        infoLayout = findViewSafe(ViewIds.ly_info);
        closeButton = (FloatingActionButton) findViewSafe(ViewIds.btn_close);
        titleText = (TextView) findViewSafe(ViewIds.tv_title);
        progressLayout = (ProgressLayout) findViewSafe(ViewIds.progress_layout);
        durationText = (TextView) findViewSafe(ViewIds.tv_duration);
        remainingText = (TextView) findViewSafe(ViewIds.tv_remaining);
        repsText = (TextView) findViewSafe(ViewIds.tv_reps);
        actionNameText = (TextView) findViewSafe(ViewIds.tv_action_name);
        counterText = (TextView) findViewSafe(ViewIds.tv_counter);
        upcomingText = (TextView) findViewSafe(ViewIds.tv_upcoming);
        soundIcon = (ImageView) findViewSafe(ViewIds.iv_sound);
        skipIcon = (ImageView) findViewSafe(ViewIds.iv_skip);
        nextButton = (FloatingActionButton) findViewSafe(ViewIds.btn_next);
        previousView = findViewSafe(ViewIds.btn_previous);
        replayView = findViewSafe(ViewIds.btn_replay);
        skipView = findViewSafe(ViewIds.btn_skip);
        countDownText = (TextView) findViewSafe(ViewIds.tv_count_down);
        hintView = findViewSafe(ViewIds.ly_hint);
        finishButton = (ImageButton) findViewSafe(ViewIds.btn_finish);
        helpView = findViewSafe(ViewIds.btn_help);
        soundView = findViewSafe(ViewIds.btn_sound);
        completeView = findViewSafe(ViewIds.ly_complete);
        progressBar = (ProgressBar) findViewSafe(ViewIds.progress_bar);
        progressContainer = (ViewGroup) findViewSafe(ViewIds.ly_progress);
        tipsButton = findViewSafe(ViewIds.btn_tips);
    }

    @Override
    public String getTitle() {
        return "DoAction";
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.fragment_do_action;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDebugTip();
    }

    @Override
    public void bindData() {
        super.bindData();
        hasStarted = false;
        // Without ready data nothing is bound, no prompt is spoken and the timer is not started
        // here.
        if (!isDataReady()) return;
        WorkoutState.INSTANCE.setState(1);
        applyStatusBarPadding(rootLayout);
        isPreviewing = isSkipAllowed();
        loadAction();
        if (closeButton != null) {
            if (BuildFlags.debugMode) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
        // Rep mode without preview hides the timing views and navigation and shows the finish,
        // help, sound and hint views; the other mode shows the reverse set.
        if (!isPreviewing && !isTimeBased) {
            if (infoLayout != null) infoLayout.setVisibility(View.GONE);
            if (progressLayout != null) progressLayout.setVisibility(View.INVISIBLE);
            if (durationText != null) durationText.setVisibility(View.GONE);
            if (remainingText != null) remainingText.setVisibility(View.GONE);
            if (previousView != null) previousView.setVisibility(View.GONE);
            if (replayView != null) replayView.setVisibility(View.GONE);
            if (skipView != null) skipView.setVisibility(View.GONE);
            if (nextButton != null) nextButton.setVisibility(View.GONE);
            if (completeView != null) completeView.setVisibility(View.VISIBLE);
            if (finishButton != null) finishButton.setVisibility(View.VISIBLE);
            if (helpView != null) helpView.setVisibility(View.VISIBLE);
            if (soundView != null) soundView.setVisibility(View.VISIBLE);
            if (hintView != null) hintView.setVisibility(View.VISIBLE);
        } else {
            if (infoLayout != null) infoLayout.setVisibility(View.VISIBLE);
            if (progressLayout != null) progressLayout.setVisibility(View.VISIBLE);
            if (durationText != null) durationText.setVisibility(View.VISIBLE);
            if (remainingText != null) remainingText.setVisibility(View.VISIBLE);
            if (previousView != null) previousView.setVisibility(View.VISIBLE);
            if (replayView != null) replayView.setVisibility(View.VISIBLE);
            if (skipView != null) skipView.setVisibility(View.VISIBLE);
            if (nextButton != null) nextButton.setVisibility(View.VISIBLE);
            if (completeView != null) completeView.setVisibility(View.GONE);
            if (finishButton != null) finishButton.setVisibility(View.GONE);
            if (helpView != null) helpView.setVisibility(View.GONE);
            if (soundView != null) soundView.setVisibility(View.GONE);
            if (hintView != null) hintView.setVisibility(View.GONE);
        }
        if (finishButton != null) {
            finishButton.setOnClickListener(new ButtonClickListener());
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new ButtonClickListener());
        }
        if (voiceButton != null) {
            // The voice button is only shown when the action has a non-empty name for this
            // context.
            if (TextUtils.isEmpty(workoutData.getActionName(getActivity()))) {
                voiceButton.setVisibility(View.GONE);
            } else {
                voiceButton.setVisibility(View.VISIBLE);
            }
            voiceButton.setOnClickListener(new ButtonClickListener());
        }
        if (soundIcon != null) {
            soundIcon.setOnClickListener(new ButtonClickListener());
        }
        if (skipIcon != null) {
            skipIcon.setOnClickListener(new ButtonClickListener());
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new ButtonClickListener());
        }
        if (tipsButton != null) {
            if (shouldShowTips()) {
                tipsButton.setVisibility(View.VISIBLE);
                tipsButton.setOnClickListener(new ButtonClickListener());
            } else {
                tipsButton.setVisibility(View.GONE);
            }
        }
        if (progressLayout != null) {
            progressLayout.setAutoProgress(isAutoProgress());
            // The ring counts four units per rep in preview rep mode, so time 10 with auto
            // progress gives max 39; otherwise the max is time minus one, so 30 seconds gives 29.
            if (isPreviewing && !isTimeBased) {
                progressLayout.setMaxProgress(workoutData.getCurrentAction().time * 4 - (isAutoProgress() ? 1 : 0));
            } else {
                progressLayout.setMaxProgress(workoutData.getCurrentAction().time - 1);
            }
            progressLayout.setCurrentProgress(0);
        }
        initProgressSegments(progressBar, progressContainer);
        setClickListeners();
        // Starts speaking at once; when speech ends the timer is resumed and the first countdown
        // digit (3) is shown, or the start cue is spoken when there is no countdown.
        processor.speakDelayed(getActivity(), 0, new BaseVoicePrompter.OnSpeakFinished() {
            @Override
            public void onFinished() {
                resumeTimer();
                if (countDown > 0) {
                    showCountDown(countDown);
                    countDown--;
                } else {
                    processor.speakStart(getActivity());
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissDebugTip();
    }

    @Override
    public void onNextClick() {
        showExitDialog();
    }

    /**
     * The ring is restarted only after the countdown is over, set one unit behind the current
     * count: elapsedTime 5 sets progress 4, and a fresh start sets -1.
     */
    @Override
    protected void resumeTimer() {
        super.resumeTimer();
        if (progressLayout != null && countDown <= 0) {
            int p = isPreviewing && !isTimeBased ? progressIndex : elapsedTime;
            progressLayout.setCurrentProgress(p - 1);
            progressLayout.start();
        }
    }

    /**
     * The following constant hooks are protected or public and not final, so subclasses can change
     * the behaviour by overriding them.
     */
    protected boolean isAutoStartEnabled() {
        return true;
    }

    protected boolean isCountDown() {
        return false;
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onTimerEvent(TimerEvent event) {
        super.onTimerEvent(event);
        try {
            if (state == 11) {
                return;
            }
            // The countdown shows 3 from bindData, then 2 and 1 on the next two ticks; on the
            // third tick countDown is 0, the digit is hidden, the speech callback runs
            // onCountDownFinished, and the same tick goes on to count progress.
            if (isTimeBased || isCountDown()) {
                if (countDown > 0) {
                    showCountDown(countDown);
                    countDown--;
                    return;
                } else if (countDown == 0) {
                    countDown = -1;
                    countDownText.setVisibility(View.GONE);
                    processor.speakThen(getActivity(), new NameListener() {
                        @Override
                        public void onDone(String name) {
                            onCountDownFinished();
                        }
                    });
                }
            }
            progressIndex++;
            if (progressLayout != null && !progressLayout.isRunning()) {
                progressLayout.start();
            }
            if (isTimeBased) {
                // Updates the display before incrementing, so the shown value trails by one. With
                // time 30, ticks run while elapsedTime is 0 to 29 and end at 30; the next tick
                // pauses the timer and posts the stop event.
                if (elapsedTime <= workoutData.getCurrentAction().time - 1) {
                    updateProgressUi();
                    elapsedTime++;
                    workoutData.elapsedTime = elapsedTime;
                    processor.announceBeat(getActivity(), elapsedTime, isPreviewing, isHintEnabled());
                } else {
                    updateProgressUi();
                    pauseTimer();
                    postStopEvent();
                }
            } else {
                // Rep mode hands the tick count to the prompter, which paces the reps and reports
                // progress through the listener.
                processor.announceStep(getActivity(), progressIndex, isPreviewing, autoStart,
                        isHintEnabled(), new BaseVoicePrompter.ProgressListener() {
                            @Override
                            public void onProgress(int p) {
                                if (isPreviewing) {
                                    elapsedTime = p - 1;
                                    updateProgressUi();
                                    // Only in preview, elapsedTime follows the reported progress
                                    // minus one, and the step ends once progress reaches time plus
                                    // one, so time 10 stops at 11.
                                    if (p >= workoutData.getCurrentAction().time + 1) {
                                        pauseTimer();
                                        postStopEvent();
                                    }
                                }
                            }
                        });
                if (!isPreviewing) {
                    updateDebugTip();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean shouldShowTips() {
        return true;
    }

    protected boolean isValidAction() {
        return true;
    }

    public boolean isAutoProgress() {
        return true;
    }

    protected String getPerformText() {
        return getActivity().getString(StringIds.perform);
    }

    protected BaseVoicePrompter createProgressCounter() {
        return new ExerciseVoicePrompter(workoutData);
    }

    /**
     * Debounced so quick repeated taps do not post several events. Several ids share actions: help
     * and previous both go back, sound and replay both post a replay event, and tips goes through
     * onRepeatClicked to the exit dialog.
     */
    private class ButtonClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            int id = v.getId();
            if (id == ViewIds.iv_voice) {
                postVoiceEvent();
            } else if (id == ViewIds.iv_sound) {
                showSoundDialog();
            } else if (id == ViewIds.iv_skip) {
                postNextEvent();
            } else if (id == ViewIds.btn_next) {
                postForwardEvent();
            } else if (id == ViewIds.btn_finish) {
                postStopEvent();
            } else if (id == ViewIds.btn_help || id == ViewIds.btn_previous) {
                onPreviousClicked();
            } else if (id == ViewIds.btn_sound) {
                postReplayEvent();
            } else if (id == ViewIds.btn_close) {
                postCloseEvent();
            } else if (id == ViewIds.btn_replay) {
                postReplayEvent();
            } else if (id == ViewIds.btn_skip) {
                postSkipEvent();
            } else if (id == ViewIds.btn_tips) {
                onRepeatClicked();
            }
        }
    }

    /**
     * Skipped in state 11 or when data is not ready. With auto progress on, the ring advances by
     * itself, so its value is set here only when auto progress is off.
     */
    protected void updateProgressUi() {
        if (state == 11) {
            return;
        }
        if (!isDataReady()) return;
        if (!isAutoProgress()) {
            if (progressLayout != null) {
                progressLayout.setCurrentProgress(elapsedTime);
            }
        }
        if (workoutData.getCurrentAction() != null) {
            showRemaining(elapsedTime);
        }
        if (progressBar != null) {
            // Adds the step's percentage to the bar's progress by integer division: progress 200,
            // elapsedTime 15 and time 30 gives 250. The action time must not be zero here.
            progressBar.setSecondaryProgress(progressBar.getProgress() + elapsedTime * 100 / workoutData.getCurrentAction().time);
        }
    }

    /**
     * The reference is cleared only when the popup was showing, so the next updateDebugTip builds
     * a new popup; if it was not showing, the old one is kept and reused.
     */
    protected void dismissDebugTip() {
        if (BuildFlags.debugMode) {
            if (debugTipPop != null && debugTipPop.isShowing()) {
                debugTipPop.dismiss();
                debugTipPop = null;
            }
        }
    }

    /**
     * Empty hook, called from the speech callback once the countdown has ended.
     */
    protected void onCountDownFinished() {
    }

    protected void onRepeatClicked() {
        onNextClick();
    }

    protected void postCloseEvent() {
        // Posts the same plain ActionEvent as postStopEvent.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent());
    }
}
