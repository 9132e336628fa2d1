/*
 * Runs one timed challenge. After the voice prompter finishes its intro, a spoken 3-2-1 countdown
 * plays, then each TimerEvent adds one elapsed second until getDurationSeconds (60 here) is
 * reached, updating the progress ring, the time labels and the voice announcements. The countdown
 * field also marks the phase: positive while counting down, 0 at the switch to exercising, and -1
 * afterwards. The exercise ends by posting a ResultEvent with code 1 when time runs out or on a
 * swipe after 10 seconds, or with 2 or 0 when quit through the dialog, depending on whether any
 * second has elapsed. Subclasses can change the duration, auto progress, the help button and the
 * prompter.
 */
package app.workout.action;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.widget.ActionPlayer;
import com.cylalor.workoutprocesslib.view.DialogSound;
import com.cylalor.workoutprocesslib.view.ProgressLayout;
import com.cylalor.workoutprocesslib.view.SwipeView;

import app.exitdialog.ExitDialogFragment;
import app.session.WorkoutSession;
import app.workout.BaseVoicePrompter;
import app.workout.SlideInAnimator;
import app.workout.TimedVoicePrompter;
import app.workout.TimeFormatter;

import org.greenrobot.eventbus.EventBus;

import res.BuildFlags;
import res.LayoutIds;
import res.ViewIds;

import event.ResultEvent;
import event.TimerEvent;

import tts.provider.TtsManager;

public class ChallengeFragment extends BaseWorkoutFragment implements View.OnClickListener, SwipeView.SwipeListener {

    /**
     * Starts at 3, is decremented inside the runnable that showCountdown posts, and is set to -1
     * when the countdown ends.
     */
    protected int countdown = 3;
    protected int elapsedSeconds;
    protected ViewGroup indicatorContainer;
    protected ImageView actionImage;
    protected ImageView soundButton;
    protected TextView timeText;
    protected TextView totalTimeText;
    protected TextView totalTimeTextView;
    protected ProgressLayout progressLayout;
    protected TextView countdownText;
    protected TextView infoButton;
    protected ImageButton closeButton;
    protected SwipeView swipeView;
    protected int skipCount = 0;

    /**
     * Quit and snooze both report 2 if at least one second has elapsed, otherwise 0, and snooze
     * posts with the exit flag set. Dismiss resumes playback, and the result callback does
     * nothing.
     */
    private void showQuitDialog() {
        setDialogState(true);
        ExitDialogFragment dialog = new ExitDialogFragment();
        dialog.setListener(new ExitDialogFragment.ExitDialogListener() {
            @Override
            public void onResult(boolean confirmed) {

            }

            @Override
            public void onQuit() {
                finishExercise(elapsedSeconds >= 1 ? 2 : 0);
            }

            @Override
            public void onSnooze() {
                postResult(elapsedSeconds >= 1 ? 2 : 0, true);
            }

            @Override
            public void dismiss() {
                setDialogState(false);
            }
        });
        dialog.show(getFragmentManager(), "DialogExit");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any speech after the base class has unregistered from events.
        TtsManager.INSTANCE.stop(getActivity());
    }

    @Override
    protected void pauseTimer() {
        super.pauseTimer();
        // The progress ring animates on its own, so it has to stop together with the shared timer.
        if (progressLayout != null && progressLayout.isRunning()) {
            progressLayout.stop();
        }
    }

    @Override
    protected boolean isTimerEnabled() {
        // Enables the shared CountdownTimer for this screen, so the base pause and resume calls
        // really stop and restart it.
        return true;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        indicatorContainer = (ViewGroup) findViewSafe(ViewIds.INDICATOR_CONTAINER);
        closeButton = (ImageButton) findViewSafe(ViewIds.CLOSE_BUTTON);
        actionImage = (ImageView) findViewSafe(ViewIds.ACTION_IMAGE);
        soundButton = (ImageView) findViewSafe(ViewIds.SOUND_BUTTON);
        timeText = (TextView) findViewSafe(ViewIds.TIME_TEXT);
        totalTimeText = (TextView) findViewSafe(ViewIds.TOTAL_TIME_TEXT);
        totalTimeTextView = (TextView) findViewSafe(ViewIds.NAME_TEXT);
        swipeView = (SwipeView) findViewSafe(ViewIds.SWIPE_VIEW);
        progressLayout = (ProgressLayout) findViewSafe(ViewIds.PROGRESS_LAYOUT);
        countdownText = (TextView) findViewSafe(ViewIds.COUNTDOWN_TEXT);
        infoButton = (TextView) findViewSafe(ViewIds.INFO_BUTTON);
    }

