/*
 * Countdown page shown before an action, with the action's animation, its name, sound and pause
 * controls, and a skip. bindData resets the countdown state and takes the total from
 * getCountdownSeconds, then starts both the drawn CountDownView and the tick-driven count. Each
 * TimerEvent lowers remainingSeconds and lets the voice prompter announce it, while the view
 * animates on its own and reports its end through a listener. The view finishing and the skip
 * controls all reach onCountdownEnd.
 */
package app.workout.action;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.workout.BaseVoicePrompter;
import app.workout.ReadyVoicePrompter;
import app.workout.WorkoutState;

import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.widget.ActionPlayer;
import com.cylalor.workoutprocesslib.view.CountDownView;
import com.cylalor.workoutprocesslib.view.DialogSound;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.session.WorkoutSession;

import res.BuildFlags;
import fat.burnning.plank.fitness.loseweight.R;

import event.ControlEvent;
import event.ReadyFinishEvent;
import event.TimerEvent;

import tts.provider.TtsManager;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Countdown before an action starts. state 10 means running and 11 means paused; the countdown
 * ends with a ReadyFinishEvent and marks the session as having no next step.
 */
public class ReadyPage extends BaseWorkoutFragment implements View.OnClickListener {
    protected CountDownView countDownView;
    protected ImageView actionImage;
    protected ViewGroup playerContainer;
    protected View prevView;
    protected View infoView;
    protected View nextView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected FloatingActionButton soundButton;
    protected FloatingActionButton pauseButton;
    protected View skipView;
    /**
     * Lowered by one on each timer tick; totalSeconds minus this is the elapsed time used to
     * restart the view and to record extra time.
     */
    protected int remainingSeconds = 10;
    /**
     * Set once the countdown has ended so that later ticks are ignored.
     */
    protected boolean finished = false;
    protected View replayView;
    public int totalSeconds = 10;
    /**
     * Passed to the voice prompter on every tick; bindData takes it from isSkipAllowed().
     */
    protected boolean soundEnabled;

