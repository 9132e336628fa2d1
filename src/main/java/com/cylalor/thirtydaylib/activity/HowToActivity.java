/*
 * Shows a five-step guide as swipeable cards. buildPages inflates one view per Step up front,
 * CardPagerAdapter hands those same view objects to the ViewPager, and a row of bars under the
 * pager marks the current page. initData runs the whole setup and uses the views that initViews
 * looks up, so those must be found first. Opening the screen also stores has_show_how_to as true.
 * Neighbouring cards stay partly visible at the sides, shrunk by PageScaleTransformer.
 */
package com.cylalor.thirtydaylib.activity;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;

import java.util.ArrayList;

import app.LayoutIds;
import app.ids.ResIds;
import app.ids.StringIds;
import app.ViewIds;

import app.promo.DensityUtils;
import app.promo.PrefsStore;
import app.promo.StatusBarUtil;

public class HowToActivity extends BaseActivity {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView backButton;

    /**
     * Filled by buildPages. The adapter's page count and the number of indicator bars both come
     * from this list, so both are five.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    private ArrayList<Step> steps = new ArrayList<>();
    private CardPagerAdapter pagerAdapter;

    public class Step {
        public int number;
        public String title;
        public int imageRes;

        public Step(int number, String title, int imageRes) {
            this.number = number;
            this.title = title;
            this.imageRes = imageRes;
        }
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(ViewIds.iv_back);
        viewPager = (ViewPager) findViewById(ViewIds.view_pager);
        indicatorLayout = (LinearLayout) findViewById(ViewIds.ly_indicator);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_how_to;
    }

    @Override
    public String getPageName() {
        return "HowToActivity";
    }

    @Override
    public void initData() {
        PrefsStore.saveBoolean(this, "has_show_how_to", true);
        StatusBarUtil.setStatusBarTransparent(this);

        // keep the back button below the status bar
        int margin = DensityUtils.dp2px(this, 4);
        ((ConstraintLayout.LayoutParams) backButton.getLayoutParams()).setMargins(margin, StatusBarUtil.getStatusBarHeight(this) + margin, margin, margin);

        buildPages();
        // Runs after buildPages because the number of bars is taken from pageViews; called before
        // buildPages, it would draw no bars.
        updateIndicator(0);

        pagerAdapter = new CardPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one attached, so with five pages and
        // the middle one shown, none is destroyed.
        viewPager.setOffscreenPageLimit(2);

        int pageW = (int) (DensityUtils.getScreenWidth(this) * 0.8);
        // A negative margin pulls the neighbouring cards inward so they show at the edges.
        // Example: on a 1080 px wide screen pageW is 864 and the first term is (int)(-86.4) = -86,
        // then the pixel value of 20 dp is added back; if that exceeds 86 px, the margin turns
        // positive.
        viewPager.setPageMargin((int) (-pageW * 0.1) + DensityUtils.dp2px(this, 20));
        viewPager.setPageTransformer(true, new PageScaleTransformer());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the whole bar row for the newly selected page; see updateIndicator.
                updateIndicator(position);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initListeners() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen directly, the same as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void buildPages() {
        // Clearing first means a second call replaces the pages instead of appending another five.
        steps.clear();
        pageViews.clear();

        steps.add(new Step(1, getString(StringIds.how_to_step_1), ResIds.img_how_to_1));
        steps.add(new Step(2, getString(StringIds.how_to_step_2), ResIds.img_how_to_2));
        steps.add(new Step(3, getString(StringIds.how_to_step_3), ResIds.img_how_to_3));
        steps.add(new Step(4, getString(StringIds.how_to_step_4), ResIds.img_how_to_4));
        steps.add(new Step(5, getString(StringIds.how_to_step_5), ResIds.img_how_to_5));

        LayoutInflater inflater = LayoutInflater.from(this);
        for (Step step : steps) {
            // With a null parent the view stays detached, so instantiateItem can add it to the
            // pager's container later.
            View view = inflater.inflate(LayoutIds.item_how_to, null);
            TextView numberView = (TextView) view.findViewById(ViewIds.tv_step_number);
            TextView titleView = (TextView) view.findViewById(ViewIds.tv_step_title);
            ImageView imageView = (ImageView) view.findViewById(ViewIds.iv_step_image);

            if (step != null) {
                // Concatenating turns the number into text; passing the int itself would make
                // setText treat it as a string resource id.
                numberView.setText("" + step.number);
                titleView.setText(step.title);
                imageView.setImageResource(step.imageRes);
            }

            pageViews.add(view);
        }
    }

    private void updateIndicator(int selectedIndex) {
        // Removes all old bars and adds one per page, with the selected index in the highlight
        // colour. Example: selectedIndex 2 of 5 highlights the third bar.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < pageViews.size(); i++) {
            View indicator = new View(this);
            indicator.setBackgroundColor(selectedIndex == i ? 0xff8090ff : 0xff3d4366);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtils.dp2px(this, 28), DensityUtils.dp2px(this, 4));
            // Every bar except the first gets a 3 dp left margin, so there are gaps between bars
            // but no leading space.
            if (i != 0) {
                params.setMargins(DensityUtils.dp2px(this, 3), 0, 0, 0);
            }
            indicator.setLayoutParams(params);

            indicatorLayout.addView(indicator);
        }
    }

    public class CardPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are never rebuilt. The same view that destroyItem removed is added again, so
            // its content persists.
            View page = pageViews.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
    }

    // shrinks pages away from the centre to 80%
    public static class PageScaleTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Scale runs from 1 at the centre to 0.8 at one page away. Example: position 0.5 gives
            // 0.8 + 0.2 × 0.5 = 0.9.
            if (position >= -1 && position <= 1) {
                float scaleFactor = 0.8f;
                float scale =
                        scaleFactor + (1 - scaleFactor) * (1 - Math.abs(position));
                view.setScaleX(scale);

                if (position > 0) {
                    // Nudges the page 2 × scale px toward the centre, e.g. -1.8 px at position
                    // 0.5; the centred page (position 0) is not moved.
                    view.setTranslationX(-scale * 2);
                } else if (position < 0) {
                    view.setTranslationX(scale * 2);
                }
                view.setScaleY(scale);
            } else {
                // Pages more than one slot away stay at 0.8, the same value used at ±1, so there
                // is no jump when crossing that boundary.
                view.setScaleX(0.8f);
                view.setScaleY(0.8f);
            }
        }
    }
}