    @Override
    public String getTitle() {
        return "Challenge";
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.CHALLENGE;
    }

    @Override
    public void bindData() {
        super.bindData();
        // Starts in ready so that the first tick is already processed.
        state = stateReady;
        applyStatusBarPadding(indicatorContainer);
        if (closeButton != null) {
            if (showsHelpButton()) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(this);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
        // countdown is still positive here, so updateTimeText shows only the total duration.
        if (timeText != null) {
            String zero = "00:00";
            String total = TimeFormatter.formatDuration(getDurationSeconds() * 1000);
            updateTimeText(zero, total);
        }
        if (soundButton != null) {
            soundButton.setOnClickListener(this);
        }
        if (totalTimeTextView != null) {
            totalTimeTextView.setText(workoutData.getCurrentState().name);
        }
        WorkoutSession session = workoutData;
        // Frames are looked up by the current action's id, and the player is created only when
        // both the frames and the image view exist.
        ActionFrames frames = session.getFrames(session.getCurrentAction().actionId);
        if (frames != null && actionImage != null) {
            actionPlayer = new ActionPlayer(getActivity(), actionImage, frames);
            actionPlayer.start();
            actionPlayer.setPaused(false);
        }
        if (swipeView != null) {
            swipeView.setSwipeListener(this);
        }
        if (progressLayout != null) {
            // With auto progress the ring runs by itself and its max is one less than the
            // duration: 59 for 60 seconds. Without it, the max is the full duration and
            // onTimerEvent sets the progress on each tick.
            progressLayout.setAutoProgress(isAutoProgress());
            int maxProgress = getDurationSeconds() - (isAutoProgress() ? 1 : 0);
            progressLayout.setMaxProgress(maxProgress);
            progressLayout.setCurrentProgress(0);
        }
        if (infoButton != null) {
            int visibility = BuildFlags.SHOW_INFO ? View.VISIBLE : View.GONE;
            infoButton.setVisibility(visibility);
            infoButton.setOnClickListener(this);
        }
        // The intro speech runs first. Only when it ends does the timer start and the first
        // countdown number appear.
        processor = createWorkoutProcessor();
        processor.speakDelayed(getActivity(), getDurationSeconds(), new BaseVoicePrompter.OnSpeakFinished() {
            @Override
            public void onFinished() {
                resumeTimer();
                showCountdown(countdown);
            }
        });
    }

    @Override
    public void onNextClick() {
        super.onNextClick();
        showQuitDialog();
    }

    @Override
    public void onSwipe() {
        // Under 10 elapsed seconds a swipe asks for confirmation instead of finishing, and the
        // swipe view is reset so it can be swiped again. Posting through a Handler delays the
        // dialog until the current swipe callback has returned.
        if (elapsedSeconds < 10) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showQuitDialog();
                    swipeView.reset();
                }
            }, 0L);
        } else {
            finishExercise(1);
        }
    }

    @Override
    protected void resumeTimer() {
        super.resumeTimer();
        if (progressLayout != null) {
            // Before the countdown ends the ring stays idle. After it, the ring restarts one
            // second behind the elapsed count, for example at 14 after 15 seconds.
            if (countdown <= 0) {
                progressLayout.setCurrentProgress(elapsedSeconds - 1);
                progressLayout.start();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Close opens the quit dialog through onNextClick, sound opens the sound dialog, and info
        // shows the tips.
        int id = view.getId();
        if (id == ViewIds.CLOSE_BUTTON) {
            onNextClick();
        } else if (id == ViewIds.SOUND_BUTTON) {
            showSoundDialog();
        } else if (id == ViewIds.INFO_BUTTON) {
            showTips();
        }
    }

    @Override
    public void onTimerEvent(TimerEvent event) {
        super.onTimerEvent(event);
        // Ticks are ignored until the session data is complete and while the screen is paused.
        if (!isDataReady()) {
            return;
        }
        if (state == statePaused) {
            return;
        }
        // The phase is chosen by countdown. A positive value shows the next number; 0 hides the
        // countdown, speaks the start and sets -1; below 0 the tick counts exercise seconds. With
        // 60 seconds, the tick after elapsedSeconds reaches 60 finishes with code 1.
        if (countdown > 0) {
            showCountdown(countdown);
        } else if (countdown == 0) {
            countdown = -1;
            countdownText.setVisibility(View.GONE);
            processor.speakStart(getActivity());
            String zero = "00:00";
            // countdown is already -1 at this point, so the labels switch to the running form:
            // "00:00" and "/" plus the total.
            String total = TimeFormatter.formatDuration(getDurationSeconds() * 1000);
            updateTimeText(zero, total);
        } else if (elapsedSeconds < getDurationSeconds()) {
            if (progressLayout != null && !progressLayout.isRunning()) {
                progressLayout.start();
            }
            progressIndex++;
            elapsedSeconds++;
            workoutData.elapsedTime = progressIndex;
            processor.announceTime(getActivity(), elapsedSeconds, getDurationSeconds(), isHintEnabled(), infoButton);
            // With auto progress the ring advances by itself, so progress is set by hand only when
            // auto progress is off.
            if (progressLayout != null && !isAutoProgress()) {
                progressLayout.setCurrentProgress(elapsedSeconds);
            }
            String totalTime = TimeFormatter.formatDuration(getDurationSeconds() * 1000);
            String current = TimeFormatter.formatDuration(elapsedSeconds * 1000);
            updateTimeText(current, totalTime);
        } else {
            finishExercise(1);
        }
    }

    /**
     * Defaults that subclasses override: no help button, auto progress on, and a 60-second
     * duration.
     */
    protected boolean showsHelpButton() {
        return false;
    }

    public boolean isAutoProgress() {
        return true;
    }

    protected int getDurationSeconds() {
        return 60;
    }

    protected BaseVoicePrompter createWorkoutProcessor() {
        return new TimedVoicePrompter(workoutData);
    }

    /**
     * The posted runnable shows the number and slides it in over a quarter of the screen height
     * (480 px on a 1920 px screen). It then speaks the countdown field's value, or calls
     * onCountdownFinished(0) instead if TTS is already speaking, and finally decrements countdown.
     */
    public void showCountdown(final int seconds) {
        try {
            countdownText.post(new Runnable() {
                @Override
                public void run() {
                    countdownText.setText("" + seconds);
                    int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
                    int halfHeight = screenHeight / 4;
                    SlideInAnimator
                            .createEntranceAnimator(countdownText, countdownText.getTextSize(), halfHeight)
                            .start();
                    TtsManager ttsManager2 = TtsManager.INSTANCE;
                    if (!ttsManager2.isSpeaking(getActivity())) {
                        ttsManager2.speakText(getActivity(), "" + countdown, false);
                    } else {
                        onCountdownFinished(0);
                    }
                    countdown--;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showTips() {
        // Relies on the prompter being a TimedVoicePrompter, which is what createWorkoutProcessor
        // returns here; an override that returns another type breaks this cast.
        TimedVoicePrompter tp = (TimedVoicePrompter) processor;
        String textToShow = tp.getMidText(getActivity()) + "\n" + tp.getHalfwayText(getActivity()) + "\n" + tp.getReadyText(getActivity());
        infoButton.setText(textToShow);
    }

    protected void finishExercise(int result) {
        postResult(result, false);
    }

    protected void postResult(int result, boolean isExit) {
        // Stops the timer and the ring before the result is posted, so the clock is halted when
        // listeners react.
        pauseTimer();
        EventBus.getDefault().post(new ResultEvent(result, isExit));
    }

    protected void onCountdownFinished(int seconds) {
    }

    /**
     * The dialog pauses playback while it is open and its dismiss resumes it; sound changes need
     * no handling here.
     */
    protected void showSoundDialog() {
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

    protected void updateTimeText(String current, String total) {
        // During the countdown the main label shows the total and the secondary label is empty.
        // Afterwards the main label shows the current time and the secondary one shows "/" plus
        // the total.
        if (countdown > 0) {
            if (timeText != null) {
                timeText.setText(total);
            }
            if (totalTimeText != null) {
                totalTimeText.setText("");
            }
        } else {
            if (timeText != null) {
                timeText.setText(current);
            }
            if (totalTimeText != null) {
                totalTimeText.setText("/" + total);
            }
        }
    }
}
