/*
 * Runs a timed plank challenge screen on top of ChallengeFragment, either counting up with no
 * limit or counting down from a stored target duration. getLayoutId reads the stored challenge
 * time and best record, then chooses one of three layouts. bindData later loads the last and
 * weekly records and wires the views. Each timer tick goes through onTimerEvent, which advances
 * elapsedSeconds and then calls updateChallengeViews and playVoicePrompt. Those two pick the next
 * record to beat, update the goal icons, fade the background colour and speak prompts as each
 * record draws near. finishExercise stores the elapsed time when the exercise completes or is quit
 * after at least one second.
 */
package app.guide;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalor.workoutprocesslib.view.DialogSound;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.widget.ActionPlayer;

import app.workout.action.ChallengeFragment;
import app.workout.action.WorkoutActivity;
import app.workout.BaseVoicePrompter;
import app.workout.SlideInAnimator;
import app.workout.TimeFormatter;
import app.workout2.CountdownSpeaker;
import app.exitdialog.ExitDialogFragment;
import app.ui.UiUtils;
import analytics.EventTracker;
import tts.provider.TtsManager;
import app.promo.DateUtils;
import analytics.EventLogger;
import app.promo.FontManager;
import app.promo.PrefsStore;
import app.promo.StatusBarUtil;
import flags.BuildFlags;
import event.TimerEvent;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.views.MySwipeView;

public class MyChallengeFragment extends ChallengeFragment {

    /**
     * All-time best in seconds, read in getLayoutId; a value of zero or less means no record
     * exists yet (isNoRecord).
     */
    private int bestRecord = 0;

    private TextView tvGoal;
    private TextView tvCreatingNewRecord;
    private ImageView ivGoalLastCal2, ivGoalLast2, ivGoalLastCal, ivGoalLast, ivGoal, ivGoalNext, ivGoalNextCal,
            ivGoalNext2, ivGoalNextCal2, ivAction;
    private MySwipeView swipeView2;
    /**
     * The following flags are derived once in getLayoutId or bindData and then only read. Every
     * tick branches on them to choose which record is the current target.
     */
    private boolean isBestEqualsWeek;
    private boolean isBestIsLast;
    private boolean isNewUser;
    private boolean isNoRecord;
    /**
     * True when the weekly best is zero or equals the last result, so it is no separate milestone
     * between the last and best records.
     */
    private boolean isWeekRecordUnset;

    private int weekRecord = 0;
    private int lastRecord = 0;

    /**
     * Sets the dialog state flag before showing the exit dialog, and clears it again in dismiss.
     */
    private void showQuitDialog() {
        setDialogState(true);
        ExitDialogFragment exitDialogFragment = new ExitDialogFragment();
        exitDialogFragment.setListener(new ExitDialogFragment.ExitDialogListener() {
            @Override
            public void onQuit() {
                int reason;
                // Quitting after at least one second passes code 2, which finishExercise records.
                // Quitting earlier passes 0, which records nothing.
                if (elapsedSeconds >= 1) {
                    reason = 2;
                } else {
                    reason = 0;
                }
                finishExercise(reason);
            }

            @Override
            public void onResult(boolean rated) {

            }

            @Override
            public void onSnooze() {
                int reason;
                if (elapsedSeconds >= 1) {
                    reason = 2;
                } else {
                    reason = 0;
                }
                // Snooze posts the result with the same reason codes but does not go through
                // finishExercise, so no challenge time is stored here.
                postResult(reason, true);
            }

            @Override
            public void dismiss() {
                setDialogState(false);
            }
        });
        exitDialogFragment.show(getFragmentManager(), "DialogExit");
    }

