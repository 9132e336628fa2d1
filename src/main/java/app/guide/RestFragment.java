/*
 * Customizes the rest screen shown between exercises. It adds a second skip button and a second
 * add-time button that forward to the parent's click handling, and shows the finished action's
 * name with its duration or repeat count. It also places a banner in contentLayout and re-shows it
 * whenever the banner manager reports a refresh. The rest length comes from getRestSeconds, which
 * uses either a user setting or per-action rules. Pressing next opens the quit-reason screen with
 * request code 16, and onActivityResult clears the dialog state when that screen returns OK.
 */
package app.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cylalor.workouthelper.vo.ActionListVo;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.LWDoActionActivity;
import fat.burnning.plank.fitness.loseweight.activity.QuitReasonActivity;

import java.util.List;

import analytics.DataLogger;

import app.workout.BaseVoicePrompter;
import app.workout.TimeFormatter;
import app.workout2.RestSpeaker;
import app.workout3.WorkoutPlanUtils;
import app.bannerads.BannerAdManager;

import app.promo.PrefsStore;
import app.promo.StatusBarUtil;
import app.promo.ViewUtils;
import app.promo.WorkoutUtils;

public class RestFragment extends app.workout.action.RestFragment {

    private Button skipButton2;
    private Button addTimeButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        // Only request code 16, the one onNextClick launches with, together with an OK result
        // clears the dialog state; a cancelled result leaves it set.
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            setDialogState(false);
        }
    }

    @Override
    protected void showExtraTimeButton() {
        if (extraTimeButton == null) {
            return;
        }
        // The ripple background needs API 21 (Lollipop), and earlier versions get the plain
        // drawable. Clicks go to this fragment's own onClick.
        extraTimeButton.setBackgroundResource(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? R.drawable.bg_btn_add_rest_time_ripple
                : R.drawable.bg_btn_add_rest_time);
        extraTimeButton.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden is false, the banner is shown again in the content layout.
        if (!hidden) {
            BannerAdManager.getInstance().showBanner(getActivity(), contentLayout);
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        skipButton2 = findViewSafe(R.id.fg_skip_gone_btn);
        addTimeButton = findViewSafe(R.id.fg_addtime_gone_btn);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rest_new;
    }

    @Override
    public void bindData() {
        super.bindData();

        // RestFragment.super.onClick calls the parent's handler directly, so the extra buttons act
        // as if the original skip and add-time buttons were tapped; skip also sets the shared
        // isInitialized flag first. These listeners are set before the isDataReady check, so they
        // exist even when the rest of the binding is skipped.
        skipButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LWDoActionActivity.isInitialized = true;
                RestFragment.super.onClick(skipButton);
            }
        });
        addTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestFragment.super.onClick(extraTimeButton);
            }
        });

        if(!isDataReady()){
            return;
        }

        showExtraTimeButton();


        // On screens 480 pixels wide or narrower, the take-a-rest label is hidden.
        if (getResources().getDisplayMetrics().widthPixels <= 480){
            View restView = findViewSafe(R.id.take_a_rest);
            if (restView != null) {
                restView.setVisibility(View.GONE);
            }
        }

        String actionName = workoutData.getCurrentState().name;

        // For seconds-based actions, time is multiplied by 1000 before formatting, so 30 is passed
        // as 30000. Count-based actions show the repeat count instead, for example "name x 12".
        if(workoutData.isSecondsBased()){
            actionName += " " + TimeFormatter.formatDuration(workoutData.getCurrentAction().time * 1000);
        } else {
            actionName += " x " + workoutData.getCurrentAction().time;
        }

        nameText.setText(actionName);

        // contentLayout is made visible only when showBanner reports success. A later refresh
        // callback makes it visible unconditionally, as long as the fragment is still added.
        if (BannerAdManager.getInstance().showBanner(getActivity(), contentLayout)) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        BannerAdManager.getInstance().setListener(new BannerAdManager.BannerUpdateListener() {
            @Override
            public void onRefresh() {
                try {
                    if (!isAdded()) {
                        return;
                    }
                    contentLayout.setVisibility(View.VISIBLE);
                    BannerAdManager.getInstance().showBanner(getActivity(), contentLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onNextClick() {
        try {
            // Dialog state is set before launching, then cleared in onActivityResult when the
            // result comes back OK. An id of -1 means unknown.
            setDialogState(true);
            long workoutId = -1;
            int actionId = -1;
            if (workoutData != null) {
                if (workoutData.workoutVo != null) {
                    workoutId = workoutData.workoutVo.getWorkoutId();
                }
                if (workoutData.getCurrentAction() != null) {
                    actionId = workoutData.getCurrentAction().actionId;
                }
            }
            // The request code 16 must match the one checked in onActivityResult.
            QuitReasonActivity.Companion.startForResult(getActivity(), workoutId, actionId, 16);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void applyStatusBarPadding(ViewGroup root) {
        // Unlike the ready page, the rest page always pads by the status bar height on API 23 and
        // above.
        if (root != null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            root.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    @Override
    protected int getMaxCount() {
        return 3;
    }

    @Override
    protected boolean isUnlimited() {
        return true;
    }

    @Override
    protected BaseVoicePrompter createRestProgress() {
        return new RestSpeaker(workoutData);
    }

    @Override
    protected int getRestSeconds() {
        // When the stored rest type is 1, the user's own rest time from PrefsStore is returned for
        // every rest, bypassing the per-action rules below.
        int restTimeType = PrefsStore.getInt2(getActivity(), "sp_training_rest_type", 0);
        if(restTimeType==1){
            return PrefsStore.getRestTimes(getContext());
        }

        int preActionTime = 30; // default rest time
        int index = workoutData.getIndex();
        List<ActionListVo> actions = workoutData.actionListVos;
        // The action just finished sits at index - 1, so index 0 or an index beyond the list keeps
        // the 30-second default.
        if (index >= 1 && actions != null && actions.size() > 0
                && index - 1 >= 0 && index - 1 < actions.size()) {
            // rest configured on the action just finished
            ActionListVo actionVo = actions.get(index - 1);
            int time = actionVo.rest;
            int workoutVersionId = ViewUtils.getWorkoutVersion(getActivity());
            // For rest-exercise workout versions, the configured rest is used as is, with 0 turned
            // into 10 seconds: rest 0 gives 10, and rest 20 gives 20.
            if (WorkoutPlanUtils.isRestExerciseType(workoutVersionId)) {
                preActionTime = time == 0 ? 10 : time;
            } else {
                // Otherwise a rest of 0 falls back to the finished action's own time, and
                // WorkoutPlanUtils.getRestTime decides from the finished and next action ids. The
                // next id is -1 when the finished action was the last one.
                if (time == 0) {
                    time = actionVo.time;
                }
                int nextActionId = -1;
                if (index < actions.size()) {
                    nextActionId = actions.get(index).actionId;
                }
                preActionTime = WorkoutPlanUtils.getRestTime(getActivity(), actionVo.actionId, time, nextActionId);
            }
        }
        return preActionTime;
    }

    @Override
    protected void onExtraTimeClicked() {
        super.onExtraTimeClicked();
        // The extra-time event is logged only while the fragment is attached, since the workout
        // name lookup needs the activity. It records the name for the current version and day,
        // plus the action index.
        if (isAdded()) {
            String name = WorkoutUtils.getWorkoutName(getActivity(), ViewUtils.getWorkoutVersion(getActivity()), ViewUtils.getCurrentDay(getActivity()));
            DataLogger.logExtraTime(getActivity(), name, workoutData.getIndex());
        }
    }

}
