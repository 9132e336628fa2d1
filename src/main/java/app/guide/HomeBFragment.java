/*
 * Drives the home screen in two modes chosen by the saved tab index. Tab 6 shows the user's custom
 * plans as a list. Any other tab shows a level's day strip, the chosen day's actions with optional
 * warm-up and cool-down lists, a progress bar and a start button. onResume calls refreshUi, which
 * rebuilds the day list, loads the selected day's plan and sets homeState; refreshStartButton
 * turns homeState into the visible block and button text. Day selection stores the current level
 * and day in ViewUtils, and startWorkout and getWorkoutProgress read them back. Action-time edits
 * return through onActionClick and are saved to the list they came from.
 */
package app.guide;

import app.adapter.DayAdapter;
import app.adapter.InstructionAdapter;
import app.adapter.PlanDayAdapter;
import app.core.BaseFragment;
import app.data.CustomExercise;
import app.data.WorkoutProgress2;
import app.promo.PrefsStore;
import app.promo.StatusBarUtil;
import app.promo.TrainingPlanStore;
import app.promo.ViewUtils;
import app.promo.WorkoutUtils;
import app.stats.LevelProgress;
import app.training.dialog.PersistentEditPopup;
import app.workout2.AppUtils;
import app.workout3.WarmUpCoolDownManager;
import app.workout3.WorkoutLoader;
import app.workout3.WorkoutPlanUtils;

import analytics.DataLogger;
import analytics.EventTracker;

import com.android.utils.reminder.ReminderScheduler;
import com.cylalor.thirtydaylib.utils.MySoundUtil;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.DayVo;
import com.cylalor.workouthelper.vo.WorkoutVo;
import com.cylalor.workoutprocesslib.view.ProgressLayout;

