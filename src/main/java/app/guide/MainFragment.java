/*
 * Drives the home screen: a row of four tabs (three difficulty levels and a custom-plan tab) above
 * a ViewPager of day cards. reloadDays fills dayLists from WorkoutLoader and TrainingPlanStore in
 * tab order, days points at the selected tab's list, and refreshAdapter builds a new
 * LevelPagerAdapter from it and jumps to the current day. buildTabs recomputes per-level progress
 * and recreates every tab view, and a tab click goes through selectTab, which saves the choice in
 * PrefsStore and rebuilds both the pager and the tabs. Adapter callbacks start a workout, complete
 * a rest day, or open delete, rename and copy actions that change the stores and the in-memory
 * list before refreshing. onStop sets pendingReload so that onResume re-reads the saved tab state
 * before reloading.
 */
package app.guide;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.DayVo;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.LWActionIntroActivity;
import fat.burnning.plank.fitness.loseweight.activity.LevelSelectActivity;
import fat.burnning.plank.fitness.loseweight.adapter.ScaleTransformer;
import fat.burnning.plank.fitness.loseweight.mytraining.AllExerciseActivity;
import fat.burnning.plank.fitness.loseweight.mytraining.MyTrainingActionIntroActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import analytics.EventLogger;
import analytics.EventTracker;
import app.adapter.LevelPagerAdapter;
import app.audio.TtsSpeaker;
import app.core.BaseFragment;
import app.data.CustomExercise;
import app.data.Workout;
import app.data.WorkoutProgress2;
import app.ids.TrainingManager;
import app.training.dialog.DeleteConfirmHelper;
import app.training.dialog.EditPopupHelper;
import app.training.dialog.RenamePlanHelper;
import app.workout2.AppUtils;
import app.workout2.ConditionUtil;
import app.workout2.FaqHelper;
import app.workout3.WorkoutDbUtils;
import app.workout3.WorkoutLoader;
import org.greenrobot.eventbus.EventBus;
import listener.ClickCallback;
import app.stats.LevelProgress;
import app.promo.DateUtils;
import app.promo.DensityUtils;
import app.promo.PrefsStore;
import app.promo.RemoteFlags;
import app.promo.StatusBarUtil;
import app.promo.TrainingPlanStore;
import app.promo.ViewUtils;
import app.promo.WorkoutDownloader;

/**
 * Acts as the pager adapter's listener, so card start, menu and add-new clicks arrive in
 * onStartClick, onMenuClick and onAddTrainingClick.
 */
