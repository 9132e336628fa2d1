package app.exercise.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import com.cylalor.workouthelper.utils.WebVideoPlayer;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;
import com.cylalor.workouthelper.widget.ActionPlayer;

import exercise.Exercise;

import java.util.Map;

import app.workout.StatusBarUtil;

public class ActionDetailFragment extends Fragment implements View.OnClickListener {
    private final static String KEY_WORKOUT_DATA = "workout_data";
    private final static String KEY_ACTION_DATA = "action_data";

    private final static int VIEW_STATE_PLAYER = 0;
    private final static int VIEW_STATE_INFO = 1;

    protected int viewState = VIEW_STATE_PLAYER;

    protected ActionListVo actionVo;
    protected ActionFrames actionFrames;

    protected String title;
    protected boolean isTimed;
    protected String subtitle;
    protected String videoUrl;
    protected String hint;

    protected WebVideoPlayer videoPlayer;
    protected ActionPlayer actionPlayer;

    protected ImageView playerView;
    protected ConstraintLayout rootLayout;
    protected ImageButton closeButton;
    protected TextView subtitleView;
    protected TextView hintView;
    protected TextView titleView;
    protected ViewGroup playerContainer;
    protected View toggleButton;
    protected ImageView toggleIcon;
    protected TextView toggleLabel;
    protected ViewGroup infoContainer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before setupViews, which reads every view field and null-checks each
        // one in case the layout lacks it.
        bindViews();
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, and layoutResId lets a subclass supply a
        // different layout with the same view ids.
        View view = inflater.inflate(layoutResId(), container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The video player is cleared after release so that a later openInfo creates a fresh one.
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    /**
     * Finds a view by id in this fragment's view, or returns null if
     * there is no view yet.
     */
    protected final View findView(int id) {
        // Returns null until getView() returns a view, so calls made earlier bind null fields.
        if (getView() != null) {
            return getView().findViewById(id);
        }
        return null;
    }

    /**
     * Binds the views from the layout.
     */
    public void bindViews() {
        playerView = (ImageView) findView(ViewIds.playerView);
        closeButton = (ImageButton) findView(ViewIds.closeButton);
        subtitleView = (TextView) findView(ViewIds.subtitleView);
        hintView = (TextView) findView(ViewIds.hintView);
        titleView = (TextView) findView(ViewIds.titleView);
        playerContainer = (ViewGroup) findView(ViewIds.playerContainer);
        toggleButton = findView(ViewIds.toggleButton);
        toggleIcon = (ImageView) findView(ViewIds.toggleIcon);
        toggleLabel = (TextView) findView(ViewIds.toggleLabel);
        infoContainer = (ViewGroup) findView(ViewIds.infoContainer);
        rootLayout = (ConstraintLayout) findView(ViewIds.rootLayout);
    }

    /**
     * Returns the fragment's layout resource ID.
     *
     * @return The fragment's layout resource ID.
     */
    public int layoutResId() {
        return LayoutIds.actionDetailFragment;
    }

    /**
     * Hide action player.
     */
    public void hideContainer() {
        // Does nothing while isAdded() is false, the same guard the state methods use before touching
        // views.
        if (!isAdded()) return;

        if (playerContainer != null) {
            playerContainer.setVisibility(View.GONE);
        }
    }

    protected void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) return;

        // Any non-null argument bundle switches the start state to info before the data is
        // checked, so the early returns below still leave the fragment in info state.
        viewState = VIEW_STATE_INFO;
        WorkoutVo workoutData = (WorkoutVo) bundle.getSerializable(KEY_WORKOUT_DATA);
        actionVo = (ActionListVo) bundle.getSerializable(KEY_ACTION_DATA);
        // If either serialized object is missing, title, subtitle and videoUrl stay null, so the
        // texts are set to null and the toggle is hidden.
        if (workoutData == null || actionVo == null) return;

