/*
 * Puts a weekly calendar child fragment and a weight chart child fragment in one scroll view, with
 * two tab labels that jump to either section and stay in step with the scroll position. initViews
 * looks up the tab, scroll and chart views in the host, and then initData attaches or reuses the
 * child fragments and wires the listeners, so initData needs those views to exist. On each resume
 * a short worker thread posts a refresh of both children back through the handler. Body-info
 * dialog callbacks are passed to the weight child unchanged.
 */
package app.guide;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.BaseFragment;
import listener.ClickCallback;
import app.promo.LocaleDateFormats;
import app.promo.StatusBarUtil;
import app.ui.dialog.BodyInfoDialog;
import app.workout2.FaqHelper;

import fat.burnning.plank.fitness.loseweight.R;

public class CalendarWeightFragment extends BaseFragment implements BodyInfoDialog.Listener {

    private WeeklyCalendarFragment calendarFragment;
    private WeightFragment weightFragment;

    private View calendarTabLineView;
    private View weightTabLineView;

    private TextView dataTabTv;
    private TextView calendarTabTv;
    private NestedScrollView scrollView;

    private FrameLayout weightChartLayout;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * refreshes posted from loadData's worker thread run on that thread and not on the worker.
     */
    private final Handler handler = new Handler();

    /**
     * Passing true bolds the calendar label and shows only its underline, and false does the
     * reverse; any exception, such as views still being null before initViews, is logged and
     * swallowed.
     */
    private void updateTabs(boolean isCalendar) {
        try {
            if (isCalendar) {
                dataTabTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                calendarTabTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                calendarTabLineView.setVisibility(View.VISIBLE);
                weightTabLineView.setVisibility(View.GONE);
            } else {
                dataTabTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                calendarTabTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                calendarTabLineView.setVisibility(View.GONE);
                weightTabLineView.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setupListeners() {
        // Starts on the calendar tab, because the scroll view opens at the top.
        updateTabs(true);

        dataTabTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chart container's y is its offset inside its parent, so this brings the top
                // of the weight chart to the top of the viewport.
                scrollView.scrollTo(0, (int) weightChartLayout.getY());
                updateTabs(false);
            }
        });

        calendarTabTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.scrollTo(0, 0);
                updateTabs(true);
            }
        });

        // Posted so it runs after layout, when getWidth returns the measured width; the label
        // keeps that width while its left and right padding are set to zero and the top and bottom
        // total padding stay.
        calendarTabTv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fix the tab width to its measured width
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) calendarTabTv.getLayoutParams();
                    params.width = calendarTabTv.getWidth();
                    calendarTabTv.setPadding(0, calendarTabTv.getTotalPaddingTop(), 0, calendarTabTv.getTotalPaddingBottom());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The tab follows the scroll position: with the chart at y 800, scrollY 500 selects the
        // calendar tab, and scrollY 800 or more selects the weight tab.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (weightChartLayout.getY() > scrollY) {
                    updateTabs(true);
                } else {
                    updateTabs(false);
                }
            }
        });
    }



    /**
     * Each child is null-checked because a refresh can arrive before initData has assigned it; a
     * failure in either child is logged and does not stop the call.
     */
    private void refreshFragments() {
        try {
            if (calendarFragment != null) {
                calendarFragment.refresh();
            }
            if (weightFragment != null) {
                weightFragment.reloadWeightData();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread from loadData: it gives up if the fragment is no longer added and
     * otherwise hands the refresh to the handler's thread.
     */
    private void scheduleRefresh() {
        if (!isAdded()) return;
        try {
            handler.post(() -> refreshFragments());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled() {
        // weightFragment is assigned only in initData, so this callback expects initData to have
        // run.
        weightFragment.onCancelled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        ConstraintLayout toolBar = (ConstraintLayout) findViewInHost(R.id.cl_tool_bar);
        if (toolBar != null) {
            // Top padding equal to the status bar height keeps the toolbar content below the
            // status bar.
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

        calendarTabLineView = findViewInHost(R.id.calendar_tab_line_view);
        weightTabLineView = findViewInHost(R.id.weight_tab_line_view);
        dataTabTv = (TextView) findViewInHost(R.id.data_tab_tv);
        calendarTabTv = (TextView) findViewInHost(R.id.calendar_tab_tv);
        scrollView = (NestedScrollView) findViewInHost(R.id.scroll_view);
        weightChartLayout = (FrameLayout) findViewInHost(R.id.weight_chart_layout);
    }

    @Override
    public int getLayoutId() {

        // The locale date formats are set up here with hostContext, as a side effect of asking for
        // the layout id.
        LocaleDateFormats.init(hostContext);

        return R.layout.fragment_calendar;
    }

    @Override
    public void initData() {
        // A child already registered under the tag, for example after the child manager restores
        // its state, is reused instead of a new instance being made; the replace calls use the
        // same tags so the next lookup finds them.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        Fragment fragment2 = getChildFragmentManager().findFragmentByTag("CalendarFragment");
        if (fragment2 == null) {
            calendarFragment = new WeeklyCalendarFragment();
        } else if (fragment2 instanceof WeeklyCalendarFragment) {
            calendarFragment = (WeeklyCalendarFragment) fragment2;
        }

        Fragment fragment3 = getChildFragmentManager().findFragmentByTag("WeightFragment");
        if (fragment3 == null) {
            weightFragment = new WeightFragment();
        } else if (fragment3 instanceof WeightFragment) {
            weightFragment = (WeightFragment) fragment3;
        }

        ft.replace(R.id.calendar_layout, calendarFragment, "CalendarFragment");
        ft.replace(R.id.weight_chart_layout, weightFragment, "WeightFragment");
        ft.commit();

        // Listeners go on only after the children are queued, and they use the views looked up in
        // initViews.
        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    public void loadData(){
        // The thread only checks isAdded and posts back to the handler, so the children refresh a
        // little after onResume has returned.
        new Thread(this::scheduleRefresh).start();
    }

    /**
     * This and the two unit callbacks below are forwarded to the weight child unchanged.
     */
    @Override
    public void onConfirmed(double weight, double height) {
        weightFragment.onConfirmed(weight, height);
    }

    @Override
    public void onHeightUnitChanged(int newUnit) {
        weightFragment.onHeightUnitChanged(newUnit);
    }

    @Override
    public void onWeightUnitChanged(int newUnit) {
        weightFragment.onWeightUnitChanged(newUnit);
    }
}
