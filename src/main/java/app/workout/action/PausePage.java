/*
 * Pause screen shown during a workout: it plays the current action's frame animation as a
 * thumbnail, shows the action name, its duration or count and the position in the list, and turns
 * button taps into EventBus events. bindData applies the background first, then stops early if the
 * data check fails, so the data-driven parts are filled only when workoutData is ready.
 */
package app.workout.action;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.widget.ActionPlayer;

import org.greenrobot.eventbus.EventBus;

import event.ControlEvent;
import event.NextEvent;
import event.ResumeEvent;

import app.workout.TimeFormatter;
import fat.burnning.plank.fitness.loseweight.R;

public class PausePage extends BaseWorkoutFragment implements View.OnClickListener {
    protected TextView skipButton;
    protected TextView titleView;
    protected ImageView thumbnailView;
    protected CardView cardView;
    protected ViewGroup contentContainer;
    protected View nextButton;
    protected long startTime;
    protected TextView timeText;
    protected TextView progressText;
    protected TextView durationView;

    @Override
    public void bindViews() {
        progressBar = (ProgressBar) findViewSafe(R.id.pause_progress_bar);
        progressContainer = (LinearLayout) findViewSafe(R.id.pause_progress_container);
        titleView = (TextView) findViewSafe(R.id.pause_title);
        durationView = (TextView) findViewSafe(R.id.duration);
        thumbnailView = (ImageView) findViewSafe(R.id.myGIFView);
        cardView = (CardView) findViewSafe(R.id.cv);
        contentContainer = (ViewGroup) findViewSafe(R.id.pause_bg);
        nextButton = findViewSafe(R.id.pause_next);
        skipButton = (TextView) findViewSafe(R.id.pause_skip);
        timeText = (TextView) findViewSafe(R.id.tv_time);
        progressText = (TextView) findViewSafe(R.id.tv_progress);
    }

    @Override
    protected Animation createAnimation(boolean enter, int nextAnim) {
        return null;
    }

    @Override
    public String getTitle() {
        return "Pause";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pause;
    }

    @Override
    public void bindData() {
        super.bindData();
        startTime = System.currentTimeMillis();
        // Background and status-bar padding are applied before the data check and inside a catch,
        // so a failure here, such as a missing container, is printed and binding continues.
        try {
            int resId = getBackgroundRes();
            // A subclass can return 0 from getBackgroundRes to keep the layout's own background.
            if (resId > 0) {
                contentContainer.setBackgroundResource(resId);
            }
            applyStatusBarPadding(contentContainer);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (!isDataReady()) {
            return;
        }
        // Running out of memory while building the frame player only costs the thumbnail; the
        // texts and buttons below are still bound.
        try {
            ActionFrames frames = workoutData.getFrames(workoutData.getCurrentAction().actionId);
            actionPlayer = new ActionPlayer(getContext(), thumbnailView, frames);
            actionPlayer.start();
            actionPlayer.setPaused(false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (titleView != null) {
            titleView.setOnClickListener(this);
        }
        if (durationView != null) {
            durationView.setText(workoutData.getCurrentState().name);
        }
        if (timeText != null) {
            // Seconds-based workouts pass time to the formatter in milliseconds, so time 45
            // becomes 45000; count-based ones show "x 45".
            String s = workoutData.isSecondsBased() ? TimeFormatter.formatDuration(workoutData.getCurrentAction().time * 1000) : "x " + workoutData.getCurrentAction().time;
            timeText.setText(s);
        }
        if (progressText != null) {
            int actionCount = workoutData.actionListVos.size();
            // getIndex is zero-based, so index 2 of 8 actions reads as the label followed by
            // "3/8".
            progressText.setText(getString(R.string.progress_label) + " " + (workoutData.getIndex() + 1) + "/" + actionCount);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        if (skipButton != null) {
            skipButton.setOnClickListener(this);
        }
        initProgressSegments(progressBar, progressContainer);
    }

    /**
     * Next from this page resumes the workout by posting ResumeEvent.
     */
    @Override
    public void onNextClick() {
        EventBus.getDefault().post(new ResumeEvent());
    }

    /**
     * Default light background; bindData skips applying any value that is not positive.
     */
    protected int getBackgroundRes() {
        return R.drawable.bg_light;
    }

    /**
     * The title posts ResumeEvent, the next button posts a plain ControlEvent and skip posts
     * NextEvent.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pause_title) {
            sendResumeEvent();
        } else {
            if (id == R.id.pause_next) {
                sendPauseEvent();
            } else {
                if (id == R.id.pause_skip) {
                    sendNextEvent();
                }
            }
        }
    }

    protected void sendNextEvent() {
        EventBus.getDefault().post(new NextEvent());
    }

    protected void sendPauseEvent() {
        EventBus.getDefault().post(new ControlEvent());
    }

    protected void sendResumeEvent() {
        EventBus.getDefault().post(new ResumeEvent());
    }
}