        Map<Integer, ActionFrames> framesList = workoutData.getActionFramesMap();
        if (framesList != null) {
            actionFrames = framesList.get(actionVo.actionId);
        }
        Map<Integer, Exercise> exerciseList = workoutData.getExerciseVoMap();
        if (exerciseList == null) return;

        Exercise exercise = exerciseList.get(actionVo.actionId);
        // Repetition actions read as name, " x ", count; e.g. name "Squat" with time 12 gives
        // "Squat x 12".
        subtitle = exercise.name + " x " + actionVo.time;
        isTimed = isTimedAction(actionVo);
        // Timed actions replace that with seconds: "Squat" with time 30 gives "Squat 30s".
        if (isTimed) {
            subtitle = exercise.name + " " + actionVo.time + "s";
        }
        title = exercise.introduce;
        videoUrl = exercise.videoUrl;
    }

    /**
     * Sets up the views in the fragment: fills in the texts, starts the
     * action player, sets the click listeners and shows the current state.
     */
    public void setupViews() {
        // Load arguments and set class members.
        loadArguments();

        applyStatusBarPadding(rootLayout);

        if (playerView != null) {
            startPlayer();
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        }

        if (hintView != null) {
            if (!TextUtils.isEmpty(hint)) {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(hint);
            } else {
                hintView.setVisibility(View.GONE);
            }
        }

        if (titleView != null) {
            titleView.setText(title);
        }

        if (playerView != null) {
            playerView.setOnClickListener(this);
        }

        // With no video URL the toggle is hidden and player state is forced, and the return skips
        // refreshInfo, so no WebVideoPlayer is ever created. INVISIBLE rather than GONE keeps the
        // button's space in the layout.
        if (toggleButton != null) {
            if (TextUtils.isEmpty(videoUrl)) {
                toggleButton.setVisibility(View.INVISIBLE);
                showPlayerState();
                return;
            } else {
                toggleButton.setVisibility(View.VISIBLE);
                toggleButton.setOnClickListener(this);
            }
        }

        // Arguments normally set info state, so the web video is opened straight away; player
        // state is only reached without arguments.
        if (viewState == VIEW_STATE_PLAYER) {
            showPlayerState();
        } else {
            showInfoState();
            refreshInfo();
        }
    }

    private void refreshInfo() {
        openInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback restarts here only when the player is not playing; onStop pauses it.
        if (actionPlayer != null && !actionPlayer.isPlaying()) {
            actionPlayer.start();
            actionPlayer.setPaused(false);
        }
    }

    /**
     * Hook for subclasses, called before the info state is shown.
     */
    protected void onInfoShown() {
    }

    /**
     * Hook for subclasses, called when the action image is clicked.
     */
    protected void onActionClick() {
    }

    @Override
    public void onStop() {
        super.onStop();
        new StringBuilder().append("onStop: ").append(actionPlayer);
        // The player is only paused here, and the video in the info view is paused, not
        // released.
        if (actionPlayer != null) {
            actionPlayer.setPaused(true);
        }
        if (videoPlayer != null) {
            videoPlayer.pauseVideo();
        }
    }

    /**
     * Finish the current activity.
     */
    protected void finishActivity() {
        try {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggle the current view state between player state and info state.
     */
    protected void toggleMode() {
        if (viewState == VIEW_STATE_PLAYER) {
            viewState = VIEW_STATE_INFO;
            // The views switch first, then the video is loaded into the now visible container.
            showInfoState();
            openInfo();
        } else {
            viewState = VIEW_STATE_PLAYER;
            showPlayerState();
            // Leaving info state pauses the video but keeps the video player for a quick return.
            if (videoPlayer != null) {
                videoPlayer.pauseVideo();
            }
        }
    }

    /**
     * Switches back to player state from info state.
     */
    protected void onInfoClosed() {
        // The video player is released and cleared so that the next openInfo builds a new one
        // instead of reusing a released instance.
        showPlayerState();
        viewState = VIEW_STATE_PLAYER;
        if (videoPlayer != null) {
            videoPlayer.openInYoutube();
            videoPlayer.release();
            videoPlayer = null;
        }
        hideContainer();
        showPlayerState();
    }

    protected void onInfoDismissed() {
        if (!isAdded()) return;

        onInfoShown();
        showInfoState();

    }

    private void startPlayer() {
        // Without frames for this action no player is created, and actionPlayer stays null; every
        // later use checks for null.
        if (actionFrames == null) return;

        actionPlayer = new ActionPlayer(getActivity(), playerView, actionFrames);
        actionPlayer.start();
        actionPlayer.setPaused(false);
    }

    /**
     * Only the exact unit "s" counts as timed; a null or other unit is treated as repetitions.
     */
    private boolean isTimedAction(ActionListVo actionVo) {
        return TextUtils.equals("s", actionVo.unit);
    }

    /**
     * Show player state views.
     */
    private void showPlayerState() {
        // Player state hides the info container and shows both the image and its container.
        if (!isAdded()) return;

        if (toggleLabel != null) {
            toggleLabel.setText(getString(StringIds.playerStateLabel));
        }
        if (toggleIcon != null) {
            toggleIcon.setImageResource(DrawableIds.playerStateIcon);
        }
        if (toggleButton != null) {
            toggleButton.setBackgroundResource(DrawableIds.playerStateBackground);
        }
        if (infoContainer != null) {
            infoContainer.setVisibility(View.GONE);
        }
        if (playerView != null) {
            playerView.setVisibility(View.VISIBLE);
        }
        if (playerContainer != null) {
            playerContainer.setVisibility(View.VISIBLE);
        }
    }

    private void openInfo() {
        // Needs both isAdded() and getActivity(), since the video player is built with
        // getActivity().
        if (!isAdded() || getActivity() == null) return;

        // An existing video player is reused and only its views are shown again, so toggling back
        // and forth does not reload the video.
        if (videoPlayer != null) {
            showInfoState();
            return;
        }
        videoPlayer = new WebVideoPlayer(getActivity(), actionVo.actionId, videoUrl, "info");
        // A load error falls back to player state and drops the video player; readiness runs the
        // subclass hook and then shows the info views.
        videoPlayer.loadInto(infoContainer, new WebVideoPlayer.PlayerCallback() {
            @Override
            public void onError() {
                onInfoClosed();
            }

            @Override
            public void onReady() {
                onInfoDismissed();
            }
        });
    }

    /**
     * Show info state views.
     */
    private void showInfoState() {
        // Info state is the mirror image: the image and its container are gone and the info
        // container is visible.
        if (!isAdded()) return;

        if (toggleLabel != null) {
            toggleLabel.setText(getString(StringIds.infoStateLabel));
        }
        if (toggleIcon != null) {
            toggleIcon.setImageResource(DrawableIds.infoStateIcon);
        }
        if (toggleButton != null) {
            toggleButton.setBackgroundResource(DrawableIds.infoStateBackground);
        }
        if (playerView != null) {
            playerView.setVisibility(View.GONE);
        }
        if (infoContainer != null) {
            infoContainer.setVisibility(View.VISIBLE);
        }
        if (playerContainer != null) {
            playerContainer.setVisibility(View.GONE);
        }
    }

    protected void applyStatusBarPadding(final ViewGroup container) {
        // Only from API 23 (M) on is the root layout padded at the top by the status bar height;
        // the other three paddings are reset to 0.
        if (container != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container.setPadding(
                    0,
                    StatusBarUtil.getStatusBarHeight(getActivity()),
                    0,
                    0);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Clicks are routed by view id; ids other than these three are ignored.
        if (viewId == ViewIds.closeButton) {
            finishActivity();
        } else if (viewId == ViewIds.toggleButton) {
            toggleMode();
        } else if (viewId == ViewIds.playerView) {
            onActionClick();
        }
    }
}
