/*
 * Builds the library screen: a flat list of section titles and workout entries is shown in a
 * RecyclerView, and tapping an entry opens the matching workout page. initViews finds the toolbar,
 * FAQ button and RecyclerView in the host layout, and initData fills the list, creates the adapter
 * and attaches it. A tap is throttled, clears that entry's dot flag in preferences, rebuilds and
 * redraws the list, then opens either the HIIT list or the action intro. initData uses
 * recyclerView without a null check, so initViews must run before it.
 */
package app.guide;

import app.data.AbstractItem;
import app.data.ListItem;
import app.adapter.LibraryAdapter;
import listener.ClickCallback;
import app.core.BaseFragment;
import exercise.ExerciseParams;
import app.model.TitleItem;
import app.promo.PrefsStore;
import app.promo.StatusBarUtil;
import app.promo.LibraryMenuItems;
import app.workout2.FaqHelper;
import app.workout3.WorkoutPlanUtils;
import analytics.EventTracker;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.HiitActionIntroActivity;
import fat.burnning.plank.fitness.loseweight.activity.HiitListActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class LibraryFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LibraryAdapter adapter;
    /**
     * The adapter is given this list and the click handler reads positions from it, so loadItems
     * refills this same object instead of replacing it.
     */
    private ArrayList<AbstractItem> items = new ArrayList<>();
    /**
     * Static, so the one-second throttle is shared by every instance of this fragment; starting at
     * 0 lets the first tap through.
     */
    private static long lastClickTime = 0L;

    /**
     * Produces 8 entries in fixed order: title, item 11, item 12, HIIT title, item 3, pain-relief
     * title, item 4, item 5. Item 5 has no title of its own and sits under pain relief.
     */
    private void loadItems() {
        items.clear();

        items.add(new TitleItem(0, getString(R.string.at_home)));
        items.add(LibraryMenuItems.createItem(hostContext, 11));
        items.add(LibraryMenuItems.createItem(hostContext, 12));

        ListItem hiitItem = LibraryMenuItems.createItem(hostContext, 3);
        TitleItem hiittitle = new TitleItem(0, getString(R.string.hiit));
        items.add(hiittitle);
        items.add(hiitItem);

        ListItem bodyItem = LibraryMenuItems.createItem(hostContext, 4);
        TitleItem bodytitle = new TitleItem(0, getString(R.string.pain_relief));
        items.add(bodytitle);
        items.add(bodyItem);

        ListItem extraItem = LibraryMenuItems.createItem(hostContext, 5);
        items.add(extraItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.logEvent(getActivity(),"library","进入library页面");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    @Override
    public void initViews() {
        // Pads the toolbar by the status bar height so its content sits below the status bar; the
        // null check skips this when the layout lacks the view.
        ConstraintLayout bar = (ConstraintLayout) findViewInHost(R.id.cl_tool_bar);
        if (null != bar) {
            bar.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }

        ImageView ivFaq = (ImageView) findViewInHost(R.id.iv_faq);

        if (null != ivFaq) {
            ivFaq.setOnClickListener(new ClickCallback() {
                @Override
                public void onViewClick(View v) {
                    FaqHelper.openFaq(hostActivity, "LWIndexActivity");
                }
            });
        }

        // This is the only place recyclerView is assigned.
        recyclerView = (RecyclerView) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.recyclerView);
    }

    @Override
    public int getLayoutId() {
        return fat.burnning.plank.fitness.loseweight.R.layout.fragment_library;
    }

    @Override
    public void initData() {
        loadItems();
        adapter = new LibraryAdapter(hostContext, items, new LibraryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // ignore clicks within one second of the previous one
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Ignored taps do not move lastClickTime. Example: a tap passes at 5000 ms, a tap
                // at 5800 ms is dropped (800), and a tap at 6100 ms passes (1100). Math.abs also
                // lets a tap through when the clock has moved back by more than a second.
                if (Math.abs(currentTime - lastClickTime) > 1000L) {
                    lastClickTime = currentTime;
                } else {
                    return;
                }
                // Positions match indexes in items because the adapter was built from this list.
                AbstractItem abstractItem = items.get(position);

                if (abstractItem == null) return;

                if (abstractItem instanceof ListItem) {
                    ListItem item = (ListItem) abstractItem;

                    // The flag key is the prefix plus the item id. The list is rebuilt and redrawn
                    // only after the flag is cleared.
                    PrefsStore.setBoolean(hostContext,"SHOW_LIBRARY_DOT"+abstractItem.getId(),false);
                    loadItems();
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }

                    // Timed items pass the whole ListItem to the HIIT list page; every other item
                    // goes to the action intro.
                    if (WorkoutPlanUtils.isTimedType(abstractItem.getId())){
                        //if abstractItem is hiit go to hiit list page
                        EventTracker.logEvent(hostContext,"library", "library页面点击hiit");

                        HiitListActivity.launch(hostActivity,item);

                    }else {
                        //otherwise go to action intro

                        EventTracker.logEvent(hostContext,"library",
                                "library页面点击"+item.getTitle()+"_"+item.getId());

                        // The parameters are built from the item's id, title, subtitle and number;
                        // the two remaining arguments are always 0.
                        ExerciseParams params =
                                new ExerciseParams(item.getId(),
                                0,item.getTitle(),item.getSubtitle(),
                                0,
                                item.getNumber());

                        HiitActionIntroActivity.start(hostActivity,params);
                    }
                }
            }

        });
        recyclerView.setLayoutManager(new LinearLayoutManager(hostContext));
        recyclerView.setAdapter(adapter);

    }
}
