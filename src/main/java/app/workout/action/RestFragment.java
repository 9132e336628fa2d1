/*
 * Shows the rest period between two actions of a workout: a countdown ring, the coming action's
 * name, its duration or reps, its position, and an animated preview. bindData reads the rest
 * length from the previous action, configures the CountDownView and starts it. Each TimerEvent
 * then lowers restTime by one and passes the new value to the voice prompter. Rest ends when the
 * CountDownView reports its end or the skip button is tapped; either way the elapsed rest is
 * booked on the workout data and StartExerciseEvent is posted. An extra-time button lengthens both
 * the remaining and the total time, and its use count is kept in WorkoutPrefs.
 */
package app.workout.action;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.workout.BaseVoicePrompter;
import app.workout.CountdownTimer;
import app.workout.WorkoutPrefs;
import app.workout.RestVoicePrompter;
import app.workout.TimeFormatter;
import app.workout.WorkoutState;

import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.widget.ActionPlayer;
import com.cylalor.workoutprocesslib.view.CountDownView;

import java.util.List;

import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import event.ControlEvent;
import event.StartExerciseEvent;
import event.TimerEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tts.provider.TtsManager;

public class RestFragment extends BaseWorkoutFragment implements View.OnClickListener {
    protected ConstraintLayout rootLayout;
    protected CountDownView countDownView;
    protected ViewGroup contentLayout;
    protected TextView nameText;
    protected TextView timeText;
    protected TextView countText;
    protected View nextButton;
    protected TextView extraTimeButton;
    protected View skipButton;
    protected ImageView actionImage;
    /**
     * Seconds still left in the rest; onTimerEvent lowers it by one per tick and
     * onExtraTimeClicked raises it.
     */
    protected int restTime = 30;
    protected boolean restFinished = false;
    /**
     * Full length of this rest including extra time; totalRestTime - restTime gives the elapsed
     * seconds used to restart the ring and to book the rest.
     */
    protected int totalRestTime = 10;
    protected boolean useSound;
    protected boolean hasStarted = false;
    protected boolean isTimerRunning = false;