public class MainFragment extends BaseFragment implements
        LevelPagerAdapter.LevelActionListener {

    private HorizontalScrollView tabScroll;
    private LinearLayout tabContainer;
    private RelativeLayout rootLayout;

    /**
     * The selected tab's frame, kept so the Runnable posted in buildTabs can center it after
     * layout.
     */
    private View selectedTab;
    private FrameLayout addNewLayout;

    ViewPager viewPager = null;
    LevelPagerAdapter pagerAdapter;
    ScaleTransformer pageTransformer;

    private RelativeLayout viewPagerContainer;
    /**
     * Index of the selected tab; it indexes both tabTitles and dayLists, so 0 to 2 are the level
     * tabs and 3 is the custom-plan list.
     */
    private int tabIndex = 0;
    private int planType = 30;

    private List<String> tabTitles = null;
    /**
     * After reloadDays or selectTab this is the same list object as the matching dayLists entry,
     * so removeDay and the copy action change that entry too.
     */
    ArrayList<DayVo> days = new ArrayList<>();
    /**
     * Filled by reloadDays in tab order: levels 0, 1, 2, then the custom-plan days; this order
     * must match loadTabTitles.
     */
    private ArrayList<ArrayList<DayVo>> dayLists = new ArrayList<>();

    /**
     * Set by onStop and checked in onResume so tab state and titles are re-read only on that path;
     * initData clears it.
     */
    private boolean pendingReload = false;

    /**
     * Per-level totals keyed by the level number, rebuilt from scratch by each computeProgress
     * call.
     */
    Map<Integer, LevelProgress> progressMap
        = new HashMap<>();
    /**
     * One entry per level tab (three), read by buildTabs; a tab without an entry shows no
     * progress.
     */
    private List<LevelProgress.TabInfo> tabProgress = new ArrayList<>();

    @Override
    public void initViews() {
        // The toolbar is padded by the status bar height so its contents sit below the status bar.
        ConstraintLayout clToolBar = (ConstraintLayout) findViewInHost(R.id.cl_tool_bar);
        if (clToolBar != null) {
            // Optional views are null-checked; when one is absent its button simply has no
            // listener.
            clToolBar.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
        ImageView ivFaq = (ImageView) findViewInHost(R.id.iv_faq);
        if (ivFaq != null) {
            ivFaq.setOnClickListener(new ClickCallback() {
                @Override
                public void onViewClick(View v) {
                    FaqHelper.openFaq(hostActivity, "LWIndexActivity");
                }
            });
        }
        ImageView ivLevel = (ImageView) findViewInHost(R.id.iv_level);
        if (ivLevel != null) {
            ivLevel.setOnClickListener(new ClickCallback() {
                @Override
                public void onViewClick(View v) {
                    EventTracker.logSingleEvent(hostActivity, "主界面点击右上角level按钮");
                    Intent intent = new Intent(hostActivity, LevelSelectActivity.class);
                    intent.putExtra("select_from_main", true);
                    startActivity(intent);
                }
            });
        }

        viewPager = (ViewPager) findViewInHost(R.id.main_viewpager);
        tabContainer = (LinearLayout) findViewInHost(R.id.ly_tab_container);
        tabScroll = (HorizontalScrollView) findViewInHost(R.id.layout);
        addNewLayout = (FrameLayout) findViewInHost(R.id.item_mytrain_add_new);
        viewPagerContainer = (RelativeLayout)findViewInHost(R.id.main_viewPagerContainer);

        rootLayout = (RelativeLayout) findViewInHost(R.id.ly_root);
        // Setting any click listener makes the root clickable, so taps on empty space are consumed
        // here instead of passing to views behind it.
        if (rootLayout != null) {
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        addNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击新增
                openAllExercises();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_layout_content;
    }

    /**
     * Order matters: titles must exist before buildTabs (which returns early without them), and
     * restoreTabState must set tabIndex before the tabs and the pager read it.
     */
    @Override
    public void initData() {
        pendingReload = false;
        loadTabTitles();
        restoreTabState();
        buildTabs();
        setupViewPager();

        // Logs which card the initially selected tab shows, the same event a tab click logs.
        trackTabCard(tabIndex);
    }

    private void restoreTabState() {
        // A saved index of 6 is stored back as 3, so it opens the custom-plan tab. For a level tab
        // (index 2 or lower) the saved training plan index wins, keeping the selected tab and the
        // active plan in agreement.
        tabIndex = PrefsStore.getCurrentTabIndex(hostContext);

        if (tabIndex == 6) {
            tabIndex = 3;
            PrefsStore.setCurrentTabIndex(hostContext, tabIndex);
        }
        tabContainer.setVisibility(View.VISIBLE);

        int selectedIndex = PrefsStore.getTrainingPlanIndex(hostContext);
        if (tabIndex <= 2 && tabIndex != selectedIndex) {
            tabIndex = selectedIndex;
            PrefsStore.setCurrentTabIndex(hostContext, tabIndex);
        }
    }

    private void centerTab(View tab) {
        if (tab == null) return;
        float itemX = tab.getX();
        int itemWidth = tab.getWidth();
        // Scrolls so the tab's center meets the screen's center. Example: a tab at x = 500 with
        // width 200 on a 1080 px screen gives 500 + 100 - 540 = 60.
        int screenWidth = DensityUtils.getScreenWidth(hostContext);
        int scrollX = (int) (itemX + itemWidth / 2 - screenWidth / 2);

        tabScroll.smoothScrollTo(scrollX, 0);
    }

    @Override
    public void onStartClick(int position) {
        openDay(position);
    }

    private void selectTab(int index) {
        // Re-clicking the selected tab does nothing, which avoids rebuilding the pager and tabs.
        if (tabIndex == index)
            return;

        //设置动画效果，加载动画过度
        ObjectAnimator alpha = ObjectAnimator.ofFloat(viewPager,"alpha", 0.0F, 1.0F);
        alpha.setDuration(1000);
        alpha.start();

        // The tab index is saved on every switch, but the training plan index only for level tabs
        // 0 to 2, so visiting the custom-plan tab keeps the last chosen level.
        PrefsStore.setIndexPageNum(hostContext, index);
        PrefsStore.setCurrentTabIndex(hostContext, index);
        if (index <= 2) {
            PrefsStore.setTrainingPlanIndex(getActivity(), index);
        }

        tabIndex = index;
        // If dayLists has not been filled for this index yet, days keeps the previous tab's list.
        if(dayLists != null && dayLists.size() > index){
            days = dayLists.get(index);
        }

        if(pagerAdapter!= null){
            pagerAdapter.setListener(this);
        }
        // refreshAdapter builds a new adapter for the new days; buildTabs then redraws every tab
        // so the selected background moves.
        refreshAdapter();
        buildTabs();

        updateAddNewVisibility();
    }

    /**
     * The planType parameter is not read; the check uses the field tabIndex. On the custom-plan
     * branch a null or empty list becomes a one-item list whose DayVo has a null dayList, so the
     * pager still has one page. The check is skipped while the fragment is detached.
     */
    private ArrayList<DayVo> filterDays(int planType, ArrayList<DayVo> sourceDays) {

        if(isAdded() && getActivity() != null){
            if(ConditionUtil.isLevelThree(getActivity(), tabIndex)) {
                if (sourceDays == null || sourceDays.isEmpty()) {
                    sourceDays = new ArrayList<>(1);
                    DayVo dayVo = new DayVo();
                    dayVo.dayList = null;
                    sourceDays.add(dayVo);
                }
            }
        }
        return sourceDays;
    }

    /**
     * Rebuilds all four lists on each call, so edits made elsewhere to levels or custom plans show
     * up on resume.
     */
    private void reloadDays() {

        dayLists.clear();
        dayLists.add(WorkoutLoader.instance.getLevelData(0));
        dayLists.add(WorkoutLoader.instance.getLevelData(1));
        dayLists.add(WorkoutLoader.instance.getLevelData(2));

        ArrayList<DayVo> mytrainDay = TrainingPlanStore.getDayVos(hostContext);
        dayLists.add(mytrainDay);

        // A tabIndex outside 0 to 3 leaves days as it was.
        if (dayLists != null) {
            if (tabIndex >= 0 && dayLists.size() > tabIndex) {
                days = dayLists.get(tabIndex);
            }
        }
        buildTabs();
        updateAddNewVisibility();
    }

    private void setupViewPager() {
        if(viewPager == null){
            return;
        }

        // Turning off child clipping lets the neighbouring pages draw outside the pager's bounds
        // next to the page the ScaleTransformer is scaling.
        viewPager.setClipChildren(false);
        pageTransformer = new ScaleTransformer(hostContext);
        // tabIndex is passed as the plan type both to filterDays and to the adapter.
        pagerAdapter = new LevelPagerAdapter(this, filterDays(tabIndex, days));
        pagerAdapter.setPlanType(tabIndex);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(false, pageTransformer);
        pagerAdapter.setListener(this);
        // Keeps up to three pages on each side alive, so swiping between nearby cards does not
        // recreate them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(0);

        // forward touches on the container to the pager
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    private void openDay(int position) {
        // A negative position is clamped to the first card; one past the end is ignored.
        if (position < 0) {
            position = 0;
        }
        if (position >= days.size()) {
            return;
        }
        DayVo dayVo = days.get(position);

        // Custom-plan card: it needs both a name and content, and content is sent on as the action
        // file name. The current plan is set to 6, the same plan number the copy action uses for
        // custom entries.
        if (ConditionUtil.isLevelThree(getActivity(), tabIndex)) {
            if (TextUtils.isEmpty(dayVo.content)
                || TextUtils.isEmpty(dayVo.name)) {
                return;
            }
            EventTracker.logEvent(hostContext, "首页我的训练", "Go_" + dayVo.name);
            EventTracker.logEvent(hostContext, "dayX_click", "styleA_自定义运动_" + dayVo.name);
            ViewUtils.setCurrentPlan(hostContext, 6);
            CustomExercise customExercise = new CustomExercise();
            customExercise.trainingActionFileName = dayVo.content;
            customExercise.name = dayVo.name;

            Intent intent = new Intent(hostContext, MyTrainingActionIntroActivity.class);
            intent.putExtra("go_start", true);
            intent.putExtra("data", customExercise);
            startActivity(intent);
        } else {
            // A card with no exercises is a rest day. Starting it completes it in place: its
            // progress is set to 100, the pager moves to the next card, a registered exit listener
            // is notified and a workout record is saved.
            if (0 == dayVo.exerciseNum) {
                if (pagerAdapter != null && days != null) {
                    ViewUtils.setDayProgress(hostContext,
                            PrefsStore.getTrainingPlanIndex(hostContext), position, 100);
                    // The current plan and day are stored before saveDailyRecord, which reads them
                    // back through ViewUtils to decide whether to save.
                    ViewUtils.setCurrentPlan(hostContext,
                            PrefsStore.getTrainingPlanIndex(hostContext));
                    ViewUtils.setCurrentDay(hostContext, position);

                    selectedPosition = position;
                    lastActionDeleted = false;
                    pagerAdapter.onProgressChanged(position);

                    int nextPos = position + 1;
                    // On the last card there is no next page, so the pager stays put.
                    if (nextPos < days.size() && viewPager != null) {
                        viewPager.setCurrentItem(nextPos, true);
                    }

                    if (TrainingManager.getInstance(hostContext)
                        .exitListener != null) {
                        TrainingManager.getInstance(hostContext)
                            .exitListener.onExit();
                    }
                    ViewUtils.recordProgress(hostContext);

                    saveDailyRecord();

                    TrainingManager.getInstance(hostContext)
                        .markAllDone();
                }
            } else {
                // A workout day: the current plan and day are stored, then the intro screen opens
                // with the day's name.
                int trainingPlanIndex =
                        PrefsStore.getTrainingPlanIndex(hostContext);
                ViewUtils.setCurrentPlan(hostContext, trainingPlanIndex);
                ViewUtils.setCurrentDay(hostContext, position);

                Intent intent =
                        new Intent(hostContext, LWActionIntroActivity.class);
                intent.putExtra(LWActionIntroActivity.EXTRA_NAME, dayVo.name);
                intent.putExtra(LWActionIntroActivity.EXTRA_SHOW_COMPLETE
                    , planType == 1);
                hostActivity.startActivity(intent);
            }

            // Both level-tab outcomes log under the plan index and position, e.g. "1_4" for day 4
            // of plan 1.
            EventTracker.logEvent(hostContext, "首页等级训练",
                PrefsStore.getTrainingPlanIndex(hostContext) + "_" + position);
            EventTracker.logEvent(hostContext, "dayX_click",
                    "styleA_" + PrefsStore.getTrainingPlanIndex(
                            hostContext) + "_" + (position));
        }
    }

    private void openAllExercises() {
        Intent intent = new Intent(hostContext, AllExerciseActivity.class);
        startActivity(intent);
    }

    /**
     * computeProgress runs first so the labels use current data. Every tab view is then removed
     * and inflated again, so this call also moves the selected background.
     */
    private void buildTabs() {
        if (tabContainer == null || tabTitles == null) {
            return;
        }

        computeProgress();
        tabContainer.removeAllViews();
        int margin = DensityUtils.dpToPx(hostContext, 10);
        LayoutInflater inflater = LayoutInflater.from(hostContext);

        for (int i = 0; i < tabTitles.size(); i++) {
            String title = tabTitles.get(i);
            FrameLayout tab = new FrameLayout(hostContext);

            View tabView = inflater.inflate(R.layout.index_tab_item, null);
            TextView topTabName =
                    (TextView) tabView.findViewById(R.id.tv_top_tab_name);
            TextView topTabMyName =
                    (TextView) tabView.findViewById(R.id.tv_top_tab_my_name);
            TextView tvDayLeft =
                    (TextView) tabView.findViewById(R.id.tv_day_left);
            ProgressBar progressBar =
                    (ProgressBar) tabView.findViewById(R.id.progress);

            topTabName.setText(title);
            topTabMyName.setText(title);

            // 检查 tabProgress 是否非空且大小足够
            if (tabProgress != null && i < tabProgress.size()) {
                topTabMyName.setVisibility(View.INVISIBLE);
                topTabName.setVisibility(View.VISIBLE);
                tvDayLeft.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                LevelProgress.TabInfo info = tabProgress.get(i);
                AppUtils.setTextOrEmpty(tvDayLeft, info.daysLeft);
                progressBar.setProgress(info.percent);
            } else {
                // 如果 tabProgress 为空或者大小不足，隐藏相关视图
                topTabName.setVisibility(View.INVISIBLE);
                tvDayLeft.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }

            tab.addView(tabView);
            // Margins are edited after addView because the frame only gets its
            // LinearLayout.LayoutParams once it is inside the container.
            tabContainer.addView(tab);

            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) tab.getLayoutParams();
            // With margin = 10 dp, the first tab gets 20 dp on the left, the last 10 dp left and
            // 20 dp right, and the others 10 dp left; a single tab takes only the first rule.
            if (i == 0) {
                lp.setMargins(margin * 2, 0, 0, 0);
            } else if (i == tabTitles.size() - 1) {
                lp.setMargins(margin, 0, margin * 2, 0);
            } else {
                lp.setMargins(margin, 0, 0, 0);
            }

            // 根据选中状态设置不同的背景
            if (i == tabIndex) {
                tab.setBackgroundResource(R.drawable.tab_background_selected);
                selectedTab = tab;
                // Centering is posted because getX and getWidth are valid only after the new tab
                // has been laid out.
                tab.post(new Runnable() {
                    @Override
                    public void run() {
                        centerTab(selectedTab);
                    }
                });
            } else {
                tab.setBackgroundResource(R.drawable.tab_background_unselected);
            }

            // The tag holds the tab's index, which the click handler reads back.
            tab.setTag(i);
            tab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int currentIndex = (int) v.getTag();
                    // A failure while logging is caught so the tab switch below still happens.
                    try {
                        EventTracker.logEvent(getActivity(), "首页tab点击", currentIndex + "_"
                            + tabTitles.get(currentIndex));

                        // 这段代码用来统计右侧卡片显示了哪一种
                        trackTabCard(currentIndex);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    selectTab(currentIndex);
                }
            });
        }
    }

    /**
     * Runs on a new thread because it queries the workout database. It logs nothing for the
     * custom-plan tab; otherwise it logs the Library card when the remote flag is 0, or an Explore
     * card labelled by whether a latest rest workout exists.
     */
    private void trackTabCard(int currentIndex) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ConditionUtil.isLevelThree(getActivity(), currentIndex)){
                    return;
                }
                if (RemoteFlags.getDefaultInt(hostContext) == 0) {
                    EventTracker.logEvent(getActivity(), "首页Library卡片展示", "");
                    return;
                }
                if (WorkoutDbUtils.getLatestRestWorkout(hostContext) != null) {
                    EventTracker.logEvent(getActivity(), "首页Explore卡片展示", "历史运动");
                } else {
                    EventTracker.logEvent(getActivity(), "首页Explore卡片展示", "Explore more workouts");
                }
            }
        }).start();
    }

    private void saveDailyRecord() {
        // Returns when a record already marks this level's day as a finished rest day, so
        // completing the same rest day twice saves one record.
        if (WorkoutDbUtils.isRestDayFinished(hostContext, ViewUtils.getCurrentLevel(hostContext),
            ViewUtils.getCurrentDay(hostContext))) {
            return;
        }

        // 添加数据到本地
        long date = DateUtils.getDayStart(System.currentTimeMillis());
        long timeNow = DateUtils.getCurrentTime();
        Workout workout = new Workout(date, timeNow, 0, 0, ViewUtils.getCurrentPlan(hostContext),
                ViewUtils.getCurrentLevel(hostContext), ViewUtils.getCurrentDay(hostContext), 0, 0, 0, 0.0,
            0.0);
        WorkoutDbUtils.saveWorkout(hostContext, workout);
    }

    private void setAddNewVisible(boolean visible) {
        if (addNewLayout != null) {
            // GONE rather than INVISIBLE, so the hidden button takes no space.
            addNewLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * The list is reused and cleared, and the order must match the dayLists order built in
     * reloadDays.
     */
    private void loadTabTitles() {
        if (tabTitles == null) {
            tabTitles = new ArrayList<>();
        } else {
            tabTitles.clear();
        }
        tabTitles.add(getString(R.string.beginner));
        tabTitles.add(getString(R.string.intermediate));
        tabTitles.add(getString(R.string.advanced));
        tabTitles.add(getString(R.string.my_training));
    }

    /**
     * Moves the pager to the adapter's current day, or to the next card when the current day is a
     * rest day already at 100 percent. Example: day 4 is a completed rest day, so the pager shows
     * 5; if 4 is the last card, nothing moves.
     */
    private void syncPagerPosition() {
        // Skipped on the custom-plan branch, whose cards have no day progress.
        if (pagerAdapter == null || ConditionUtil.isLevelThree(getActivity(), tabIndex)) {
            return;
        }

        int position = pagerAdapter.getCurrentDay();
        if (days != null && (position >= 0 && days.size() > position)) {
            DayVo dayVo = days.get(position);
            if (0 == dayVo.exerciseNum) {
                int progress = pagerAdapter.lookupDayProgress(position, false);
                if (progress >= 100) {
                    if (days == null) {
                        return;
                    }
                    position = position + 1;
                    if (position >= days.size()) {
                        return;
                    }
                } else {
                    if (viewPager == null) {
                        return;
                    }
                    int picPos = position - 1;
                    // Position 0 sets page 0 directly; both branches end at the same item as the
                    // shared call below.
                    if (picPos < 0) {
                        viewPager.setCurrentItem(0);
                        return;
                    }
                    if (days == null || position >= days.size()) {
                        return;
                    }
                }
            } else {
                if (viewPager == null) {
                    return;
                }
                int picPos = position - 1;
                if (picPos < 0) {
                    viewPager.setCurrentItem(0);
                    return;
                }
                if (days == null || position >= days.size()) {
                    return;
                }
            }
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Each level is counted as 30 days. Saved progress entries are summed per level, and entries
     * at 100 or more count as finished days.
     */
    private void computeProgress() {
        List<Integer> dataSource = new ArrayList<>();
        dataSource.add(30);
        dataSource.add(30);
        dataSource.add(30);

        try {
            HashMap<String, WorkoutProgress2> progressMap2 =
                ViewUtils.getProgressMap(hostContext);

            progressMap.clear();

            // Entries for levels other than 0 to 2 are summed too, but no tab reads them.
            for (String key : progressMap2.keySet()) {
                WorkoutProgress2 progress = progressMap2.get(key);
                if (progress == null) {
                    continue;
                }
                LevelProgress entry = progressMap.get(progress.level);

                if (entry == null) {
                    entry = new LevelProgress();
                    progressMap.put(progress.level, entry);
                }

                entry.progressSum += progress.progress;
                if (progress.progress >= 100) {
                    entry.finishedCount++;
                }
            }
            tabProgress.clear();

            for (int i = 0; i < dataSource.size(); i++) {
                // A level without saved entries uses a new LevelProgress.
                LevelProgress entry = progressMap.get(i);
                if (entry == null) {
                    entry = new LevelProgress();
                }

                int days = dataSource.get(i);

                // This reduces to progressSum / 30. Example: a sum of 479 gives 15.966...,
                // formatted with one decimal to "16.0", shown as "16.0%" with a bar value of 16.
                double result = entry.progressSum * 100.0 / (days * 100.0);

                // English symbols keep a period as the decimal mark, so Double.parseDouble can
                // read the string back.
                String formattedValue = new DecimalFormat("0.0",
                    new DecimalFormatSymbols(Locale.ENGLISH)).format(result);
                formattedValue = formattedValue.replace(",", ".");

                // Example: 4 finished days give 30 - 4 = 26 and the plural string; exactly 1 left
                // uses the singular string.
                int daysLeftInt = days - entry.finishedCount;
                String daysLeft;
                if (daysLeftInt != 1) {
                    daysLeft =
                        daysLeftInt + " " + getString(R.string.td_days_left);
                } else {
                    daysLeft = daysLeftInt + " " + getString(R.string.td_day_left);
                }

                tabProgress.add(new LevelProgress.TabInfo((int) Double.parseDouble(formattedValue)
                    , formattedValue + "%", daysLeft, i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until setupViewPager has created the first adapter, which only happens when
     * viewPager was found. Each call builds a new adapter rather than updating the old one, then
     * syncPagerPosition moves to the current day.
     */
    final void refreshAdapter() {
        if (pagerAdapter != null) {
            // Progress is recomputed only for level tabs, since custom plans have none.
            if (!ConditionUtil.isLevelThree(getActivity(), tabIndex)) {
                computeProgress();
            }
            pagerAdapter = new LevelPagerAdapter(this, filterDays(tabIndex, days));
            pagerAdapter.setDifficulty(PrefsStore.getTrainingPlanIndex(hostContext));
            pagerAdapter.setPlanType(tabIndex);
            pagerAdapter.setListener(this);
            viewPager.setAdapter(pagerAdapter);
            syncPagerPosition();
        }
    }

    /**
     * The add-new button shows only on the custom-plan branch with at least one plan; with none,
     * filterDays gives the pager a single page instead.
     */
    final void updateAddNewVisibility() {
        if (ConditionUtil.isLevelThree(getActivity(), tabIndex)
            && days != null && !days.isEmpty()) {
            setAddNewVisible(true);
        } else {
            setAddNewVisible(false);
        }
    }

    /**
     * Written by openDay and the card actions, and read back through getSelectedPosition and
     * isLastActionDeleted.
     */
    public int selectedPosition = 0;
    public boolean lastActionDeleted = false;

    @Override
    public void onMenuClick(View anchorView, int position, DayVo dayVo) {
        EditPopupHelper.showEditPopup( hostActivity, anchorView, 
            new CardActionListener(this, dayVo, position));
    }

    /**
     * Applies one popup action to a single card; each action opens a dialog first and changes data
     * only from its confirm callback.
     */
    class CardActionListener implements EditPopupHelper.EditPopupListener {

        final MainFragment fragment;
        final DayVo dayVo;
        final int position;

        CardActionListener( MainFragment f, DayVo dayVo, int position ) {
            fragment = f;
            this.dayVo = dayVo;
            this.position = position;
        }

        @Override
        public void onDelete() {
            // delete

            if (fragment.getActivity() == null) {
                return;
            }

            // Each dialog callback creates a local class instance and forwards to it, which holds
            // the card and fragment references.
            DeleteConfirmHelper.confirmDelete(fragment.hostContext, new DeleteConfirmHelper.DeleteConfirmListener() {

                class DeleteCallback implements DeleteConfirmHelper.DeleteConfirmListener {

                    final CardActionListener listener;
                    DeleteCallback(CardActionListener lis) {
                        listener = lis;
                    }

                    @Override
                    public void onDeleteConfirmed() {
                        DayVo vo = listener.dayVo;
                        if (vo == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(vo.name)) {
                            return;
                        }
                        // The stored entry is matched by name, while the in-memory list is trimmed
                        // by position.
                        TrainingPlanStore.markFinished(listener.fragment.hostContext, listener.dayVo.name);
                        // Removing before updateAddNewVisibility and refreshAdapter lets both see
                        // the shorter list; deleting the last custom plan hides the add-new button
                        // and leaves the single empty page.
                        listener.fragment.removeDay(listener.position);

                        fragment.selectedPosition = listener.position;
                        fragment.lastActionDeleted = true;

                        fragment.updateAddNewVisibility();
                        fragment.refreshAdapter();
                        if (fragment.viewPager != null) {
                            // setupViewPager starts with a margin of 0; after an edit the pager
                            // uses 10 dp.
                            fragment.viewPager.setPageMargin(DensityUtils.dpToPx(fragment.hostContext, 10));
                        }
                    }
                };

                @Override
                public void onDeleteConfirmed() {
                    if (dayVo == null) {
                        return;
                    }
                    DeleteCallback callback = new DeleteCallback(CardActionListener.this);
                    callback.onDeleteConfirmed();
                }
            });
        }

        @Override
        public void onRename() {
            // rename

            if (dayVo == null) {
                return;
            }
            // The dialog opens with the current name filled in.
            RenamePlanHelper.showRenameDialog(fragment.hostContext, dayVo.name, new RenamePlanHelper.RenameListener() {

                class RenameCallback implements RenamePlanHelper.RenameListener {

                    final CardActionListener listener;
                    RenameCallback(CardActionListener lis) { listener = lis; }

                    @Override
                    public void onRenamed(String newName) {
                        if (TextUtils.isEmpty(newName)) {
                            return;
                        }
                        // The stored entry is found through content, so a card without content
                        // cannot be renamed.
                        if (TextUtils.isEmpty(listener.dayVo.content)) {
                            return;
                        }
                        TrainingPlanStore.assignTagToEntry(listener.fragment.hostContext, newName, listener.dayVo.content);
                        // The DayVo is the same object held in days, so setting the name here
                        // updates the list; the adapter is told about this one card instead of
                        // being rebuilt.
                        listener.dayVo.name = newName;

                        fragment.selectedPosition = listener.position;
                        fragment.lastActionDeleted = false;

                        if (listener.fragment.pagerAdapter != null) {
                            listener.fragment.pagerAdapter.onDayUpdated(listener.position, listener.dayVo);
                        }
                        // The margin change here depends on pageTransformer having been set, not
                        // on viewPager.
                        if (listener.fragment.pageTransformer != null) {
                            listener.fragment.viewPager.setPageMargin(DensityUtils.dpToPx(listener.fragment.hostContext, 10));
                        }
                    }
                };

                @Override
                public void onRenamed(String newName) {
                    if (TextUtils.isEmpty(newName)) {
                        return;
                    }
                    RenameCallback callback = new RenameCallback(CardActionListener.this);
                    callback.onRenamed(newName);
                }
            });
        }

        @Override
        public void onCopy() {
            if (dayVo == null) {
                return;
            }

            // Only a plan with at least one action can be copied.
            ArrayList<ActionListVo> vos = dayVo.dayList;
            if (vos == null) {
                return;
            }
            if (vos.size() == 0) {
                return;
            }

            // The dialog is filled with the copy_of string formatted with the source name.
            String copyTo = fragment.getString(R.string.copy_of, dayVo.name);
            RenamePlanHelper.showRenameDialog(fragment.hostContext, copyTo, new RenamePlanHelper.RenameListener() {

                class CopyCallback implements RenamePlanHelper.RenameListener {

                    final CardActionListener listener;
                    CopyCallback(CardActionListener lis) {
                        listener = lis;
                    }

                    @Override
                    public void onRenamed(String copyTo) {
                        if (TextUtils.isEmpty(copyTo)) {
                            return;
                        }

                        if (listener.fragment.hostContext == null) {
                            return;
                        }

                        // addPlanEntry returns the new entry's tag; an empty tag stops the copy
                        // before any actions are saved.
                        String tag = TrainingPlanStore.addPlanEntry(listener.fragment.hostContext, copyTo);
                        if (TextUtils.isEmpty(tag)) {
                            return;
                        }

                        try {
                            EventLogger.log(listener.fragment.hostContext
                                    , "mytraining_copy", "" + listener.dayVo.dayList);
                            TrainingPlanStore.saveActionVoResults(listener.fragment.hostContext, copyTo, listener.dayVo.dayList);
                            // The trailing id of the tag is used as the day position under plan 6:
                            // its progress starts at 0 and a download for that day begins, using
                            // the speaker's cache setting.
                            int position = TrainingPlanStore.parseTrailingId(tag);
                            if (position >= 0) {
                                ViewUtils.setDayProgress(listener.fragment.hostContext, 6, position, 0);

                                // 下载
                                WorkoutDownloader.downloadCurrentDay(listener.fragment.hostContext
                                        , 6, position
                                        , TtsSpeaker.INSTANCE.getCacheEnabled());
                            }

                            DayVo vo = new DayVo();
                            vo.name = copyTo;
                            // The copy refers to the same action list object as the source card.
                            vo.dayList = listener.dayVo.dayList;
                            vo.content = tag;
                            vo.exerciseNum = listener.dayVo.exerciseNum;
                            vo.exerciseTime = listener.dayVo.exerciseTime;
                            // New copies go to the front, so selectedPosition and the pager are
                            // both set to 0.
                            listener.fragment.days.add(0, vo);

                            fragment.selectedPosition = 0;
                            fragment.lastActionDeleted = false;

                            fragment.updateAddNewVisibility();
                            fragment.refreshAdapter();
                            fragment.viewPager.setCurrentItem(0);
                            if (fragment.viewPager != null) {
                                fragment.viewPager.setPageMargin(DensityUtils.dpToPx(fragment.hostContext, 10));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                @Override
                public void onRenamed(String copyTo) {
                    if (TextUtils.isEmpty(copyTo)) {
                        return;
                    }

                    CopyCallback callback = new CopyCallback(CardActionListener.this);
                    callback.onRenamed(copyTo);
                }
            });
        }
    };

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isLastActionDeleted() {
        return lastActionDeleted;
    }

    // 移除当前数据
    public void removeDay(int position) {
        try {
            days.remove(position);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tab state is re-read only after onStop has set pendingReload. reloadAll always runs.
        if (pendingReload) {
            // The tab index is restored before reloadAll, so reloadDays picks the list for the
            // saved tab.
            restoreTabState();
            loadTabTitles();
        }

        reloadAll();
    }

    @Override
    public void onAttach( Context context ) {
        // Registered before super so events can arrive as soon as the fragment is attached.
        // Balanced by unregister in onDetach.
        EventBus.getDefault().register(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        pendingReload = true;
    }

    /**
     * A failure in reloadDays is logged and the current days list is still pushed to the pager.
     */
    public void reloadAll() {
        try {
            reloadDays();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (days == null) {
            return;
        }

        refreshAdapter();
    }

    @Override
    public void onAddTrainingClick() {
        // 点击新增
        EventTracker.logEvent(hostContext, "首页我的训练", "AddNew");
        openAllExercises();
    }

}
