/*
 * Shows the current workout action before it starts: its name with a count or duration, an
 * optional half-count subtitle, a note line, a looping frame animation and a button that loads a
 * web video. loadActionData fills the text, frames and video link from workoutData and restores
 * watchStatus from the fragment arguments. bindData then pushes these into the views and picks the
 * start view (status 0) or the loading view (status 1). Pressing the video button flips the
 * status, saves it back into the arguments and loads through a single WebVideoPlayer, whose
 * callbacks either call openInYoutube and return to status 0 or keep the loading view. The play
 * button posts a ready event to move on.
 */
package app.workout.action;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalor.workouthelper.utils.WebVideoPlayer;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.widget.ActionPlayer;

import app.session.ActionState;
import app.workout.ReadyEvents;
import app.workout.WorkoutState;
import fat.burnning.plank.fitness.loseweight.R;

public class InfoPage extends BaseWorkoutFragment implements View.OnClickListener {
    protected ImageView playerView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView noteView;

    // 0 shows the animation, 1 shows the video container
    protected int watchStatus = 0;
    protected ViewGroup infoContainer;
    protected View startButton;
    protected ImageView statusIcon;
    protected TextView statusText;
    protected ViewGroup loadingContainer;
    protected WebVideoPlayer videoPlayer;
    protected ConstraintLayout rootLayout;
    protected String titleText;
    protected String subtitleText;
    protected String noteText;
    protected String videoUrl;
    protected View playButton;
    protected ActionFrames actionFrames;
    protected ActionListVo actionVo;
    protected boolean isTimed;
    protected boolean hasInfo;

    /**
     * Called by bindData when a saved status of 1 is restored; it runs the same load as a button
     * press.
     */
    private void reloadInfo() {
        loadInfoView();
    }

