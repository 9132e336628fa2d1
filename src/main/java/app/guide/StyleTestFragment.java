/*
 * Customizes the pause page. When a banner loads into cardView, the card is stretched to full
 * width with no side margins, and banner refreshes re-show it. The root is padded below the status
 * bar, and each resume logs an event tagged with the home-plan UI style, workout version, day and
 * action index.
 */
package app.guide;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import app.bannerads.BannerAdManager;
import app.workout.action.PausePage;

import analytics.EventTracker;

import app.promo.RemoteFlags;
import app.promo.StatusBarUtil;
import app.promo.ViewUtils;

public class StyleTestFragment extends PausePage {

    @Override
    public void bindData(){
        super.bindData();
        if (BannerAdManager.getInstance().showBanner(getActivity(), cardView)) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The instanceof check lets cardView be
            // any view type, and compat padding is turned off only for a real CardView.
            marginLayoutParams.width = -1;
            marginLayoutParams.height = -2;
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.rightMargin = 0;
            if (cardView instanceof CardView) {
                ((CardView) cardView).setUseCompatPadding(false);
            }
            cardView.setLayoutParams(marginLayoutParams);
            cardView.setVisibility(View.VISIBLE);
        }
        // A refresh only re-shows the card and banner; the resized layout params from the first
        // load stay in place.
        BannerAdManager.getInstance().setListener(new BannerAdManager.BannerUpdateListener() {
            @Override
            public void onRefresh() {
                try {
                    if (!isAdded()) {
                        return;
                    }
                    cardView.setVisibility(View.VISIBLE);
                    BannerAdManager.getInstance().showBanner(getActivity(), cardView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void applyStatusBarPadding(ViewGroup root) {
        if (root != null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            root.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    @Override
    protected void sendResumeEvent() {
        super.sendResumeEvent();
        System.currentTimeMillis();
        // Any flag value other than "A" falls into style B. For example, flag "A", version 3, day
        // 5 and index 2 give "styleA_3_5_2".
        String uiPrefix = "A".equals(RemoteFlags.getHomePlanUi(getActivity())) ? "styleA_" : "styleB_";
        EventTracker.logStyleEvent(getActivity(),uiPrefix+ ViewUtils.getWorkoutVersion(getActivity())+"_"+ViewUtils.getCurrentDay(getActivity())+"_"+workoutData.getIndex());
    }

}