    @Override
    public String getTitle() {
        return "Rest";
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.restLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected int getBackgroundRes() {
        return DrawableIds.restBackground;
    }

    @Override
    public void bindData() {
        super.bindData();
        try {
            // Setting a large drawable background can throw OutOfMemoryError; it is caught so the
            // rest of the page still binds without the background.
            rootLayout.setBackgroundResource(this.getBackgroundRes());
            applyStatusBarPadding(rootLayout);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        restFinished = false;
        // initial state: the countdown starts from zero
        state = 10;
        // The flag and state resets above run even when data is missing; everything below needs
        // workoutData.
        if (!this.isDataReady()) return;
        WorkoutState.INSTANCE.setState(2);

        processor = createRestProgress();
        useSound = isSkipAllowed();
        // restTime and totalRestTime must be set before setupCountDown, which sets the ring's
        // speed from totalRestTime.
        restTime = getRestSeconds();
        totalRestTime = restTime;

        processor.announceFinish(getActivity(), isHintEnabled());

        setupCountDown();

        if (skipButton != null) skipButton.setOnClickListener(this);

        nameText.setText(workoutData.getCurrentState().name);
        if (timeText != null) {
            // Seconds-based actions show a formatted duration (a time of 45 is passed as 45000
            // ms); other actions show a rep count such as "x 12".
            String timeStr = workoutData.isSecondsBased() ? TimeFormatter.formatDuration(workoutData.getCurrentAction().time * 1000) : "x " + workoutData.getCurrentAction().time;
            timeText.setText(timeStr);
        }
        if (countText != null) {
            int total = workoutData.actionListVos.size();
            // With index 2 of 10 actions this gives the round label followed by " 3/10".
            String counter = getRoundLabel() + " " + (workoutData.getIndex() + 1) + "/" + String.valueOf(total);
            countText.setText(counter);
        }
        if (nextButton != null) nextButton.setOnClickListener(this);
        initProgressSegments(progressBar, progressContainer);
        showExtraTimeButton();
        // The preview animation runs only when frames exist for the current action and the layout
        // has an image view.
        ActionFrames frames = this.workoutData.getFrames(this.workoutData.getCurrentAction().actionId);
        if (frames != null && this.actionImage != null) {
            this.actionPlayer = new ActionPlayer(getContext(), this.actionImage, frames);
            this.actionPlayer.start();
            this.actionPlayer.setPaused(false);
        }
        resumeTimer();
    }

    @Override
    protected boolean isTimerEnabled() {
        return true;
    }

    protected void setupCountDown() {
        // Does nothing before the fragment is attached, because getResources needs a context.
        if (!isAdded() || countDownView == null) return;
        countDownView.setProgressDirection(getProgressDirection());
        countDownView.setOnCountdownEndListener(new CountDownView.CountdownEndListener() {
            @Override
            public void onFinish() {
                RestFragment.this.finishRest();
            }
        });
        // The speed comes from the total rest seconds, so it has to be set again whenever extra
        // time changes the total.
        countDownView.setSpeed(totalRestTime);
        float density = getResources().getDisplayMetrics().density;
        countDownView.setProgressLineWidth(density * 4);
        countDownView.setTextColor(getResources().getColor(ColorIds.textColor));
        countDownView.setShowProgressDot(false);

    }

    protected String getRoundLabel() {
        return getString(StringIds.roundLabel);
    }

    protected boolean isUnlimited() {
        return false;
    }

    /**
     * Adds 20 seconds to both remaining and total time, so the elapsed part is unchanged and the
     * ring restarts at that point. Example: a 30 s rest with 10 s elapsed has restTime 20; after
     * the tap restTime is 40, the total is 50, and the ring starts at 50 - 40 = 10.
     */
    protected void onExtraTimeClicked() {
        int EXTRA_SECONDS = 20;
        restTime += EXTRA_SECONDS;
        // With a limited count, the button hides after one use on this page.
        if (!isUnlimited()) {
            extraTimeButton.setVisibility(View.INVISIBLE);
        }
        totalRestTime += EXTRA_SECONDS;
        if (countDownView != null) {
            countDownView.setSpeed(totalRestTime);
            countDownView.start(totalRestTime - restTime);
            CountdownTimer.getInstance().startDefault();
        }
        // The toast appears once the stored count has reached the maximum (3 unless unlimited),
        // yet the extra time is still granted and the count still rises.
        int currentCount = getCurrentCount();
        if (currentCount >= getMaxCount()) {
            Toast.makeText(getContext(), getTooManyMessage(), Toast.LENGTH_SHORT).show();
        }
        saveProgress(currentCount + 1);
    }

    protected String getTooManyMessage() {
        return getString(StringIds.tooManyMessage);
    }

    protected int getMaxCount() {
        return isUnlimited() ? Integer.MAX_VALUE : 3;
    }

    protected int getCurrentCount() {
        return WorkoutPrefs.getRestTimeCount(getContext());
    }

    protected void saveProgress(int count) {
        WorkoutPrefs.setRestTimeCount(getContext(), count);
    }

    protected int getProgressDirection() {
        return 1;
    }

    @Override
    protected void resumeTimer() {
        super.resumeTimer();
        if (countDownView == null) return;
        // Restart point in elapsed seconds: 0 in the initial state, otherwise total minus
        // remaining.
        int start = state == 10 ? 0 : totalRestTime - restTime;
        countDownView.start(start);
    }

    @Override
    protected void pauseTimer() {
        super.pauseTimer();
        if (countDownView != null) countDownView.pause();

    }

    /**
     * Books the rest actually taken (a total of 50 with 15 left adds 35), then asks the activity
     * to show the exercise page.
     */
    protected void finishRest() {
        if (!this.isDataReady()) return;
        workoutData.addExtra(totalRestTime - restTime);
        restFinished = true;
        if (getArguments() != null) {
            getArguments().putInt("switch_direction", 0);
        }
        EventBus.getDefault().post(new StartExerciseEvent());
        workoutData.hasNext = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TtsManager.INSTANCE.stop(getContext());
    }

    @Override
    public void onNextClick() {
        // Reached from the activity's back press and toolbar home button; opens the exit dialog.
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.skipButton) {
            onSkipClicked();
        } else if (id == ViewIds.nextButton) {
            onNextClicked();
        } else if (id == ViewIds.extraTimeButton) {
            onExtraTimeClicked();
        }
    }

    private void onSkipClicked() {
        finishRest();
    }

    private void onNextClicked() {
        // The activity answers ControlEvent by laying the info page over this one.
        EventBus.getDefault().post(new ControlEvent());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerEvent(TimerEvent event) {
        super.onTimerEvent(event);
        try {
            if (!this.isDataReady()) return;
            // Counts down only while seconds remain and rest is not finished. Once restTime
            // reaches 0 or rest has ended, the next tick pauses the timer. Rest itself ends
            // through the CountDownView end listener or the skip button, not here.
            if (this.restTime != 0 && !this.restFinished) {
                // In state 11 the tick is ignored and restTime stays as it is.
                if (state == 11) return;
                this.restTime--;
                processor.announceRest(getContext(), this.restTime, this.totalRestTime, this.useSound, hasRecords(), isHintEnabled());
                return;
            }
            this.pauseTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The rest length is taken from the previous action's rest field, so index 3 reads entry 2. A
     * rest of 0, the first action, an unattached fragment or an out-of-range index each give 30
     * seconds.
     */
    protected int getRestSeconds() {
        if (!isAdded() || !isDataReady()) {
            return DEFAULT_REST_SECONDS;
        }
        List<ActionListVo> actionList = workoutData.actionListVos;
        int index = workoutData.getIndex();

        if (index < 0 || index >= actionList.size()) {
            return DEFAULT_REST_SECONDS;
        }

        // the rest time comes from the action before the current one
        int prevIndex = index - 1;
        if (prevIndex < 0) return DEFAULT_REST_SECONDS;

        ActionListVo prevAction = actionList.get(prevIndex);
        if (prevAction == null) return DEFAULT_REST_SECONDS;

        return prevAction.rest != 0 ? prevAction.rest : DEFAULT_REST_SECONDS;
    }

    protected BaseVoicePrompter createRestProgress() {
        return new RestVoicePrompter(workoutData);
    }

    private static final int DEFAULT_REST_SECONDS = 30;

    protected void showExtraTimeButton() {
        if (extraTimeButton == null) return;
        // Uses the ripple background on API 21 and later, and a plain one below that.
        extraTimeButton.setBackgroundResource(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? DrawableIds.skipButtonRipple : DrawableIds.skipButtonBg);
        extraTimeButton.setVisibility(View.VISIBLE);
        extraTimeButton.setOnClickListener(this);
    }

    @Override
    public void bindViews() {
        this.countDownView = (CountDownView) findViewSafe(ViewIds.countDownView);
        this.actionImage = (ImageView) findViewSafe(ViewIds.actionImage);
        this.skipButton = findViewSafe(ViewIds.skipButton);
        this.rootLayout = (ConstraintLayout) findViewSafe(ViewIds.rootLayout);
        this.contentLayout = (ViewGroup) findViewSafe(ViewIds.contentLayout);
        this.progressBar = (ProgressBar) findViewSafe(ViewIds.progressBar);
        this.progressContainer = (LinearLayout) findViewSafe(ViewIds.progressContainer);
        this.nameText = (TextView) findViewSafe(ViewIds.nameText);
        this.nextButton = findViewSafe(ViewIds.nextButton);
        this.extraTimeButton = (TextView) findViewSafe(ViewIds.extraTimeButton);
        this.timeText = (TextView) findViewSafe(ViewIds.timeText);
        this.countText = (TextView) findViewSafe(ViewIds.countText);
    }


}