import fat.burnning.plank.fitness.loseweight.LWIndexActivity;
import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.LWActionIntroBActivity;
import fat.burnning.plank.fitness.loseweight.activity.LWDoActionActivity;
import fat.burnning.plank.fitness.loseweight.activity.LevelSelectBActivity;
import fat.burnning.plank.fitness.loseweight.mytraining.AllExerciseBActivity;
import fat.burnning.plank.fitness.loseweight.mytraining.MyTrainingActionIntroBActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeBFragment extends BaseFragment implements InstructionAdapter.ActionClickListener {

    private TextView titleText;
    private ProgressBar progressBar;
    private TextView dayText;
    private RecyclerView dayListRecycler;
    private TextView timeCountText;
    private InstructionAdapter planAdapter;
    private RecyclerView planList;
    private InstructionAdapter coolDownAdapter;
    private RecyclerView coolDownList;
    private CheckBox coolDownCheckBox;
    private DayAdapter dayAdapter;
    /**
     * Screen state read by refreshStartButton and the start click: 0 is an unfinished plan day, 1
     * a rest day, 2 the more-plans entry, and 3 a finished day offered for restart.
     */
    private int homeState = 0;
    private FrameLayout startLayout;
    private AppCompatImageView againImage;
    private AppCompatTextView startText;
    private TextView startProgressText;
    private ProgressLayout progressLayout;
    private View planSwitchDot;
    private View planDataContent;
    private View restDayContent;
    private View morePlansContent;
    private TextView warmUpLabel;
    private CheckBox warmUpCheckBox;
    private RecyclerView warmUpList;
    private TextView coolDownLabel;
    private InstructionAdapter warmUpAdapter;

    /**
     * Warm-up and cool-down controls appear only where the region check passes. There, each
     * checkbox is synced to its stored flag and its list is shown only when checked. Elsewhere all
     * six views are hidden.
     */
    private void refreshWarmCoolVisibility() {
        if (WarmUpCoolDownManager.INSTANCE.isChinaRegion(hostContext)) {
            warmUpLabel.setVisibility(View.VISIBLE);
            warmUpCheckBox.setVisibility(View.VISIBLE);
            coolDownLabel.setVisibility(View.VISIBLE);
            coolDownCheckBox.setVisibility(View.VISIBLE);
            // setChecked fires the listener set in initViews when the state changes; that listener
            // stores the same value and rebuilds the day summary.
            warmUpCheckBox.setChecked(WarmUpCoolDownManager.INSTANCE.isWarmUpEnabled(hostContext));
            if (warmUpCheckBox.isChecked()) {
                warmUpList.setVisibility(View.VISIBLE);
            } else {
                warmUpList.setVisibility(View.GONE);
            }
            coolDownCheckBox.setChecked(WarmUpCoolDownManager.INSTANCE.isCoolDownEnabled(hostContext));
            if (coolDownCheckBox.isChecked()) {
                coolDownList.setVisibility(View.VISIBLE);
            } else {
                coolDownList.setVisibility(View.GONE);
            }
        } else {
            warmUpLabel.setVisibility(View.GONE);
            warmUpCheckBox.setVisibility(View.GONE);
            warmUpList.setVisibility(View.GONE);
            coolDownLabel.setVisibility(View.GONE);
            coolDownCheckBox.setVisibility(View.GONE);
            coolDownList.setVisibility(View.GONE);
        }
    }

    private void onEditClick(View view) {
        startActivity(new Intent(hostContext, LWActionIntroBActivity.class));
    }

    /**
     * Writes the edited time into the list the action came from, redraws that row and saves the
     * whole list with the saver matching from. The day summary is then rebuilt so the total time
     * reflects the edit.
     */
    private void updateActionTime(ArrayList<ActionListVo> data, int from, int pos, int ceil, int newTime) {
        ActionListVo actionListVo = data.get(pos);
        actionListVo.time = newTime;
        if (from == 0) {//plan
            if (planAdapter != null) {
                planAdapter.notifyItemChanged(pos);
            }
            WorkoutPlanUtils.savePlan(hostContext, data);
        } else if (from == 1) {//warm up
            if (warmUpAdapter != null) {
                warmUpAdapter.notifyItemChanged(pos);
            }
            WorkoutPlanUtils.saveWarmUpPlan(hostContext, data);
        } else if (from == 2) {//cool down
            if (coolDownAdapter != null) {
                coolDownAdapter.notifyItemChanged(pos);
            }
            WorkoutPlanUtils.saveCoolDownPlan(hostContext, data);
        }
        // 更新动作数量-时间
        if (days != null && dayAdapter != null) {
            // A selected position at or past days.size() skips the summary rebuild.
            if (dayAdapter.getSelectedPosition() < days.size()) {
                DayVo dayVo = days.get(dayAdapter.getSelectedPosition());
                refreshDayInfo(dayAdapter.getSelectedPosition(), dayVo);
            }
        }
    }

    /**
     * Maps homeState to the visible block. States 0 and 3 show plan data with the button, 1 shows
     * only the rest-day block with no button, and 2 shows the more-plans block with a see-more
     * button. A value outside 0 to 3 changes nothing.
     */
    private void refreshStartButton() {
        switch (homeState) {
            case 0: {
                morePlansContent.setVisibility(View.GONE);
                restDayContent.setVisibility(View.GONE);
                planDataContent.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.VISIBLE);
                againImage.setVisibility(View.GONE);
                // With saved progress such as 40, the button reads continue beside "40%" and the
                // ring shows 40; at 0 it reads start and both are hidden.
                int p = getWorkoutProgress();
                if (p > 0) {
                    startText.setText(getResources().getText(R.string.wp_continue_text));

                    startProgressText.setVisibility(View.VISIBLE);
                    startProgressText.setText(p + "%");

                    progressLayout.setVisibility(View.VISIBLE);
                    progressLayout.setCurrentProgress(p);
                } else {
                    startText.setText(getResources().getText(R.string.start));

                    startProgressText.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                }
            }
            break;
            case 2: {
                morePlansContent.setVisibility(View.VISIBLE);
                restDayContent.setVisibility(View.GONE);
                planDataContent.setVisibility(View.GONE);
                startLayout.setVisibility(View.VISIBLE);
                startText.setText(getResources().getText(R.string.see_more));
                againImage.setVisibility(View.GONE);

                startProgressText.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            }
            break;
            case 1: {
                restDayContent.setVisibility(View.VISIBLE);
                morePlansContent.setVisibility(View.GONE);
                planDataContent.setVisibility(View.GONE);
                startLayout.setVisibility(View.GONE);
            }
            break;
            case 3: {
                morePlansContent.setVisibility(View.GONE);
                restDayContent.setVisibility(View.GONE);
                planDataContent.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.VISIBLE);
                startText.setText(getResources().getText(R.string.rp_end_restart_1));
                againImage.setVisibility(View.VISIBLE);

                startProgressText.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * Builds the time-and-count line for one day. As a side effect it stores the current level and
     * day that startWorkout and getWorkoutProgress read later. The saved plan for that level and
     * day replaces dayVo's stored time when it has actions. The count always starts from
     * dayVo.exerciseNum, not from the loaded list.
     */
    private void refreshDayInfo(int dayIdx, DayVo dayVo) {
        if (dayVo == null) {
            return;
        }
        int actionCount = dayVo.exerciseNum;
        int total = PrefsStore.getTrainingPlanIndex(hostContext);
        ViewUtils.setCurrentLevel(hostContext, total);
        ViewUtils.setCurrentDay(hostContext, dayIdx);
        List<ActionListVo> actionList = WorkoutPlanUtils.loadPlan(hostContext, total, dayIdx);
        long exerciseTime = dayVo.exerciseTime;
        if (!actionList.isEmpty()) {
            exerciseTime = WorkoutPlanUtils.calcPlanDuration(hostContext, actionList, false);
        }
        // Warm-up and cool-down add their duration and action count only under the same region
        // check and per-list flag that show their lists; an empty list adds nothing.
        if (WarmUpCoolDownManager.INSTANCE.isChinaRegion(hostContext)) {
            if (WarmUpCoolDownManager.INSTANCE.isWarmUpEnabled(hostContext)) {
                WorkoutVo warmUp = WorkoutLoader.instance.getWarmUpWorkout(13L, 0);
                if (warmUp != null) {
                    List<ActionListVo> dataList = warmUp.getDataList();
                    if (dataList.size() > 0) {
                        long tmpTime = WorkoutPlanUtils.calcPlanDuration(hostContext, dataList, false);
                        exerciseTime += tmpTime;
                        actionCount += dataList.size();
                    }
                }
            }

            if (WarmUpCoolDownManager.INSTANCE.isCoolDownEnabled(hostContext)) {
                WorkoutVo coolDown = WorkoutLoader.instance.getUserPlanWorkout(14L, 0);
                if (coolDown != null) {
                    List<ActionListVo> dataList = coolDown.getDataList();
                    if (dataList.size() > 0) {
                        long tmpTime = WorkoutPlanUtils.calcPlanDuration(hostContext, dataList, false);
                        exerciseTime += tmpTime;
                        actionCount += dataList.size();
                    }
                }
            }
        }
        // The total is multiplied by 1000 before formatting, so 600 is passed as 600000; the count
        // and the workouts string follow a " · ".
        timeCountText.setText(AppUtils.formatDuration(hostContext, exerciseTime * 1000L) + " · " + actionCount + " " + hostContext.getString(R.string.workouts));
    }

    /**
     * Logs the start under a tag built from level, day and stage. It then logs the workout name
     * for the level and day last stored by refreshDayInfo, reschedules reminders and opens the
     * workout screen. An exception at any step is printed, and the steps after it are skipped.
     */
    private void startWorkout() {
        try {
            EventTracker.logEvent(hostContext, "开始运动", "styleB_" + AppUtils.getLevelTag(hostContext) + "-" + AppUtils.getDayTag(hostContext) + "-" + AppUtils.getStageTag(hostContext));
            EventTracker.logWorkoutStart(hostContext, "styleB_" + AppUtils.getLevelTag(hostContext) + "-" + AppUtils.getDayTag(hostContext) + "-" + AppUtils.getStageTag(hostContext));
            int level = ViewUtils.getCurrentLevel(hostContext);
            int day = ViewUtils.getCurrentDay(hostContext);
            DataLogger.logWorkout(hostContext, WorkoutUtils.getWorkoutName(hostContext, level, day));
            ReminderScheduler.rescheduleAll(hostContext, true);
            startActivity(new Intent(hostContext, LWDoActionActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The plan adapter is created lazily in loadDayPlan, so it may still be null here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (planAdapter != null) {
            planAdapter.releaseAll();
        }
    }

    /**
     * Progress is looked up by plan index, "-" and current day, so plan 1 day 4 uses key "1-4"; a
     * missing entry yields 0.
     */
    public int getWorkoutProgress() {
        int workoutProgressProgress = 0;
        HashMap<String, WorkoutProgress2> map = ViewUtils.getWorkoutProgressMap(hostContext);
        WorkoutProgress2 wp = map.get(PrefsStore.getTrainingPlanIndex(hostContext) + "-" + ViewUtils.getCurrentDay(hostContext));
        if (wp != null) {
            workoutProgressProgress = wp.progress;
        }
        return workoutProgressProgress;
    }

    /**
     * Days of the current level plus one trailing entry named "31" that stands for more plans;
     * indexes match dayAdapter positions.
     */
    private ArrayList<DayVo> days;

    /**
     * Each popup gets a new DayMenuCallback holding this entry and position, so the dialog result
     * acts on the entry that was tapped.
     */
    public void showDayMenu(View anchor, DayVo dayVo, int pos) {
        PersistentEditPopup.showPersistentPopup(hostActivity, anchor, new DayMenuCallback(this, dayVo, pos));
    }

    /**
     * Package-visible so the popup callbacks can add, remove and redraw entries.
     */
    ArrayList<DayVo> myPlans;
    PlanDayAdapter myPlanAdapter;
    private RecyclerView myPlanList;
    private NestedScrollView scrollView;

    /**
     * Builds a new adapter on every call with origin tag 2, which updateActionTime uses to save
     * edits as the cool-down plan. A null workout leaves the previous adapter in place.
     */
    public void refreshCoolDownList() {
        WorkoutVo coolDown = WorkoutLoader.instance.getUserPlanWorkout(14L, 0);
        if (coolDown != null) {
            coolDownAdapter = new InstructionAdapter(hostContext, 2, this);
            coolDownList.setAdapter(coolDownAdapter);
            coolDownAdapter.setData(coolDown.getDataList(), coolDown.getActionFramesMap(), coolDown.getExerciseVoMap());
        }
    }

    /**
     * Rebuilds the day strip for the saved plan index and picks the selected day. When the
     * show-next-day flag is set, the adapter's next-day position is used; otherwise the stored
     * current day is. The adapter and its listener are made once and reused.
     */
    public void refreshDayList() {
        days = WorkoutLoader.instance.getLevelData(PrefsStore.getTrainingPlanIndex(hostContext));
        // Copied before the sentinel is appended, so the list the loader returned isn't extended.
        days = new ArrayList<>(days);
        DayVo moreDayVo = new DayVo();
        // "31" marks the trailing more-plans entry; onDayClick and loadDayPlan both check for it.
        moreDayVo.name = "31";
        days.add(moreDayVo);

        if (dayAdapter == null) {
            dayAdapter = new DayAdapter(hostContext, new DayAdapter.DayListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onDayClick(DayVo day, int pos, boolean finished) {
                    EventTracker.logEvent(hostContext, "dayX_click", "styleB_" + PrefsStore.getTrainingPlanIndex(hostContext) + "_" + pos);
                    dayAdapter.setSelectedPosition(pos);
                    dayAdapter.notifyDataSetChanged();
                    // The sentinel switches to state 2 without loading a plan. A day with no
                    // exercises is a rest day (state 1). Otherwise finished picks 3 over 0, and
                    // loadDayPlan then recomputes the state from the adapter's progress.
                    if ("31".equals(day.name)) {
                        homeState = 2;
                        refreshStartButton();
                        return;
                    }
                    if (day.exerciseNum == 0) {
                        homeState = 1;
                        refreshStartButton();
                    } else {

                        homeState = finished ? 3 : 0;
                        refreshStartButton();

                        refreshDayInfo(pos, day);
                        ViewUtils.setText(dayText, ViewUtils.getDayTitle(hostContext, pos).trim());

                        loadDayPlan(pos);
                    }
                }
            });
            dayListRecycler.setAdapter(dayAdapter);
        }
        int currDayIdx = ViewUtils.getCurrentDay(hostContext);
        int nextDayIdx = dayAdapter.getNextDayPosition();
        if (PrefsStore.isShowNextDay(hostContext)) {
            currDayIdx = nextDayIdx;
        }
        // The flag is set back to true on every call, so a caller that clears it gets the stored
        // current day for one refresh only.
        PrefsStore.setShowNextDay(hostContext, true);
        // A negative index falls back to the first day.
        if (currDayIdx < 0)
            currDayIdx = 0;
        dayAdapter.setSelectedPosition(currDayIdx);
        dayAdapter.setData(days);
        int dayIdx = dayAdapter.getSelectedPosition();
        dayListRecycler.scrollToPosition(dayIdx);
        if (dayIdx >= 0) {
            ViewUtils.setText(dayText, ViewUtils.getDayTitle(hostContext, dayIdx).trim());
            if (dayIdx < days.size()) {
                DayVo dayVo = days.get(dayIdx);
                refreshDayInfo(dayIdx, dayVo);
            }
        }
    }

    /**
     * Reloads the custom plans and makes a new adapter on each call. A row tap stores level 6, the
     * same value refreshUi uses for the custom-plan tab, and opens that plan's intro screen. The
     * menu button opens the edit popup.
     */
    public void refreshMyPlans() {
        myPlans = TrainingPlanStore.getDayVos(hostContext);
        myPlanAdapter = new PlanDayAdapter(hostContext, new PlanDayAdapter.DayClickListener() {
            @Override
            public void onDayClick(DayVo day, int pos) {
                EventTracker.logEvent(hostContext, "dayX_click", "styleB_自定义运动_" + day.name);
                ViewUtils.setCurrentLevel(hostContext, 6);
                CustomExercise exercise = new CustomExercise();
                // The entry's content is passed as the action file name, which links the row to
                // its saved actions.
                exercise.trainingActionFileName = day.content;
                exercise.name = day.name;
                Intent intent = new Intent(hostContext, MyTrainingActionIntroBActivity.class);
                intent.putExtra("go_start", true);
                intent.putExtra("data", exercise);
                startActivity(intent);
            }

            @Override
            public void onMenuClick(View anchor, DayVo dayVo, int position) {
                showDayMenu(anchor, dayVo, position);
            }
        });
        myPlanList.setAdapter(myPlanAdapter);
        myPlanAdapter.setDays(myPlans);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (planAdapter != null) {
            planAdapter.pauseAll();
        }
        // Closes any edit popup still open when the screen pauses.
        PersistentEditPopup.dismissPopup();
    }

    private LinearLayout addNewLayout;

    /**
     * Binds views and their listeners. refreshWarmCoolVisibility runs last because it uses the
     * warm-up and cool-down views bound above.
     */
    @Override
    public void initViews() {
        ((ConstraintLayout) findViewInHost(R.id.cl_home_title_layout)).setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, (int) getResources().getDimension(R.dimen.cm_dp_7));

        planDataContent = findViewInHost(R.id.ll_plan_data_content);
        restDayContent = findViewInHost(R.id.cl_rest_day_content);
        morePlansContent = findViewInHost(R.id.cl_more_plans_content);
        planSwitchDot = findViewInHost(R.id.view_plan_switch_dot);
        findViewInHost(R.id.iv_plan_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                planSwitchDot.setVisibility(View.GONE);
                // Storing false under the key refreshUi reads keeps the dot hidden on later
                // refreshes.
                PrefsStore.saveBoolean(hostContext, "show_plan_switch_dot", false);
                startActivity(new Intent(hostContext, LevelSelectBActivity.class));
            }
        });
        titleText = (TextView) findViewInHost(R.id.tv_home_title);
        progressBar = (ProgressBar) findViewInHost(R.id.pb_home_progress);

        myPlanList = (RecyclerView) findViewInHost(R.id.rv_home_my_plan_list);
        myPlanList.setHasFixedSize(true);
        myPlanList.setLayoutManager(new LinearLayoutManager(hostContext));

        scrollView = (NestedScrollView) findViewInHost(R.id.nested_scroll_view);

        dayListRecycler = (RecyclerView) findViewInHost(R.id.rv_day_list);
        dayListRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        dayText = (TextView) findViewInHost(R.id.tv_home_day);
        ((TextView) findViewInHost(R.id.tv_home_edit)).setOnClickListener(this::onEditClick);
        timeCountText = (TextView) findViewInHost(R.id.tv_home_time_count);

        warmUpLabel = (TextView) findViewInHost(R.id.tv_home_warm_up);
        warmUpCheckBox = (CheckBox) findViewInHost(R.id.cb_warm_up);
        warmUpCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stores the flag, toggles the list and rebuilds the day summary, whose totals
                // depend on that flag.
                WarmUpCoolDownManager.INSTANCE.setWarmUpEnabled(hostContext, b);
                warmUpList.setVisibility(b ? View.VISIBLE : View.GONE);
                if (days != null && dayAdapter != null) {
                    DayVo dayVo = days.get(dayAdapter.getSelectedPosition());
                    refreshDayInfo(dayAdapter.getSelectedPosition(), dayVo);
                }
            }
        });
        warmUpList = (RecyclerView) findViewInHost(R.id.ll_home_warm_up_list);
        warmUpList.setHasFixedSize(true);
        warmUpList.setLayoutManager(new LinearLayoutManager(hostContext));

        planList = (RecyclerView) findViewInHost(R.id.rv_home_plan_list);
        planList.setHasFixedSize(true);
        planList.setLayoutManager(new LinearLayoutManager(hostContext));

        coolDownLabel = (TextView) findViewInHost(R.id.tv_home_cool_down_title);
        coolDownCheckBox = (CheckBox) findViewInHost(R.id.cb_cool_down);
        coolDownCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The cool-down flag is written both to PrefsStore under "cool_down_state" and to
                // WarmUpCoolDownManager; refreshDayInfo and refreshWarmCoolVisibility read the
                // manager.
                PrefsStore.saveBoolean(hostContext, "cool_down_state", b);
                WarmUpCoolDownManager.INSTANCE.setCoolDownEnabled(hostContext, b);
                coolDownList.setVisibility(b ? View.VISIBLE : View.GONE);
                if (days != null && dayAdapter != null) {
                    DayVo dayVo = days.get(dayAdapter.getSelectedPosition());
                    refreshDayInfo(dayAdapter.getSelectedPosition(), dayVo);
                }
            }
        });
        coolDownList = (RecyclerView) findViewInHost(R.id.ll_home_cool_down_list);
        coolDownList.setHasFixedSize(true);
        coolDownList.setLayoutManager(new LinearLayoutManager(hostContext));

        startLayout = (FrameLayout) findViewInHost(R.id.fl_start);
        againImage = (AppCompatImageView) findViewInHost(R.id.iv_again);
        startText = (AppCompatTextView) findViewInHost(R.id.tv_start);
        startProgressText = (TextView) findViewInHost(R.id.tv_start_progess);
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // States 0 and 3 start the workout and 2 opens level selection. State 1 does
                // nothing here, and refreshStartButton hides the button in that state.
                if (homeState == 0 || homeState == 3) {
                    startWorkout();
                } else if (homeState == 2) {
                    startActivity(new Intent(hostContext, LevelSelectBActivity.class));
                }
            }
        });
        progressLayout = (ProgressLayout) findViewInHost(R.id.plank_progress_bar);

        addNewLayout = (LinearLayout) findViewInHost(R.id.cv_add_new);
        addNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hostContext, AllExerciseBActivity.class);
                startActivity(intent);
            }
        });
        refreshWarmCoolVisibility();
    }

    /**
     * Sets homeState for a day index and fills the plan list. Index 31 is the more-plans entry,
     * and a missing workout means a rest day. Otherwise adapter progress of 100 or more gives 3
     * and less gives 0, so 100 leads to 3 and 60 to 0. Every path ends in refreshStartButton.
     */
    public void loadDayPlan(int index) {
        if (index < 0)
            index = 0;
        if (index == 31) {
            homeState = 2;
        } else {
            WorkoutVo vo = WorkoutLoader.instance.getPlanWorkout(PrefsStore.getTrainingPlanIndex(hostContext), index);
            if (vo != null) {
                if (dayAdapter.getProgress(index) >= 100) {
                    homeState = 3;
                } else {
                    homeState = 0;
                }

                // Made once and afterwards only given new data, so pauseAll, resumeAll and
                // releaseAll in the lifecycle methods all reach the same instance.
                if (planAdapter == null) {
                    planAdapter = new InstructionAdapter(hostContext, 0, this);
                    planList.setAdapter(planAdapter);
                }
                planAdapter.setData(vo.getDataList(), vo.getActionFramesMap(), vo.getExerciseVoMap());
            } else {
                homeState = 1;
            }
        }
        refreshStartButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_b;
    }

    @Override
    public void initData() {
        MySoundUtil.getInstance(hostContext);
    }

    /**
     * Builds a new adapter with origin tag 1 so edits are saved as the warm-up plan; a null
     * workout leaves the previous adapter in place.
     */
    public void refreshWarmUpList() {
        WorkoutVo warmUp = WorkoutLoader.instance.getWarmUpWorkout(13L, 0);
        if (warmUp != null) {
            warmUpAdapter = new InstructionAdapter(hostContext, 1, this);
            warmUpList.setAdapter(warmUpAdapter);
            warmUpAdapter.setData(warmUp.getDataList(), warmUp.getActionFramesMap(), warmUp.getExerciseVoMap());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshUi runs first, so on the first resume the adapter created in loadDayPlan already
        // exists for resumeAll.
        refreshUi();
        if (planAdapter != null) {
            planAdapter.resumeAll();
        }
    }


    public void refreshUi() {
        // The dot shows until the switch is tapped, because a missing value defaults to true.
        if (PrefsStore.getBoolean2(hostContext, "show_plan_switch_dot", true)) {
            planSwitchDot.setVisibility(View.VISIBLE);
        } else {
            planSwitchDot.setVisibility(View.GONE);
        }
        refreshWarmCoolVisibility();
        // On a level tab, the title follows the saved training plan index (the level the guide or
        // the plan switch saved), as the plan list does.
        if (PrefsStore.getCurrentTabIndex(hostContext) <= 2) {
            PrefsStore.setCurrentTabIndex(hostContext, PrefsStore.getTrainingPlanIndex(hostContext));
        }
        // Tabs 0 to 2 get a level title and 6 the custom-plan title; any other value leaves the
        // title as it was.
        switch (PrefsStore.getCurrentTabIndex(hostContext)) {
            case 0: {
                titleText.setText(hostContext.getString(R.string.beginner));
            }
            break;
            case 1: {
                titleText.setText(hostContext.getString(R.string.intermediate));
            }
            break;
            case 2: {
                titleText.setText(hostContext.getString(R.string.advanced));
            }
            break;
            case 6: {
                titleText.setText(hostContext.getString(R.string.my_training));
            }
            break;
        }
        // Tab 3 is moved to 6 only after the title switch, so in this pass it gets no new title
        // but still shows the custom-plan view below.
        if (PrefsStore.getCurrentTabIndex(hostContext) == 3) {
            PrefsStore.setCurrentTabIndex(hostContext, 6);
        }
        if (PrefsStore.getCurrentTabIndex(hostContext) == 6) {
            progressBar.setVisibility(View.GONE);
            myPlanList.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            addNewLayout.setVisibility(View.VISIBLE);

            startLayout.setVisibility(View.GONE);
            refreshMyPlans();
        } else {

            progressBar.setVisibility(View.VISIBLE);
            myPlanList.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            addNewLayout.setVisibility(View.GONE);

            startLayout.setVisibility(View.VISIBLE);
            refreshProgress();

            // refreshDayList must come before loadDayPlan because it creates dayAdapter and sets
            // the selected position read there.
            refreshDayList();
            loadDayPlan(dayAdapter.getSelectedPosition());
            refreshWarmUpList();
            refreshCoolDownList();
        }
    }

    /**
     * Sums stored progress per level and sets the bar from the sum for the saved plan index as sum
     * / 30. For example, 1525 gives 50.833, which is formatted as "50.8", parsed and cut to 50.
     * English symbols and the comma replacement keep a dot as the decimal separator for
     * parseDouble.
     */
    public void refreshProgress() {//更新完成率
        try {
            HashMap<String, WorkoutProgress2> progressMap = ViewUtils.getWorkoutProgressMap(hostContext);
            // key: level, value: progress
            Map<Integer, LevelProgress> progressCount = new HashMap<>();
            for (String key : progressMap.keySet()) {
                WorkoutProgress2 progress = progressMap.get(key);
                if (progress != null) {
                    LevelProgress countProgress = progressCount.get(progress.level);
                    if (countProgress == null) {
                        countProgress = new LevelProgress();
                        progressCount.put(progress.level, countProgress);
                    }
                    // Each level collects the progress of all its entries; an entry at 100 or more
                    // also counts as finished.
                    countProgress.progressSum += progress.progress;
                    if (progress.progress >= 100) {
                        countProgress.finishedCount += 1;
                    }
                }
            }
            LevelProgress level = progressCount.get(PrefsStore.getTrainingPlanIndex(hostContext));
            if (level != null) {
                double percent = ((double) level.progressSum * 100.00D) / (100.00D * 30D);
                int finalPercent = (int) Double.parseDouble(new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH)).format(percent).replace(",", "."));
                progressBar.setProgress(finalPercent);
            } else {
                // A level with no stored entries shows an empty bar.
                progressBar.setProgress(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActionClick(ActionListVo action, int index, ArrayList<ActionListVo> data, int from) {
        LWIndexActivity activity = (LWIndexActivity) getActivity();
        if (activity != null) {
            activity.showExerciseInfo(index, data, (pos, ceil, newTime) -> updateActionTime(data, from, pos, ceil, newTime));
        }
    }

}