    private void hideProgressViews() {
        // Takes the workout model from the host activity first, because setupViews reads
        // workoutData right after this call.
        if (getActivity() != null && getActivity() instanceof WorkoutActivity) {
            workoutData = ((WorkoutActivity)getActivity()).workout;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (progressContainer != null) {
            progressContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void setupViews() {
        hideProgressViews();
        // Marks the fragment active; onTimerEvent ignores ticks while state is 11.
        state = 10;
        applyStatusBarPadding(indicatorContainer);
        if (closeButton != null) {
            if (showsHelpButton()) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(this);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
        if (timeText != null) {
            // Shows zero elapsed time against the full target duration, formatted from
            // milliseconds.
            updateTimeText("00:00", TimeFormatter.formatDuration(getDurationSeconds()*1000));
        }
        if (soundButton != null) {
            soundButton.setOnClickListener(this);
        }
        if (totalTimeTextView != null) {
            totalTimeTextView.setText(workoutData.getCurrentState().name);
        }
        ActionFrames actionFrames = workoutData.getFrames(workoutData.getCurrentAction().actionId);
        if (actionFrames != null) {
            if (actionImage != null) {
                // The frame player is created only when frames exist for the current action and an
                // image view is present.
                actionPlayer = new ActionPlayer(getActivity(), actionImage, actionFrames);
                actionPlayer.start();
                actionPlayer.setPaused(false);
            }
        }

        if (swipeView != null) {
            swipeView.setSwipeListener(this);
        }
        if (progressLayout != null) {
            progressLayout.setAutoProgress(isAutoProgress());
            // With auto progress, the maximum is one less than the duration. For example, 60
            // seconds gives a maximum of 59.
            progressLayout.setMaxProgress(getDurationSeconds() - (isAutoProgress() ? 1 : 0));
            progressLayout.setCurrentProgress(0);
        }
        if (infoButton != null) {
            // The info button, which showTips fills, is visible only in debug builds.
            infoButton.setVisibility(BuildFlags.debug ? View.VISIBLE : View.GONE);
            infoButton.setOnClickListener(this);
        }

        // Must run after workoutData is set, because the CountdownSpeaker is built from it;
        // onTimerEvent casts processor back to that type.
        processor = createWorkoutProcessor();


    }

    private void openSoundDialog() {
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
        // Marks the dialog state after show; the dismiss callback clears it.
        setDialogState(true);
    }

    private void applyTypeface(TextView textView) {
        if (isAdded() && textView != null) {
            Typeface font = FontManager.getInstance().getTypeface(getActivity());
            textView.setTypeface(font);
        }
    }

    /**
     * Speaks at most one prompt per tick, ten seconds before a target record and again when it is
     * reached. The three branches are tried in order: last, week, best. Example with last 60, week
     * 90, best 120: at 50 s it speaks the last-record prompt, and at 60 s it speaks good job. At
     * 80 s it speaks the week prompt and at 90 s you can do. At 110 s it speaks the best prompt
     * and at 120 s you can do.
     */
    private void playVoicePrompt() {
        if (isAdded() && getActivity() != null) {
            try {
                if (elapsedSeconds <= lastRecord) {
                    // A last record of 20 seconds or less is still taken by this branch, so
                    // nothing is spoken while elapsed is at or below it.
                    if (lastRecord > 20) {
                        if (elapsedSeconds == lastRecord - 10) {
                            ((CountdownSpeaker) processor).speakDelayedText(getActivity(), getString(R.string.tts_last_record), false, 0L);
                        } else if (elapsedSeconds == lastRecord) {
                            // When the last result was also the best, reaching it is encouragement
                            // to go on, not praise.
                            if (!isBestIsLast) {
                                ((CountdownSpeaker) processor).speakDelayedText(getActivity(), getString(R.string.good_job), false, 0L);
                            } else {
                                ((CountdownSpeaker) processor).speakDelayedText(getActivity(), getString(R.string.tts_you_can_do), false, 0L);
                            }
                        }
                    }
                } else if (!isWeekRecordUnset && !isBestEqualsWeek && elapsedSeconds <= weekRecord && weekRecord > lastRecord + 20) {
                    if (elapsedSeconds == weekRecord - 10) {
                        ((CountdownSpeaker) processor).speakDelayedText(getActivity(), getString(R.string.tts_week_record), false, 0L);
                    } else if (elapsedSeconds == weekRecord) {
                        ((CountdownSpeaker) processor).speakDelayedText(getActivity(), getString(R.string.tts_you_can_do), false, 0L);
                    }
                } else if (elapsedSeconds <= bestRecord && bestRecord > lastRecord + 20 &&
                        (isBestEqualsWeek || bestRecord > weekRecord + 20)) {
                    if (elapsedSeconds == bestRecord - 10) {
                        ((CountdownSpeaker) processor).speakDelayedText(getActivity(), getString(R.string.tts_best_record), false, 0L);
                    } else if (elapsedSeconds == bestRecord) {
                        ((CountdownSpeaker) processor).speakDelayedText(getActivity(), getString(R.string.tts_you_can_do), false, 0L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Despite the names, both arguments are resolved colour ints, not resource ids. ArgbEvaluator
     * blends each channel, so the fade passes through intermediate colours rather than stepping
     * through raw int values.
     */
    private void animateBackground(int fromColorId, int toColorId) {
        if (isAdded() && indicatorContainer != null) {
            try {
                ObjectAnimator colorFade = ObjectAnimator.ofInt(indicatorContainer, "BackgroundColor", fromColorId, toColorId);
                colorFade.setDuration(2000);
                colorFade.setEvaluator(new ArgbEvaluator());
                colorFade.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The timer text scales at once, and the background fade starts one second later on the
     * indicator container's message queue.
     */
    private void animateBackgroundDelayed(final int fromColorId, final int toColorId, boolean isLast){
        playScaleAnimation(isLast);
        indicatorContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateBackground(fromColorId, toColorId);
            }
        }, 1000);
    }

    private void playScaleAnimation(boolean isLast) {
        if (isAdded() && timeText != null) {
            try {
                ScaleAnimation animScale = (ScaleAnimation) AnimationUtils.loadAnimation(getActivity(),
                        !isLast? R.anim.anim_scale : R.anim.anim_scale_repeat);
                animScale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }
                });

                timeText.startAnimation(animScale);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        swipeView2 = (MySwipeView) findViewSafe(R.id.my_challenge_swipe_view);
        tvGoal = (TextView) findViewSafe(R.id.challenge_tv_goal);
        tvCreatingNewRecord = (TextView) findViewSafe(R.id.challenge_tv_creating_new_record);
        ivGoalLastCal2 = (ImageView) findViewSafe(R.id.challenge_iv_goal_last_cal_2);
        ivGoalLast2 = (ImageView) findViewSafe(R.id.challenge_iv_goal_last_2);
        ivGoalLastCal = (ImageView) findViewSafe(R.id.challenge_iv_goal_last_cal);
        ivGoalLast = (ImageView) findViewSafe(R.id.challenge_iv_goal_last);
        ivGoal = (ImageView) findViewSafe(R.id.challenge_iv_goal);
        ivGoalNext = (ImageView) findViewSafe(R.id.challenge_iv_goal_next);
        ivGoalNextCal = (ImageView) findViewSafe(R.id.challenge_iv_goal_next_cal);
        ivGoalNext2 = (ImageView) findViewSafe(R.id.challenge_iv_goal_next_2);
        ivGoalNextCal2 = (ImageView) findViewSafe(R.id.challenge_iv_goal_next_cal_2);
        ivAction = (ImageView) findViewSafe(R.id.my_challenge_iv_action);
    }

    /**
     * Picks the record currently being chased and sets the goal label, icon and side markers. The
     * colour fade fires only on the exact tick a record is passed. Example with last 30, week 60,
     * best 90: at 10 s the target is the last record. At 30 s it switches to the week record and
     * fades bg_1 to bg_2. At 60 s it switches to the best record and fades bg_2 to bg_3. At 90 s
     * it shows a new record and fades bg_3 to bg_4.
     */
    protected void updateChallengeViews() {
        String totalTime = "";
        String currentTime;
        // In this mode the time counts up with no limit. With no best record, the total stays
        // empty and only elapsed time is shown.
        if (isNewUser) {
            if (!isNoRecord) {
                if (elapsedSeconds < bestRecord) {
                    // The best record becomes the target once the week record has been passed. If
                    // there is no separate week milestone, it becomes the target once the last
                    // record has been passed.
                    if ((!isWeekRecordUnset && elapsedSeconds >= weekRecord) ||
                            ((isBestEqualsWeek || isWeekRecordUnset) && elapsedSeconds >= lastRecord)) {
                        tvGoal.setText(R.string.best_record);
                        ivGoal.setImageResource(R.drawable.ic_challenge_current_blue);
                        totalTime = DateUtils.formatSeconds(bestRecord);
                        // The second trailing marker appears only when a distinct week milestone
                        // lies behind.
                        if (!isBestEqualsWeek && !isWeekRecordUnset) {
                            ivGoalLast2.setVisibility(View.VISIBLE);
                            ivGoalLastCal2.setVisibility(View.VISIBLE);
                        }
                        ivGoalNextCal.setImageResource(R.drawable.ic_challenge_flag);
                        ivGoalNext2.setVisibility(View.INVISIBLE);
                        ivGoalNextCal2.setVisibility(View.INVISIBLE);
                        ivGoalLast.setVisibility(View.VISIBLE);
                        ivGoalLastCal.setVisibility(View.VISIBLE);

                        // This equality holds only on the tick the record is crossed, so the fade
                        // runs once.
                        if (elapsedSeconds == weekRecord || elapsedSeconds == lastRecord) {
                            int fromColorId;
                            if (elapsedSeconds == weekRecord) {
                                fromColorId = getResources().getColor(R.color.challenge_bg_2);
                            } else {
                                fromColorId = getResources().getColor(R.color.challenge_bg_1);
                            }
                            int toColorId = getResources().getColor(R.color.challenge_bg_3);
                            animateBackgroundDelayed(fromColorId, toColorId, false);
                        }
                    } else {
                        if (elapsedSeconds < lastRecord) {
                            // If the last record is zero, nothing here is updated and the goal
                            // views keep their earlier state.
                            if (lastRecord > 0) {
                                totalTime = DateUtils.formatSeconds(lastRecord);
                                tvGoal.setText(R.string.last_time_plank);
                                ivGoal.setImageResource(R.drawable.ic_challenge_current_purple);
                                indicatorContainer.setBackgroundColor(getResources().getColor(R.color.challenge_bg_1));
                            }
                        } else {
                            totalTime = DateUtils.formatSeconds(weekRecord);
                            tvGoal.setText(R.string.best_of_the_week);
                            ivGoal.setImageResource(R.drawable.ic_challenge_current_orange);
                            ivGoalLast.setVisibility(View.VISIBLE);
                            ivGoalLastCal.setVisibility(View.VISIBLE);

                            if (elapsedSeconds == lastRecord) {
                                ivGoalNextCal2.setImageResource(R.drawable.ic_challenge_flag);

                                int fromColorId = getResources().getColor(R.color.challenge_bg_1);
                                int toColorId = getResources().getColor(R.color.challenge_bg_2);
                                animateBackgroundDelayed(fromColorId, toColorId, false);
                            }
                        }
                    }
                } else {
                    // At or past the best, the header shows the running time as the new best. The
                    // goal label is replaced by the new-record text.
                    totalTimeTextView.setText(getString(R.string.best_record) + " " + UiUtils.formatDuration(elapsedSeconds));
                    tvCreatingNewRecord.setVisibility(View.VISIBLE);
                    tvGoal.setVisibility(View.INVISIBLE);

                    ivGoal.setImageResource(R.drawable.ic_challenge_newrecord);
                    ivGoalNext.setVisibility(View.INVISIBLE);
                    ivGoalNextCal.setVisibility(View.INVISIBLE);
                    if (!isBestIsLast) {
                        ivGoalLast2.setVisibility(View.VISIBLE);
                        ivGoalLastCal2.setVisibility(View.VISIBLE);
                    }
                    ivGoalNextCal.setImageResource(R.drawable.ic_challenge_flag);
                    ivGoalNext2.setVisibility(View.INVISIBLE);
                    ivGoalNextCal2.setVisibility(View.INVISIBLE);
                    ivGoalLast.setVisibility(View.VISIBLE);
                    ivGoalLastCal.setVisibility(View.VISIBLE);

                    if (elapsedSeconds == bestRecord) {
                        int fromColorId, toColorId;
                        // The fade starts from the colour the background already has: bg_1 if the
                        // last result was the best, otherwise bg_3 after the best-record phase.
                        if (isBestIsLast) {
                            fromColorId = getResources().getColor(R.color.challenge_bg_1);
                        } else {
                            fromColorId = getResources().getColor(R.color.challenge_bg_3);
                        }
                        toColorId = getResources().getColor(R.color.challenge_bg_4);
                        animateBackgroundDelayed(fromColorId, toColorId, true);
                    }
                }
            }
            currentTime = DateUtils.formatSeconds(elapsedSeconds);
        } else {
            // Countdown mode shows the remaining time against the fixed target.
            totalTime = DateUtils.formatSeconds(getDurationSeconds());
            currentTime = DateUtils.formatSeconds(getDurationSeconds() - elapsedSeconds);
        }

        updateTimeText(currentTime, totalTime);
    }

    /**
     * Reads the stored values and sets isNewUser and isNoRecord as a side effect. bindData and the
     * tick handlers depend on these, so this must run before bindData.
     */
    @Override
    public int getLayoutId() {
        skipCount = PrefsStore.getPlankChallengeTime(getActivity());
        bestRecord = PrefsStore.getBestPlankRecord(getActivity());
        // A stored challenge time of zero selects the open-ended count-up mode.
        isNewUser = skipCount == 0;
        isNoRecord = (bestRecord <= 0);

        if (isNewUser) {
            if (isNoRecord) {
                return R.layout.fragment_my_challenge_first_use;
            }
            return R.layout.fragment_my_challenge;
        }

        return R.layout.fragment_my_challenge_goal;
    }

    @Override
    public void bindData() {
        setupViews();

        if (ivAction != null) {
            // Gender value 1 picks the male image; any other value, including the default 2, picks
            // the female one.
            if (PrefsStore.getInt(getActivity(), "user_gender", 2) == 1) {
                ivAction.setImageResource(R.drawable.img_challenge_plank_male);
            } else {
                ivAction.setImageResource(R.drawable.img_challenge_plank_female);
            }
        }

        if (isNewUser) {
            // The last and weekly records are loaded only in count-up mode, the only mode whose
            // checks read them.
            weekRecord = PrefsStore.getBestWeekRecord(getActivity());
            lastRecord = PrefsStore.getLastPlankRecord(getActivity());
            isBestEqualsWeek = weekRecord == bestRecord;
            isWeekRecordUnset = weekRecord == 0 || weekRecord == lastRecord;
            // True only when a best record exists and the last result equals it.
            isBestIsLast = (isNoRecord || lastRecord != bestRecord)? false : true;

            if (!isNoRecord) {
                totalTimeTextView.setText(getString(R.string.best_record) + " " + UiUtils.formatDuration(bestRecord));

                // When the last result is the best, the only goal ahead is the flag. The second
                // next marker is hidden.
                if (isBestIsLast) {
                    ivGoalNextCal.setImageResource(R.drawable.ic_challenge_flag);
                    ivGoalNext2.setVisibility(View.INVISIBLE);
                    ivGoalNextCal2.setVisibility(View.INVISIBLE);
                } else {
                    if (!isBestEqualsWeek && !isWeekRecordUnset) {
                        ivGoalNextCal2.setImageResource(R.drawable.ic_challenge_next);
                    }
                }
            }
        }
        if (swipeView2 != null) {
            swipeView2.setSwipeListener(this);
        }
        applyTypeface(tvCreatingNewRecord);
        applyTypeface(timeText);
        applyTypeface(totalTimeText);
        // Draws the first frame before the timer resumes, then shows the starting countdown
        // number.
        updateChallengeViews();
        resumeTimer();
        showCountdown(countdown);
    }

    @Override
    public void onSwipe() {
        // From ten seconds on, a swipe ends the exercise with code 1, and the time is recorded.
        if (elapsedSeconds < 10) {
            // 10秒之前，提示是否要继续
            Handler handler = new Handler();
            // Posting with no delay still defers the dialog until the current swipe handling
            // returns. The swipe views are then reset so they can be swiped again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showQuitDialog();
                    if (swipeView2 != null) {
                        swipeView2.reset();
                    }
                    if (swipeView != null) {
                        swipeView.reset();
                    }
                }
            }, 0);
        } else {
            finishExercise(1);
        }
    }

    @Override
    protected void applyStatusBarPadding(ViewGroup container) {
        // Top padding equal to the status bar height is added only on API 23 and above.
        if (container != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container.setPadding(0,
                    StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    @Override
    public void onTimerEvent(TimerEvent event) {
        if (!isDataReady()) {
            return;
        }
        // State 11 freezes the timer, for example while a dialog is open, so no second or
        // countdown step is lost or advanced.
        if (state == 11) {
            return;
        }
        // The pre-start countdown runs while countdown is positive. At zero it is set to -1, so
        // the start and duration announcement run exactly once.
        if (countdown > 0) {
            showCountdown(countdown);
        } else if (countdown == 0) {
            // this is the last countdown.
            countdown = -1;
            countdownText.setVisibility(View.GONE);
            processor.speakStart(getActivity());
            ((CountdownSpeaker)processor).speakCountdown(getActivity(), getDurationSeconds());
        } else {
            // Count-up mode never finishes on its own; it ends only through a swipe or the exit
            // dialog.
            if (isNewUser) {
                int index = ++progressIndex;
                elapsedSeconds++;
                workoutData.progress = index;
                processor.announceTime(getActivity(), elapsedSeconds, getDurationSeconds(), isHintEnabled(), infoButton);
                updateChallengeViews();
                playVoicePrompt();
            } else {
                // Countdown mode finishes with code 1 on the first tick after elapsed time reaches
                // the target, so the stored time equals the full duration.
                if (elapsedSeconds < getDurationSeconds()) {
                    if (progressLayout != null && !progressLayout.isRunning()) {
                        progressLayout.start();
                    }
                    int index = ++progressIndex;
                    elapsedSeconds++;
                    workoutData.progress = index;
                    processor.announceTime(getActivity(), elapsedSeconds, getDurationSeconds(), isHintEnabled(), infoButton);
                    // With auto progress the layout animates itself; otherwise it is set from
                    // elapsed seconds on each tick.
                    if (progressLayout != null && !isAutoProgress()) {
                        progressLayout.setCurrentProgress(elapsedSeconds);
                    }
                    updateChallengeViews();
                } else {
                    // complete this exercise
                    finishExercise(1);
                }
            }
        }
    }

    @Override
    protected boolean showsHelpButton() {
        return true;
    }

    @Override
    protected int getDurationSeconds() {
        // skipCount holds the stored challenge time. A zero is re-read from preferences on each
        // call, so in count-up mode this keeps returning the stored value.
        if (skipCount == 0) {
            skipCount = PrefsStore.getPlankChallengeTime(getActivity());
        }
        return skipCount;
    }

    @Override
    protected BaseVoicePrompter createWorkoutProcessor() {
        return new CountdownSpeaker(workoutData);
    }

    @Override
    public void showCountdown(final int count) {
        if (countdownText == null) {
            return;
        }
        // Runs on the view's queue, so the text and animation are updated on the UI thread once
        // the view is attached.
        countdownText.post(new Runnable() {
            @Override
            public void run() {
                try {
                    countdownText.setText(count + "");
                    int height = getActivity().getResources().getDisplayMetrics().heightPixels;
                    // The number slides in from a quarter of the screen height.
                    SlideInAnimator.createEntranceAnimator(countdownText, countdownText.getTextSize(), height / 4).start();
                    // TTS
                    TtsManager tts = TtsManager.INSTANCE;
                    if (!tts.isSpeaking(getActivity())) {
                        // Speaks the countdown field as it is when this runnable runs. If speech
                        // is still busy, onCountdownFinished(0) is called instead of queuing
                        // overlapping speech.
                        tts.speakText(getActivity(), countdown + "", false);
                    } else {
                        onCountdownFinished(0);
                    }
                    // The field is decremented here, after display, not in onTimerEvent. The next
                    // tick then sees the smaller value and eventually zero.
                    countdown--;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void showTips() {
        // Dumps the raw prompt strings into the debug-only info button for inspection.
        infoButton.setText("wp_each_side:" + getString(R.string.wp_each_side) + "\nwp_minute:"
                + getString(R.string.wp_minute) + "\nwp_seconds:"
                + getString(R.string.wp_seconds) + "\nwp_the_next:"
                + getString(R.string.wp_the_next) + "\nwp_v_half_time:"
                + getString(R.string.wp_v_half_time) + "\nwp_tip_add_rest_time:"
                + getString(R.string.wp_tip_add_rest_time));
    }

    @Override
    protected void finishExercise(int code) {
        super.finishExercise(code);
        // Only completion (1) and a quit after at least one second (2) store the elapsed time;
        // code 0 leaves the records unchanged.
        if (code == 1 || code == 2) {
            PrefsStore.recordPlankChallenge(getActivity(), elapsedSeconds);
        }
    }

    @Override
    protected void showSoundDialog() {
        // Logs the sound-button tap to both analytics services before opening the dialog.
        EventLogger.log(getActivity(), "DoActionActivity", "运动界面点击声音", "");
        EventTracker.track(getActivity(), "DoActionActivity-运动界面点击声音");
        openSoundDialog();
    }

    @Override
    protected void updateTimeText(String time, String totalTime) {
        // Each text view is optional because the three layouts do not all contain both views.
        if (timeText != null) {
            timeText.setText(time);
        }
        if (totalTimeText != null) {
            totalTimeText.setText(totalTime);
        }
    }
}