    /**
     * Stores watchStatus in the arguments Bundle, which loadActionData reads at the next bindData;
     * when the fragment has no arguments nothing is kept and the next bind falls back to 0.
     */
    private void saveWatchStatus() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putInt("info_watch_status", watchStatus);
        }
    }

    /**
     * With no frames for the current action the image stays static. Otherwise a new ActionPlayer
     * replaces the inherited actionPlayer reference and starts unpaused, so each bindData starts
     * the animation on a fresh player.
     */
    private void startPlayer() {
        if (actionFrames == null) return;
        actionPlayer = new ActionPlayer(getActivity(), playerView, actionFrames);
        actionPlayer.start();
        actionPlayer.setPaused(false);
    }

    /**
     * Swaps the animation and title block for the loading container; the isAdded() guard avoids
     * touching views once the fragment is detached.
     */
    protected void showLoadingState() {
        if (!isAdded()) {
            return;
        }
        if (statusText != null) {
            statusText.setText(getString(R.string.loading_state_label));
        }
        if (statusIcon != null) {
            statusIcon.setImageResource(R.drawable.ic_loading);
        }
        if (startButton != null) {
            startButton.setBackgroundResource(R.drawable.bg_roundcorner_solid);
        }
        if (playerView != null) {
            playerView.setVisibility(View.GONE);
        }
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.VISIBLE);
        }
        if (infoContainer != null) {
            infoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Releasing and nulling the player here means a later load callback finds no player to open or
     * release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    /**
     * Every view found here is null-checked before later use; progressContainer and progressBar
     * are inherited fields that bindData hands to initProgressSegments.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        playerView = (ImageView) findViewSafe(R.id.player);
        progressContainer = (LinearLayout) findViewSafe(R.id.progressContainer);
        progressBar = (ProgressBar) findViewSafe(R.id.progressBar);
        playButton = findViewSafe(R.id.play);
        titleView = (TextView) findViewSafe(R.id.title);
        subtitleView = (TextView) findViewSafe(R.id.subtitle);
        noteView = (TextView) findViewSafe(R.id.note);
        infoContainer = (ViewGroup) findViewSafe(R.id.rl_title);
        startButton = findViewSafe(R.id.btn_finish);
        statusIcon = (ImageView) findViewSafe(R.id.iv_load_icon);
        statusText = (TextView) findViewSafe(R.id.iv_icon_text);
        loadingContainer = (ViewGroup) findViewSafe(R.id.ll_web);
        rootLayout = (ConstraintLayout) findViewSafe(R.id.cl_root);
    }

    /**
     * Returning null gives this page no custom enter or exit animation.
     */
    @Override
    protected Animation createAnimation(boolean enter, int nextAnim) {
        return null;
    }

    @Override
    public String getTitle() {
        return "Info";
    }

    @Override
    public int getLayoutId() {
        return R.layout.action_info;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void bindData() {
        // loadActionData must run first: it sets watchStatus, the texts, videoUrl and the frames
        // that every step below reads.
        super.bindData();
        loadActionData();
        applyStatusBarPadding(rootLayout);

        if (playerView != null) {
            startPlayer();
        }

        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (titleView != null) {
            titleView.setText(titleText);
        }

        // Only a timed state shown in count mode gets a subtitle; in every other case
        // loadActionData leaves it null and the view is removed from the layout.
        if (subtitleView != null) {
            if (!TextUtils.isEmpty(subtitleText)) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subtitleText);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        }

        if (noteView != null) {
            noteView.setText(noteText);
        }

        if (playerView != null) {
            playerView.setOnClickListener(this);
        }

        // hasInfo is always true after loadActionData, so in practice the progress views are shown
        // and their segments built.
        if (hasInfo) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (progressContainer != null) {
                progressContainer.setVisibility(View.VISIBLE);
            }
            initProgressSegments(progressBar, progressContainer);
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (progressContainer != null) {
                progressContainer.setVisibility(View.GONE);
            }
        }

        // When startButton is missing this block is skipped and the saved status still decides the
        // view below.
        if (startButton != null) {
            if (TextUtils.isEmpty(videoUrl)) {
                // without a video link only the animation can be shown
                startButton.setVisibility(View.INVISIBLE);
                showStartState();
                // The early return also skips restoring a saved status of 1, so without a video
                // link the page always opens on the animation.
                return;
            } else {
                startButton.setVisibility(View.VISIBLE);
                startButton.setOnClickListener(this);
            }
        }

        // Example: the user opened the video view, the view was rebuilt, and the argument holds 1;
        // the loading view is shown and the video is requested again.
        if (watchStatus == 0) {
            showStartState();
        } else {
            showLoadingState();
            reloadInfo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            // Only pauses; the player itself is released in onDestroy or after a load completes or
            // fails.
            videoPlayer.pauseVideo();
        }
    }

    @Override
    public void onNextClick() {
        ReadyEvents.postReadyEvent();
    }

    /**
     * Play reaches the ready event through onFinishClick and onNextClick; the start button
     * switches between animation and video; tapping the animation calls the onPlayClicked hook,
     * which is empty here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play) {
            onFinishClick();
        } else {
            if (id == R.id.btn_finish) {
                toggleWatchStatus();
            } else {
                if (id == R.id.player) {
                    onPlayClicked();
                }
            }
        }
    }

    /**
     * Called after a successful load, once showStartState has made the title block visible again,
     * to hide it.
     */
    public void hideInfoContainer() {
        if (!isAdded()) {
            return;
        }
        if (infoContainer != null) {
            infoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Inverse of showLoadingState: restores the play icon and the plain rounded background, hides
     * the loading container and shows the animation and title block.
     */
    protected void showStartState() {
        if (!isAdded()) {
            return;
        }
        if (statusText != null) {
            statusText.setText(getString(R.string.start_state_label));
        }
        if (statusIcon != null) {
            statusIcon.setImageResource(R.drawable.ic_play);
        }
        if (startButton != null) {
            startButton.setBackgroundResource(R.drawable.bg_roundcorner);
        }
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
        if (playerView != null) {
            playerView.setVisibility(View.VISIBLE);
        }
        if (infoContainer != null) {
            infoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads watchStatus back, 0 when absent, and derives the display strings. Example: state name
     * Plank with time 30 gives the title "Plank x 30" in count mode, or "Plank 30s" when the
     * workout is seconds-based.
     */
    protected void loadActionData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            watchStatus = arguments.getInt("info_watch_status", 0);
        } else {
            watchStatus = 0;
        }
        ActionState state = workoutData.getCurrentState();
        actionVo = workoutData.getCurrentAction();
        isTimed = workoutData.isSecondsBased();
        // The subtitle is the prefix plus half of time; time 30 gives the prefix followed by " x
        // 15".
        subtitleText = state.isTimed && !isTimed ? (getString(R.string.subtitle_prefix) + " x " + actionVo.time / 2) : null;
        titleText = state.name + " x " + actionVo.time;
        if (isTimed) {
            titleText = state.name + " " + actionVo.time + "s";
        }
        noteText = state.image;
        // The value from getActionName serves as the video link; when it is empty bindData hides
        // the start button.
        videoUrl = workoutData.getActionName(getActivity());
        actionFrames = workoutData.getFrames(workoutData.getCurrentAction().actionId);
        hasInfo = true;
    }

    /**
     * Hook run on load failure before the loading view is shown again; empty here.
     */
    protected void onLoadStarted() {
    }

    /**
     * Hook for taps on the animation; empty here.
     */
    protected void onPlayClicked() {
    }

    protected void onFinishClick() {
        onNextClick();
    }

    /**
     * Flips between the two views; switching back pauses the video but keeps the player for reuse.
     */
    protected void toggleWatchStatus() {
        if (watchStatus == 0) {
            watchStatus = 1;
            // The status is saved before any view changes, so a rebuild during loading restores
            // the loading view.
            saveWatchStatus();
            showLoadingState();
            loadInfoView();
        } else {
            watchStatus = 0;
            saveWatchStatus();
            showStartState();
            if (videoPlayer != null) {
                videoPlayer.pauseVideo();
            }
        }
    }

    protected void loadInfoView() {
        // getActivity() is checked because the player needs a context, and the callback may arrive after the
        // fragment is detached.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Only one player may exist at a time; a repeat request just shows the loading state
        // again.
        if (videoPlayer != null) {
            showLoadingState();
            return;
        }
        // The player is stored before loading starts, so a second request while it loads hits the
        // check above instead of creating another player.
        WebVideoPlayer player = new WebVideoPlayer(getActivity(), actionVo.actionId, videoUrl, WorkoutState.INSTANCE.getStateName());
        this.videoPlayer = player;
        // The callback may fire after the page is gone; onLoadFailed checks isAdded() but onLoadSuccess
        // does not.
        player.loadInto(loadingContainer, new WebVideoPlayer.PlayerCallback() {
            @Override
            public void onReady() {
                onLoadSuccess();
            }

            @Override
            public void onError() {
                onLoadFailed();
            }
        });
    }

    /**
     * On success the video opens in YouTube, the player is released and the page returns to status
     * 0, so coming back shows the animation.
     */
    protected void onLoadSuccess() {
        showStartState();
        watchStatus = 0;
        saveWatchStatus();
        if (videoPlayer != null) {
            videoPlayer.openInYoutube();
            videoPlayer.release();
            videoPlayer = null;
        }
        hideInfoContainer();
    }

    /**
     * A failure keeps the loading state and releases videoPlayer, so a later request builds a new
     * player.
     */
    protected void onLoadFailed() {
        if (!isAdded()) {
            return;
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        // watchStatus stays 1 and stays saved, so a rebuilt page shows the loading view and tries
        // the load again.
        onLoadStarted();
        showLoadingState();
    }
}