    /**
     * The player is built in a posted runnable that runs later on the UI thread, so isAdded() is
     * rechecked there, and the countdown size is adjusted first from the views' heights at that
     * time.
     */
    private void setupPlayer() {
        if (actionImage == null) {
            return;
        }
        playerContainer.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     if (!isAdded()) return;

                                     adjustCountDownSize();

                                     WorkoutSession data = workoutData;
                                     ActionFrames frames = data.getFrames(data.getCurrentAction().actionId);
                                     if (frames == null) return;

                                     actionPlayer = new ActionPlayer(getActivity(), actionImage, frames);
                                     actionPlayer.start();
                                     actionPlayer.setPaused(false);
                                 }
                             }
        );
    }

    /**
     * setDialogState(true) after show and false on dismiss bracket the time the sound dialog is
     * open; onChanged does nothing here.
     */
    protected void showSoundDialog() {
        DialogSound sound = new DialogSound(getActivity());
        sound.setDismissListener(new DialogSound.SoundDialogListener() {
            @Override
            public void onChanged() {
            }

            @Override
            public void onDismiss() {
                setDialogState(false);
            }
        });
        sound.show();
        setDialogState(true);
    }

    /**
     * Posts a ControlEvent built with true; sendStartEvent posts the variant built with no
     * argument.
     */
    protected void sendToggleSoundEvent() {
        EventBus.getDefault().post(new ControlEvent(true));
    }

    /**
     * Example: countdown height 300 and image height 350 give 390 > 350, so an offset of 100 grows
     * the image to 450 and sets the countdown width to 200; with image height 400 nothing changes.
     */
    protected void adjustCountDownSize() {
        if (countDownView != null) {
            int viewHeight = countDownView.getHeight();
            int imageHeight = actionImage.getHeight();
            // enlarge the image and shrink the countdown when the countdown takes too much room
            if (viewHeight * 1.3 > imageHeight) {
                int offset = viewHeight / 3;
                actionImage.getLayoutParams().height = imageHeight + offset;
                countDownView.setWidth(viewHeight - offset);
            }
        }
    }

    protected void updateTitle() {
        if (subtitleView != null) {
            subtitleView.setText(workoutData.getCurrentState().name);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops any spoken countdown when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TtsManager.INSTANCE.stop(getActivity());
    }

    /**
     * Stops the drawn countdown as well as the inherited timer.
     */
    @Override
    protected void pauseTimer() {
        super.pauseTimer();
        if (countDownView != null) {
            countDownView.pause();
        }
    }

    @Override
    protected boolean isTimerEnabled() {
        return true;
    }

    @Override
    public void bindViews() {
        countDownView = (CountDownView) findViewSafe(R.id.countDownView);
        actionImage = (ImageView) findViewSafe(R.id.iv_exercise);
        titleView = (TextView) findViewSafe(R.id.tv_title);
        subtitleView = (TextView) findViewSafe(R.id.tv_subtitle);
        soundButton = (FloatingActionButton) findViewSafe(R.id.btnSound);
        pauseButton = (FloatingActionButton) findViewSafe(R.id.btnPlay);
        skipView = findViewSafe(R.id.skip);
        nextView = findViewSafe(R.id.next);
        infoView = findViewSafe(R.id.rl_voice);
        prevView = findViewSafe(R.id.btn_voice);
        replayView = findViewSafe(R.id.btn_info);
        playerContainer = (ViewGroup) findViewSafe(R.id.cl_bg);
    }

    /**
     * The page appears with no enter animation but keeps the base exit animation.
     */
    @Override
    protected Animation createAnimation(boolean enter, int nextAnim) {
        if (enter) {
            return null;
        }
        return super.createAnimation(enter, nextAnim);
    }

    @Override
    public String getTitle() {
        return "Ready";
    }

    @Override
    public int getLayoutId() {
        return R.layout.countdown_ready_page;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void bindData() {
        super.bindData();
        if (!isDataReady()) {
            return;
        }
        // Each bind resets the shared workout state to 0 and the local countdown to running with a
        // full count.
        WorkoutState.INSTANCE.setState(0);
        applyStatusBarPadding(playerContainer);
        finished = false;
        state = 10;
        processor = createPresenter();
        soundEnabled = isSkipAllowed();
        totalSeconds = getCountdownSeconds();
        remainingSeconds = totalSeconds;
        if (processor != null) {
            processor.announceStart(getContext());
        }
        if (soundButton != null) {
            if (BuildFlags.showSoundButton) {
                soundButton.setVisibility(View.VISIBLE);
                soundButton.setOnClickListener(this);
            } else {
                soundButton.setVisibility(View.GONE);
            }
        }
        setupCountDownView();
        if (titleView != null) {
            titleView.setText(getString(R.string.ready_title));
        }
        updateTitle();
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        if (skipView != null) {
            skipView.setOnClickListener(this);
        }
        if (nextView != null) {
            // isSoundEnabled always returns true here, so the next view is shown unless a subclass
            // overrides it.
            if (isSoundEnabled()) {
                nextView.setVisibility(View.VISIBLE);
                nextView.setOnClickListener(this);
            } else {
                nextView.setVisibility(View.GONE);
            }
        }
        if (infoView != null) {
            // The extra info view appears only when getActionName returns a non-empty value.
            if (TextUtils.isEmpty(workoutData.getActionName(getActivity()))) {
                infoView.setVisibility(View.GONE);
            } else {
                infoView.setVisibility(View.VISIBLE);
                infoView.setOnClickListener(this);
            }
        }
        if (prevView != null) {
            prevView.setOnClickListener(this);
        }
        if (replayView != null) {
            replayView.setOnClickListener(this);
        }
        setupPlayer();
        // Starts the countdown view from 0, since state was just set to 10.
        resumeTimer();
    }

    /**
     * Next from this page goes through the exit dialog rather than advancing.
     */
    @Override
    public void onNextClick() {
        showExitDialog();
    }

    @Override
    protected void resumeTimer() {
        super.resumeTimer();
        if (countDownView == null) {
            return;
        }
        // Example: total 10 with 4 remaining in the paused state starts the view at 6.
        countDownView.start(state == 10 ? 0 : (totalSeconds - remainingSeconds));
    }

    protected boolean isSoundEnabled() {
        return true;
    }

    /**
     * btnSound and skip both end the countdown at once, btnPlay toggles the pause, next opens the
     * exit dialog, rl_voice and btn_info post the two ControlEvent variants, and btn_voice opens
     * the sound dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSound) {
            onPrimaryClick();
        } else if (id == R.id.btnPlay) {
            togglePause();
        } else if (id == R.id.skip) {
            onSkipClick();
        } else if (id == R.id.next) {
            onCountdownClick();
        } else if (id == R.id.rl_voice) {
            sendToggleSoundEvent();
        } else if (id == R.id.btn_voice) {
            showSoundDialog();
        } else if (id == R.id.btn_info) {
            sendStartEvent();
        }
    }

    @Override
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onTimerEvent(TimerEvent event) {
        super.onTimerEvent(event);
        try {
            if (!isDataReady()) {
                return;
            }
            // The negative check means the count can go no lower than -1 if ticks keep arriving.
            if (remainingSeconds < 0 || finished) {
                return;
            }
            // 11 means the countdown is paused
            if (state == 11) {
                return;
            }
            // The count is lowered before announcing, so the first tick after a 10-second start
            // announces 9.
            remainingSeconds -= 1;
            processor.announceCountdown(getActivity(), remainingSeconds, totalSeconds, soundEnabled, isHintEnabled(), isHintEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int getProgressDirection() {
        return 1;
    }

    /**
     * true gives the pause icon shown while running, false the play icon shown while paused.
     */
    protected int getPlayIcon(boolean isPlaying) {
        if (isPlaying) {
            return R.drawable.ic_paust_white;
        }
        return R.drawable.ic_play_white;
    }

    protected BaseVoicePrompter createPresenter() {
        return new ReadyVoicePrompter(workoutData);
    }

    protected int getCountdownSeconds() {
        return 10;
    }

    /**
     * Guarded by isAdded() because it reads resources. setSpeed uses totalSeconds, so this must
     * run after bindData sets that value. The line width is 4 dp in pixels, e.g. 12 px at density
     * 3.
     */
    protected void setupCountDownView() {
        if (!isAdded()) {
            return;
        }
        if (countDownView != null) {
            countDownView.setProgressDirection(getProgressDirection());
            countDownView.setOnCountdownEndListener(new CountDownView.CountdownEndListener() {
                @Override
                public void onFinish() {
                    onCountdownEnd();
                }
            });
            countDownView.setSpeed(totalSeconds);
            float density = getResources().getDisplayMetrics().density;
            countDownView.setProgressLineWidth(density * 4.0f);
            countDownView.setShowProgressDot(false);
        }
    }

    protected void onCountdownClick() {
        onNextClick();
    }

    protected void onPrimaryClick() {
        onCountdownEnd();
    }

    /**
     * While paused onTimerEvent skips ticks, so remainingSeconds holds still and resuming restarts
     * the view at the elapsed count; 7 remaining of 10 restarts at 3.
     */
    protected void togglePause() {
        if (state == 11) {
            state = 10;
            pauseButton.setImageResource(getPlayIcon(true));
            if (countDownView != null) {
                countDownView.start(totalSeconds - remainingSeconds);
            }
        } else {
            state = 11;
            pauseButton.setImageResource(getPlayIcon(false));
            if (countDownView != null) {
                countDownView.pause();
            }
        }
    }

    /**
     * Example: ending after 3 ticks of 10 adds 3 via addExtra. finished is set before pauseTimer
     * and the post, so ticks arriving after this are ignored.
     */
    protected void onCountdownEnd() {
        if (!isDataReady()) {
            return;
        }
        workoutData.addExtra(totalSeconds - remainingSeconds);
        finished = true;
        pauseTimer();
        EventBus.getDefault().post(new ReadyFinishEvent());
        workoutData.hasNext = false;
    }

    protected void sendStartEvent() {
        EventBus.getDefault().post(new ControlEvent());
    }

    protected void onSkipClick() {
        onCountdownEnd();
    }

}
