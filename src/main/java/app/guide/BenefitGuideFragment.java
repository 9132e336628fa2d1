/*
 * Runs a three-page onboarding screen that shows benefit cards in a horizontal RecyclerView, which
 * snaps to one card per page. Three indicator views are highlighted to match the card the list
 * comes to rest on, and a start button moves the host flow on. initData reads the views that
 * initViews looks up, so initViews must run first. initData also logs a show event and, on large
 * screens, insets the whole layout from both sides.
 */
package app.guide;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import analytics.EventLogger;

import app.workout2.DeviceChecks;

import callbacks.FragmentCallback;

import listener.ClickCallback;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.adapter.GuideOneAdapter;

import java.util.ArrayList;
import java.util.List;

public class BenefitGuideFragment extends BackButtonFragment {
    private RecyclerView benefitList;
    /**
     * Filled in order indicator1 to indicator3, so list index i marks adapter position i and must
     * stay in step with the three cards built in createBenefitItems.
     */
    private List<View> indicatorViews = new ArrayList<View>();
    private View startButton;
    private View rootLayout;

    @Override
    public void initViews() {
        benefitList = (RecyclerView) findViewInHost(R.id.recycler_view);
        indicatorViews.add(findViewInHost(R.id.indicator1));
        indicatorViews.add(findViewInHost(R.id.indicator2));
        indicatorViews.add(findViewInHost(R.id.indicator3));
        startButton = findViewInHost(R.id.start);
        rootLayout = findViewInHost(R.id.root_cs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_one_layout;
    }

    @Override
    public void initData() {
        super.initData();
        EventLogger.logEvent(getActivity(), "newguide_show", "1");
        applyRootPadding();
        benefitList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        benefitList.setAdapter(new GuideOneAdapter(createBenefitItems()));
        (new PagerSnapHelper()).attachToRecyclerView(benefitList);
        // The list starts at position 0, so the first indicator is lit before any scroll happens.
        selectIndicator(0);

        benefitList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The indicator is updated only once scrolling stops and snapping has settled. If
                // no card is fully visible, the position is RecyclerView.NO_POSITION (-1), and
                // selectIndicator then clears every indicator.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof LinearLayoutManager) {
                        selectIndicator(((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition());
                    }
                }
            }
        });
        startButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                // The callback is copied to a local once, so the null check and the onNext(0) call
                // use the same reference.
                FragmentCallback c = callback;
                if (c != null) {
                    c.onNext(0);
                }
            }
        });
    }

    /**
     * Builds three title, description and image triples in page order; the item count must equal
     * the number of indicator views.
     */
    private List<BenefitItem> createBenefitItems() {
        List<BenefitItem> items = new ArrayList<BenefitItem>();
        items.add(new BenefitItem(getString(R.string.guide_one_desc_one_title),
                getString(R.string.guide_one_desc_one_content),
                R.drawable.im_benefit1));

        items.add(new BenefitItem(getString(R.string.guide_one_desc_two_title),
                getString(R.string.guide_one_desc_two_content),
                R.drawable.im_benefit2));

        items.add(new BenefitItem(getString(R.string.guide_one_desc_three_title),
                getString(R.string.guide_one_desc_three_content),
                R.drawable.im_benefit3));
        return items;
    }

    /**
     * Lights only the indicator whose index equals the given one and clears the rest; an index
     * outside 0..2 (such as -1) leaves all of them cleared.
     */
    private void selectIndicator(int index) {
        int count = indicatorViews.size();
        for (int i = 0; i < count; i++) {
            indicatorViews.get(i).setSelected(i == index);
        }
    }

    /**
     * On large screens, pads the root by one fifth of the screen width on each side; for example,
     * 1600 px gives 320 px left and right and leaves 960 px for the content. If the width can't be
     * read, it stays 0 and the padding is left unchanged.
     */
    private void applyRootPadding() {
        if (DeviceChecks.isLargeScreen(getActivity())) {
            int screenWidth = 0;
            try {
                screenWidth = getResources().getDisplayMetrics().widthPixels;
            } catch (Exception e) {
            }

            if (screenWidth == 0) {
                return;
            }
            int margin = screenWidth / 5;
            rootLayout.setPadding(margin, 0, margin, 0);
        }
    }

    /**
     * Plain data holder for one card, which GuideOneAdapter consumes.
     */
    public static class BenefitItem {
        public String title;
        public String description;
        public int imageRes;

        public BenefitItem(String title, String description, int imageRes) {
            this.title = title;
            this.description = description;
            this.imageRes = imageRes;
        }
    }
}
