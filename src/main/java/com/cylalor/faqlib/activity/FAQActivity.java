/*
 * Shows a two-level FAQ screen: a horizontal strip of group tabs above one vertical list of group
 * header rows and expandable question rows. loadFaqs takes the groups from StringLoader and
 * flattens them into faqRows, recording each group's range of row indices in tabGroups. Once both
 * lists are filled on the UI thread, setupRecyclers attaches the adapters, opens the requested tab
 * and item, and installs a scroll listener. From then on, scrolling the list picks the tab through
 * updateCurrentTab, and tapping a tab jumps the list through scrollToGroup. All three paths call
 * selectGroup, which logs a tab once per change and scrolls the strip to it.
 */
package com.cylalor.faqlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.display.LocaleResolver;
import util.ScreenUtils;
import app.display.StringLoader;
import app.display.TypefaceCache;
import app.display.UiUtils;

import faq.AnimRes;
import faq.BoolRes;
import faq.ColorResources;
import faq.DimenRes;
import faq.DrawableRes;
import faq.LayoutIds;
import faq.StringRes;
import faq.ViewIds;

import base.BaseActivity;
import core.AppServices;
import itemview.ItemViewBase;

import id.FaqItem;
import id.TextGroup;

import widget.ExpandableList;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FAQActivity extends BaseActivity {

    /**
     * Index of the tab to open first; -1 when the intent gives none.
     */
    private int tabPosition = 0;
    /**
     * Starts as an item index inside the tab given by tabPosition; loadFaqs rewrites it as an
     * index into faqRows.
     */
    private int itemPosition = 0;
    /**
     * Last tab logged by selectGroup; it starts at -1 so the first valid tab is always logged.
     */
    private int lastTabPosition = -1;

    private ConstraintLayout rootLayout;
    private View contentView;
    private RecyclerView tabRecyclerView;
    private RecyclerView itemRecyclerView;
    private LinearLayoutManager itemLayoutManager;
    private TabAdapter tabAdapter;
    private ItemAdapter itemAdapter;
    private ConstraintLayout feedbackLayout;

    private boolean darkMode = false;

    private List<FaqRow> faqRows = new ArrayList<>();
    private List<TabGroup> tabGroups = new ArrayList<>();

    int accentColor;

    /**
     * Used for both the back key and the home button, so closing always plays the close animation
     * pair.
     */
    private void exit(){
        finish();
        overridePendingTransition(AnimRes.closeEnter, AnimRes.closeExit);
    }

    /**
     * Group rows and item rows go into one list because both RecyclerViews index groups by their
     * position in that list.
     */
    private void loadFaqs(){
        StringLoader.load(this, new StringLoader.LoadCallback() {
            @Override
            public void onLoaded(List<TextGroup> textGroups) {
                List<FaqRow> rows = new ArrayList<>();
                // Makes sure only the first match is translated, since itemPosition is overwritten
                // with a larger flat index. If no item matches, itemPosition keeps its value, so
                // -1 stays -1.
                boolean hasOffsetFocus = false;
                for(int i = 0 ; i < textGroups.size() ; i++){
                    TextGroup textGroup = textGroups.get(i);
                    rows.add(new FaqRow(textGroup.getTitle(), textGroup.getDescription(), textGroup.getId(), textGroup.getKey()));
                    for(int j = 0 ; j < textGroup.getItems().size() ; j++){

                        // translate the item index inside the tab into an index of the flat list
                        if(tabPosition == i && itemPosition == j && !hasOffsetFocus){
                            // rows.size() is the index the item is about to take. With groups A(2
                            // items) and B(3 items), tab 1 item 2 gives rows A,a0,a1,B,b0,b1 so
                            // far, which makes itemPosition 6.
                            itemPosition = rows.size();
                            hasOffsetFocus = true;
                        }

                        rows.add(new FaqRow(textGroup.getItems().get(j)));
                    }
                }

                // Each group header closes the range of the group before it at i - 1. For the
                // example above this gives A = 0..2 and B = 3..6.
                List<TabGroup> tabGroups = new ArrayList<>();

                for(int i = 0 ; i < rows.size() ; i++){
                    FaqRow row = rows.get(i);
                    if(row.type == LIST_TYPE_GROUP){
                        if(tabGroups.size() > 0){
                            tabGroups.get(tabGroups.size() - 1).endPosition = i - 1;
                        }
                        // The row's id field carries the text group's key and its description
                        // becomes the tab label, following the argument order in the group FaqRow
                        // constructor.
                        tabGroups.add(new TabGroup(row.id, row.description, i));
                    }
                }

                if(tabGroups.size() > 0){
                    // The last group has no following header, so its range runs to the last row.
                    tabGroups.get(tabGroups.size() - 1).endPosition = rows.size() - 1;
                }

                // The adapters keep references to faqRows and tabGroups, so the lists are swapped
                // in place on the UI thread rather than replaced.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        faqRows.clear();
                        faqRows.addAll(rows);
                        FAQActivity.this.tabGroups.clear();
                        FAQActivity.this.tabGroups.addAll(tabGroups);
                        if(contentView == null){
                            return;
                        }
                        // Posting to contentView runs setupRecyclers from the view's message queue
                        // rather than inside the load callback.
                        contentView.post(new Runnable() {
                            @Override
                            public void run() {
                                setupRecyclers();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure() {
                exit();
            }
        });
    }

    /**
     * It must run only after faqRows and tabGroups are filled, because ItemAdapter builds its
     * custom views once, in its constructor, from the list as it is at that moment.
     */
    private void setupRecyclers(){
        if(contentView == null || tabGroups == null || faqRows == null){
            return;
        }
        tabRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, LocaleResolver.isRtl(this)));
        tabAdapter = new TabAdapter(tabGroups);
        tabRecyclerView.setAdapter(tabAdapter);
        final int tabGap = (int)getResources().getDimension(DimenRes.tabSpacing);
        tabRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Every tab gets a right gap and only the first tab also gets a left gap, so the
                // edges and the spaces between tabs all equal tabGap.
                outRect.right = tabGap;
                if(position == 0){
                    outRect.left = tabGap;
                }
            }
        });

        final int screenHeight = ScreenUtils.getScreenHeight(this);
        // Half the screen height is the bottom padding of the last row. For example, a 2000 px
        // screen gives 1000 px.
        final int placeholderHeight = screenHeight / 2;
        final int groupGap = (int)getResources().getDimension(DimenRes.groupSpacing);

        itemLayoutManager = new LinearLayoutManager(this);
        itemRecyclerView.setLayoutManager(itemLayoutManager);
        itemAdapter = new ItemAdapter(faqRows);
        itemRecyclerView.setAdapter(itemAdapter);

        itemRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // A row that comes just before a group header gets groupGap below it, which
                // separates groups visually.
                if(position + 1 < faqRows.size() &&
                        faqRows.get(position + 1).type == LIST_TYPE_GROUP){
                    outRect.bottom = groupGap;
                }
                // extra space after the last row so that the last group can scroll to the top
                if(position == faqRows.size() - 1){
                    outRect.bottom = placeholderHeight;
                }
            }
        });

        RecyclerView.OnScrollListener itemScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only scrolls in progress (dragging or settling) change the tab; callbacks that
                // arrive while the list is idle are skipped.
                if(itemLayoutManager == null || recyclerView == null ||
                        recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                    return;
                }

                try {
                    int topPosition = itemLayoutManager.findFirstVisibleItemPosition();
                    int bottomPosition = itemLayoutManager.findLastVisibleItemPosition();

                    updateCurrentTab(topPosition, bottomPosition);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        itemRecyclerView.addOnScrollListener(itemScrollListener);

        // A tabPosition of -1 from the intent skips the initial selection and leaves the list at
        // its top.
        if(tabPosition >= 0){
            if(tabAdapter != null){
                tabAdapter.setSelectedPosition(tabPosition);
            }
            selectGroup(tabPosition);

            // After loadFaqs, itemPosition is a flat index when an item matched. Otherwise the
            // list jumps to the tab's header.
            if(itemPosition >= 0){
                scrollToItem(itemPosition);
            } else {
                scrollToGroup(tabPosition);
            }
        }
    }

    /**
     * Scores each group by how much of it shows between the first and last visible rows and
     * selects the highest. A group that covers the whole window, sits wholly inside it, or is cut
     * off only exactly at an edge row scores Integer.MAX_VALUE. A group cut at the top scores the
     * bottom of its last row. A group cut at the bottom scores the distance from its header to the
     * bottom of the last visible row. Because only a strictly higher score replaces the best, the
     * earlier group wins a tie.
     */
    private void updateCurrentTab(int topPosition, int bottomPosition){
        int maxItemPosition = -1;
        int maxVisibleHeight = 0;
        try {
            for(int i = 0 ; i < tabGroups.size() ; i++){
                TabGroup tabGroup = tabGroups.get(i);
                int visibleHeight = Integer.MAX_VALUE;

                if(tabGroup.startPosition <= topPosition && tabGroup.endPosition >= bottomPosition){
                    visibleHeight = Integer.MAX_VALUE;
                } else if(tabGroup.startPosition <= topPosition && tabGroup.endPosition <= bottomPosition
                        && tabGroup.endPosition >= topPosition){
                    if(tabGroup.startPosition == topPosition){
                        visibleHeight = Integer.MAX_VALUE;
                    } else {
                        // Example: visible rows 2..5 with A = 0..2 and B = 3..6. A scores row 2's
                        // y plus height, say 40 + 80 = 120. B lands in the next branch.
                        ItemAdapter.ItemHolder holder = (ItemAdapter.ItemHolder)itemRecyclerView.findViewHolderForAdapterPosition(tabGroup.endPosition);
                        visibleHeight = (int)(holder.itemView.getY() + holder.itemView.getHeight());
                    }
                } else if(tabGroup.startPosition >= topPosition && tabGroup.startPosition <= bottomPosition
                        && tabGroup.endPosition >= bottomPosition){
                    if(tabGroup.endPosition == bottomPosition){
                        visibleHeight = Integer.MAX_VALUE;
                    } else {
                        ItemAdapter.ItemHolder holder1 = (ItemAdapter.ItemHolder)itemRecyclerView.findViewHolderForAdapterPosition(tabGroup.startPosition);
                        ItemAdapter.ItemHolder holder2 = (ItemAdapter.ItemHolder)itemRecyclerView.findViewHolderForAdapterPosition(bottomPosition);
                        // Continuing the example: if row 5 has y = 600 and height 100 and B's
                        // header has y = 120, B scores 700 - 120 = 580 and wins over A's 120.
                        visibleHeight = (int)(holder2.itemView.getY() + holder2.itemView.getHeight() - holder1.itemView.getY());
                    }

                } else if(tabGroup.startPosition >= topPosition && tabGroup.startPosition <= bottomPosition
                        && tabGroup.endPosition <= bottomPosition){
                    visibleHeight = Integer.MAX_VALUE;
                } else {
                    // Groups entirely above or below the visible rows score nothing.
                    visibleHeight = 0;
                }

                if(visibleHeight > maxVisibleHeight){
                    maxVisibleHeight = visibleHeight;
                    maxItemPosition = i;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // When no group scored, maxItemPosition stays -1 and the tab highlight is left unchanged.
        if(tabAdapter != null && maxItemPosition >= 0){
            tabAdapter.setSelectedPosition(maxItemPosition);
        }
        selectGroup(maxItemPosition);
    }

    /**
     * Puts the row at the very top of the list and toggles it. Toggling expands the row unless it
     * is already the expanded one, in which case it collapses.
     */
    private void scrollToItem(int position){
        if(itemLayoutManager != null){
            itemLayoutManager.scrollToPositionWithOffset(position, 0);
        }
        if(itemAdapter != null){
            itemAdapter.toggle(position);
        }
    }

    /**
     * Jumps so the group's header row is at the top. Indexes outside tabGroups are ignored.
     */
    private void scrollToGroup(int groupPosition){
        if(itemLayoutManager != null && tabGroups != null && tabGroups.size() > groupPosition
                && groupPosition >= 0){
            itemLayoutManager.scrollToPositionWithOffset(tabGroups.get(groupPosition).startPosition, 0);
        }
    }

    /**
     * Here itemPosition is an index within the chosen tab, not within the flat list. The extra
     * keys must match the ones read in initData and initListeners.
     */
    public static void start(Activity activity, int tabPosition, int itemPosition, boolean darkMode){
        Intent intent = new Intent(activity, FAQActivity.class);
        intent.putExtra("intent_tab_position", tabPosition);
        intent.putExtra("intent_item_position", itemPosition);
        intent.putExtra("intent_dark", darkMode);
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimRes.openEnter, AnimRes.openExit);
    }

    /**
     * The analytics event fires only when the position changes and is valid. The tab strip is
     * scrolled on every call, with any exception from that scroll caught and printed.
     */
    private void selectGroup(int position){
        if(tabRecyclerView == null){
            return;
        }
        if(tabGroups != null && position != lastTabPosition && position >= 0 &&
                position < tabGroups.size() &&
                tabGroups.get(position) != null){
            lastTabPosition = position;
            UiUtils.logEvent(this, "faq_content_show", tabGroups.get(position).key);
        }

        try {
            tabRecyclerView.smoothScrollToPosition(position);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        tabRecyclerView = (RecyclerView)findViewById(ViewIds.tabList);
        feedbackLayout = (ConstraintLayout)findViewById(ViewIds.feedback);
        contentView = findViewById(ViewIds.content);
        itemRecyclerView = (RecyclerView)findViewById(ViewIds.itemList);
        rootLayout = (ConstraintLayout)findViewById(ViewIds.root);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activityFaq;
    }

    @Override
    public void initData() {
        // Both positions default to -1 when the extras are missing, which disables the initial
        // selection in setupRecyclers.
        tabPosition = getIntent().getIntExtra("intent_tab_position", -1);
        itemPosition = getIntent().getIntExtra("intent_item_position", -1);
        darkMode = getIntent().getBooleanExtra("intent_dark", false);

        // The tab styling reads the accent color from resources itself rather than from this
        // field.
        accentColor = getResources().getColor(ColorResources.accent);

        if(darkMode){
            rootLayout.setBackgroundColor(getResources().getColor(ColorResources.darkBackground));
            feedbackLayout.setBackgroundResource(DrawableRes.darkFeedbackBackground);
        }

        // Loading is started before the feedback listener is set; the lists are filled later by
        // the load callback.
        loadFaqs();

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that arrives after the activity is destroyed is dropped before anything is
                // logged or opened.
                if(isDestroyed())
                    return;

                UiUtils.logEvent(FAQActivity.this, "feedback", "list");

                // Feedback opens only when AppServices provides a handler; otherwise the tap only
                // logs the event.
                if(AppServices.getInstance().getFeedbackHandler() != null) {
                    AppServices.getInstance().getFeedbackHandler().openFeedback(FAQActivity.this);
                }
            }
        });

    }

    @Override
    public String getPageName() {
        return "FAQActivity";
    }

    /**
     * Toolbar and bar colors; the base activity calls this after the toolbar is set and before
     * initData.
     */
    @Override
    public void initListeners() {

        // darkMode is read here too because, per the comment above, this runs before initData sets
        // the field.
        darkMode = getIntent().getBooleanExtra("intent_dark", false);
        if(darkMode){
            toolbar.setBackgroundColor(getResources().getColor(ColorResources.darkToolbar));
            toolbar.setTitleTextColor(getResources().getColor(ColorResources.darkToolbarTitle));
            getSupportActionBar().setHomeAsUpIndicator(DrawableRes.darkBackIcon);
            UiUtils.setStatusBarColor(FAQActivity.this,
                    getResources().getColor(ColorResources.darkStatusBar),
                    getResources().getBoolean(BoolRes.darkLightStatusBar));
        } else {
            UiUtils.setStatusBarColor(FAQActivity.this,
                    getResources().getColor(ColorResources.statusBar),
                    getResources().getBoolean(BoolRes.lightStatusBar));
        }

        getSupportActionBar().setTitle(StringRes.faqTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The navigation bar and system bar colors are changed only when AppServices reports that
        // the navigation bar should be styled.
        if(AppServices.getInstance().isNavigationBarStyled()) {
            UiUtils.setNavigationBarColor(FAQActivity.this, getResources().getColor(darkMode ? ColorResources.darkNavigationBar : ColorResources.navigationBar));
            UiUtils.setLightStatusBar(FAQActivity.this, getResources().getBoolean(darkMode ? BoolRes.darkLightSystemBar : BoolRes.lightSystemBar));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed so that exit, and its close animation, replaces the default
            // finish.
            case KeyEvent.KEYCODE_BACK:
                exit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button also closes through exit, and the event is still passed on to the
        // superclass.
        if(item.getItemId() == android.R.id.home){
            exit();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the same list object as the activity's tabGroups and tracks one highlighted tab. Any
     * change rebinds every tab.
     */
    public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabHolder> {

        private List<TabGroup> groups;
        /**
         * Starts at 0 so the first tab is highlighted until setupRecyclers or a scroll picks
         * another one.
         */
        private int selectedPosition = 0;

        public TabAdapter(List<TabGroup> groups){
            this.groups = groups;
        }

        @Override
        public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemTab, parent, false);
            return new TabHolder(view);
        }

        @Override
        public void onBindViewHolder(TabHolder holder, final int position) {
            TabGroup group = groups.get(position);
            holder.tabText.setText(group.label);

            // Selected and unselected tabs use the same text size. Only color, background and
            // typeface weight differ, with dark variants for the unselected color and for both
            // backgrounds.
            if(position == selectedPosition){
                holder.tabText.setTextColor(getResources().getColor(ColorResources.accent));
                holder.tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(DimenRes.tabTextSize));
                holder.tabText.setBackgroundResource(darkMode ? DrawableRes.darkTabSelected : DrawableRes.tabSelected);
                holder.tabText.setTypeface(TypefaceCache.getInstance().getBoldTypeface());
            } else {
                holder.tabText.setTextColor(getResources().getColor(darkMode ? ColorResources.darkTabText : ColorResources.tabText));
                holder.tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(DimenRes.tabTextSize));
                holder.tabText.setBackgroundResource(darkMode ? DrawableRes.darkTabNormal : DrawableRes.tabNormal);
                holder.tabText.setTypeface(TypefaceCache.getInstance().getMediumTypeface());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time is used; this holds because tabs are only
                    // rebound in full by notifyDataSetChanged.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    // Jumping the item list uses the instant scroll, so the scroll listener, which
                    // ignores idle callbacks, does not override the tapped tab.
                    scrollToGroup(position);
                    selectGroup(selectedPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        /**
         * Setting the already selected tab does nothing, which avoids rebinding the strip on every
         * scroll callback.
         */
        public void setSelectedPosition(int position){
            if(selectedPosition == position){
                return;
            }
            selectedPosition = position;
            notifyDataSetChanged();
        }

        class TabHolder extends RecyclerView.ViewHolder {

            TextView tabText;

            public TabHolder(View itemView) {
                super(itemView);
                tabText = (TextView)itemView.findViewById(ViewIds.tabText);
            }
        }
    }

    /**
     * These values serve both as FaqRow.type and as the RecyclerView view type, so getItemViewType
     * can return the row type directly.
     */
    private static final int LIST_TYPE_GROUP = 1;
    private static final int LIST_TYPE_ITEM = 2;

    /**
     * Binds header and question rows from faqRows. One ExpandState tracks the single expanded
     * question, and customViews maps flat row indexes to optional custom renderers.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {

        private List<FaqRow> items;
        /**
         * Keyed by row index in the flat list, so the entries stay valid only while faqRows keeps
         * the order it had when the adapter was built.
         */
        private Map<Integer, ItemViewBase> customViews = new HashMap<>();

        ExpandableList.ExpandState<ItemHolder> selection = new ExpandableList.ExpandState<ItemHolder>();

        public ItemAdapter(List<FaqRow> items){
            this.items = items;
            createCustomViews();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutResId = LayoutIds.itemFaq;
            if(viewType == LIST_TYPE_GROUP){
                layoutResId = LayoutIds.itemGroup;
            } else {
                // Question rows switch to a dedicated layout in right-to-left locales; header rows
                // use one layout for both directions.
                if(LocaleResolver.isRtl(parent.getContext())){
                    layoutResId = LayoutIds.itemFaqRtl;
                }
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    layoutResId, parent, false);
            return new ItemHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, final int position) {
            final FaqRow row = items.get(position);
            if(row.type == LIST_TYPE_GROUP){
                holder.titleView.setText(row.title);
            } else {
                if(row.faqItem == null){
                    return;
                }
                holder.titleView.setText(row.faqItem.getTitle());
                // Holders are recycled, so any custom view from a previous row is removed before
                // this row's content is added.
                holder.contentContainer.removeAllViews();
                // If there is no custom renderer, or it returns no view, the plain answer text is
                // shown instead.
                if(!addCustomView(position, row.faqItem, holder.contentContainer)){
                    holder.contentContainer.setVisibility(View.GONE);
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText(row.faqItem.getContent());
                } else {
                    holder.contentContainer.setVisibility(View.VISIBLE);
                    holder.subtitleView.setVisibility(View.GONE);
                }
                // ItemHolder supplies actionContainer as its expand view through getExpandView.
                // The icon view is passed alongside the holder and its position.
                selection.bind(holder, position, holder.iconView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click is logged only when it opens a row. Tapping the expanded row
                        // collapses it without logging.
                        if(selection.getExpandedPosition() != position){
                            if(view != null){
                                if(view.getContext() != null && row != null && row.faqItem != null){
                                    UiUtils.logEvent(view.getContext(), "faq_item_click", row.faqItem.getKey());
                                }
                            }

                        }
                        toggle(position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        /**
         * Returns true only when a renderer exists for this position and it produced a view, which
         * is then added to parentLayout.
         */
        private boolean addCustomView(int position, FaqItem faqItem, ViewGroup parentLayout){

            if(!customViews.containsKey(position)){
                return false;
            }

            ItemViewBase itemViewBase = customViews.get(position);
            if(itemViewBase == null){
                return false;
            }

            View renderView = itemViewBase.getView(parentLayout, faqItem);

            if(renderView == null){
                return false;
            }

            parentLayout.addView(renderView);

            return true;
        }

        /**
         * Only one row can be expanded; -1 means none. Every row is rebound so the previously
         * expanded row also collapses.
         */
        public void toggle(int position){
            if(selection.getExpandedPosition() == position){
                selection.setExpandedPosition(-1);
            } else {
                selection.setExpandedPosition(position);
            }
            notifyDataSetChanged();
        }

        /**
         * Rows whose FaqItem names a view class get a renderer built through that class's public
         * constructor taking an Activity. Any reflection failure, or an object that is not an
         * ItemViewBase, is printed and skipped, and that row falls back to plain text.
         */
        private void createCustomViews(){
            for(int i = 0 ; i < items.size() ; i++){
                FaqRow row = items.get(i);
                if(row.type != LIST_TYPE_ITEM){
                    continue;
                }
                if(row.faqItem == null){
                    continue;
                }

                ItemViewBase customItemView = null;
                if(row.faqItem.getViewClass() != null){
                    try {
                        Constructor constructor = row.faqItem.getViewClass().getConstructor(Activity.class);
                        Object obj = constructor.newInstance(FAQActivity.this);
                        if(obj instanceof ItemViewBase){
                            customItemView = (ItemViewBase)obj;
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                if(customItemView != null){
                    customViews.put(i, customItemView);
                }
            }
        }

        class ItemHolder extends RecyclerView.ViewHolder implements ExpandableList.IReverseView {

            ImageView iconView;
            LinearLayout contentContainer;
            LinearLayout actionContainer;
            TextView titleView;
            TextView subtitleView;
            ConstraintLayout container;

            /**
             * Header holders set only titleView; the other fields stay null, so item-only code
             * must not run for header rows. Dark-mode colors are applied once here, not on every
             * bind.
             */
            public ItemHolder(View itemView, int viewType) {
                super(itemView);
                if(viewType == LIST_TYPE_GROUP){
                    titleView = (TextView)itemView.findViewById(ViewIds.title);
                    if(darkMode){
                        titleView.setTextColor(getResources().getColor(ColorResources.darkGroupTitle));
                    }
                } else {
                    container = (ConstraintLayout)itemView.findViewById(ViewIds.itemContainer);
                    iconView = (ImageView)itemView.findViewById(ViewIds.icon);
                    contentContainer = (LinearLayout)itemView.findViewById(ViewIds.customContainer);
                    actionContainer = (LinearLayout)itemView.findViewById(ViewIds.expandContainer);
                    titleView = (TextView)itemView.findViewById(ViewIds.title);
                    subtitleView = (TextView)itemView.findViewById(ViewIds.answer);
                    if(darkMode){
                        titleView.setTextColor(getResources().getColor(ColorResources.darkItemTitle));
                        subtitleView.setTextColor(getResources().getColor(ColorResources.darkItemContent));
                        container.setBackgroundResource(DrawableRes.darkItemBackground);
                    }
                }
            }

            @Override
            public View getExpandView() {
                return actionContainer;
            }
        }

    }

    /**
     * Rows come in two shapes. A header row uses title, description, position and id, while an
     * item row uses only faqItem; type tells which fields are set.
     */
    public class FaqRow {

        public FaqRow(String title, String description, int position, String id){
            this.title = title;
            this.description = description;
            this.position = position;
            this.id = id;
            this.type = LIST_TYPE_GROUP;
        }

        public FaqRow(FaqItem faqItem){
            this.faqItem = faqItem;
            this.type = LIST_TYPE_ITEM;
        }

        public String title;
        public String description;
        public int position;
        public String id;
        public FaqItem faqItem;
        public int type;

    }

    /**
     * startPosition is the flat index of the group's header row and endPosition is the inclusive
     * index of its last row. loadFaqs fills endPosition after construction.
     */
    public class TabGroup {
        public String key;
        public String label;
        public int startPosition;
        public int endPosition;

        public TabGroup(String key, String label, int startPosition){
            this.key = key;
            this.label = label;
            this.startPosition = startPosition;
        }
    }
}
