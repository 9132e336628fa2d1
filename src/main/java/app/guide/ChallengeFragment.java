/*
 * Loads the level-7 day list into a ViewPager that draws neighbouring pages scaled at the sides.
 * initViews looks up the pager and its container, initData builds the first adapter, and each
 * onResume reloads the days and replaces the adapter. The currentIndex and paused fields carry
 * state across the stop and resume cycle. The fragment is registered with EventBus from onAttach
 * until onDetach.
 */
package app.guide;

import app.adapter.ChallengePagerAdapter;
import app.core.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import analytics.EventTracker;

import com.cylalor.workouthelper.vo.DayVo;

import org.greenrobot.eventbus.EventBus;
import listener.ClickCallback;

import app.promo.PrefsStore;
import app.promo.StatusBarUtil;
import app.promo.ViewUtils;

import app.workout2.ConditionUtil;
import app.workout2.FaqHelper;

import app.workout3.WorkoutLoader;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.ChallengeScaleRulerSettingActivity;
import fat.burnning.plank.fitness.loseweight.adapter.ScaleTransformer;

import java.util.ArrayList;

/**
 * Shows challenge days in a ViewPager; tapping any valid day opens the ruler settings screen for that
 * day.
 */
public class ChallengeFragment extends BaseFragment implements ChallengePagerAdapter.OnDayClickListener {

    private ViewPager viewPager = null;
    private ChallengePagerAdapter pagerAdapter;
    private ScaleTransformer scaleTransformer;
    /**
     * Set to 1 by resetIndex and to 0 by loadDays, then handed to each new adapter and to the
     * level check in scrollToCurrent.
     */
    private int currentIndex = 0;
    private int totalDays = 30;
    private ArrayList<DayVo> dayList = new ArrayList<>();
    /**
     * Set in onStop so that the next onResume resets the index before reloading.
     */
    private boolean paused = false;
    private RelativeLayout containerLayout;

    public int dayCount = 0;
    public boolean needRefresh = false;

    private void resetIndex() {
        currentIndex = 1;
    }

    /**
     * The index set here overrides the 1 from resetIndex in onResume; if getLevelData throws,
     * neither dayList nor currentIndex changes.
     */
    private void loadDays() {
        dayList = WorkoutLoader.instance.getLevelData(7);
        currentIndex = 0;
    }

    private void setupViewPager() {
        if (viewPager == null) {
            return;
        }
        // Unclipped children and three offscreen pages on each side let the scaled neighbouring
        // pages stay drawn beside the current page.
        viewPager.setClipChildren(false);
        scaleTransformer = new ScaleTransformer(hostContext);
        pagerAdapter = new ChallengePagerAdapter(this, dayList);
        pagerAdapter.setCurrentIndex(currentIndex);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(false, scaleTransformer);
        pagerAdapter.setOnDayClickListener(this);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(0);

        // Forward touches on the container to the pager
        containerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The pager's own dispatch result becomes the container's result, so touches in
                // the container margins drive the pager as well.
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    @Override
    public void onDayClick(int dayIndex) {
        startChallengeDay(dayIndex);
    }

    /**
     * A negative index is clamped to 0, while an index at or past the end is ignored: with 30
     * days, -2 opens day 0 and 30 does nothing.
     */
    private void startChallengeDay(int dayIndex) {
        if (dayIndex < 0) {
            dayIndex = 0;
        }
        if (dayIndex >= dayList.size()) {
            return;
        }
        // The challenge is level 7; the tapped day is its day, which the ruler screen and the run read.
        ViewUtils.setCurrentLevel(getActivity(), 7);
        ViewUtils.setCurrentDay(getActivity(), dayIndex);
        openRulerSettings();

        EventTracker.logEvent(hostContext, "首页挑战", "Go");
    }

    /**
     * Stops without scrolling when there is no adapter yet, when the level check returns true, or
     * when the adapter's position falls outside dayList.
     */
    private void scrollToCurrent() {
        if (pagerAdapter == null) {
            return;
        }

        if (ConditionUtil.isLevelThree(getActivity(), currentIndex)) {
            return;
        }

        int currentPos = pagerAdapter.getCurrentPosition();
        if (dayList == null || currentPos < 0 || currentPos >= dayList.size()) {
            return;
        }

        if (viewPager != null) {
            // A position of 0 stays 0 and 5 stays 5, so any in-range position is used as it is.
            int position = currentPos - 1 < 0 ? 0 : currentPos;
            viewPager.setCurrentItem(position);
        }
    }

    private void openRulerSettings() {
        Intent intent = new Intent(getActivity(), ChallengeScaleRulerSettingActivity.class);
        getActivity().startActivity(intent);
    }
    /**
     * Does nothing until setupViewPager has created the first adapter, so an early call from onResume
     * does not need the pager.
     */
    private void rebuildAdapter() {
        if (pagerAdapter == null) {
            return;
        }
        // A new adapter replaces the old one on every reload; unlike the first one from
        // setupViewPager, it is also given the stored training plan index, and the page
        // transformer stays set on the pager.
        pagerAdapter = new ChallengePagerAdapter(this, dayList);
        pagerAdapter.setPlanIndex(PrefsStore.getTrainingPlanIndex(hostContext));
        pagerAdapter.setCurrentIndex(currentIndex);
        pagerAdapter.setOnDayClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        scrollToCurrent();
    }

    /**
     * Registers before the super call so events sent while attaching are not missed; unregistered
     * in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        EventBus.getDefault().register(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void initViews() {

        ConstraintLayout toolBar = (ConstraintLayout) findViewInHost(R.id.cl_tool_bar);
        if (toolBar != null) {
            int top = StatusBarUtil.getStatusBarHeight(getActivity());
            toolBar.setPadding(0, top, 0, 0);
        }

        ImageView faqIv = (ImageView) findViewInHost(R.id.iv_faq);
        if (faqIv != null) {
            faqIv.setOnClickListener(new ClickCallback() {
                @Override
                public void onViewClick(View v) {
                    FaqHelper.openFaq(hostActivity, "LWIndexActivity");
                }
            });
        }

        viewPager = (ViewPager) findViewInHost(R.id.main_viewpager);
        containerLayout = (RelativeLayout) findViewInHost(R.id.main_viewPagerContainer);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_layout_challenge;
    }

    @Override
    public void initData() {
        // The first build clears paused and starts the index at 1 before the adapter is created.
        paused = false;
        resetIndex();
        setupViewPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused is true only after an onStop since initData, so a first resume does not reset the
        // index.
        if (paused) {
            resetIndex();
        }
        loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
        paused = true;
    }

    public int getDayCount(){
        return dayCount;
    }

    public boolean isNeedRefresh(){
        return needRefresh;
    }

    public void loadData(){
        // The old list is kept so that a null result from the loader restores it, and the adapter
        // is then left as it was.
        ArrayList<DayVo> previous = dayList;
        try {
            loadDays();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dayList == null){
            dayList = previous;
            return;
        }
        rebuildAdapter();
    }
}
