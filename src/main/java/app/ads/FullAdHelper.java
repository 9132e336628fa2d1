/*
 * Chooses which preloaded full-screen ad to show for a placement, and supplies readable placement
 * labels for log lines. show asks SplashAdManager first and asks FullScreenAdManager only when no
 * splash ad is valid. It hands the caller's state listener to whichever manager will do the
 * showing. clearListeners detaches the listeners of both managers.
 */
package app.ads;

import android.app.Activity;

import logging.Logger;

import app.bannerads.BooleanListener;
import app.bannerads.StateListener;

public class FullAdHelper {

    /**
     * Returns true when a show was handed to a manager, not when the ad actually appeared; the
     * real outcome arrives later through toggleListener. Both isAdValid calls may destroy an
     * expired ad as a side effect. When neither ad is valid, toggleListener gets false here, which
     * matches how the managers report a failed show.
     */
    public static boolean show(Activity activity, String id, StateListener listener, BooleanListener toggleListener) {
        boolean finalShow = true;
        // Splash full-screen ad first, then the other full-screen ad
        if (SplashAdManager.getInstance().isAdValid(activity)) {
            SplashAdManager.getInstance().setListener(listener);
            SplashAdManager.getInstance().showAd(activity, id, toggleListener);
        } else if (FullScreenAdManager.getInstance().isAdValid(activity)) {
            FullScreenAdManager.getInstance().setListener(listener);
            FullScreenAdManager.getInstance().showAd(activity, id, toggleListener);
        } else {
            finalShow = false;
        }
        if (!finalShow) {
            Logger.print("无补弹全屏广告 " + getPlacementName(id));
            if (toggleListener != null) {
                toggleListener.onToggle(finalShow);
            }
        }
        return finalShow;
    }

    public static String getPlacementName(String mPlacementId) {
        if ("main_enter_index".equals(mPlacementId)) {
            return "进入首页";
        }
        if ("exercise_history".equals(mPlacementId)) {
            return "历史记录页面";
        }
        if ("result_page".equals(mPlacementId)) {
            return "结果页";
        }
        if ("main_click_tab".equals(mPlacementId)) {
            return "切换tab";
        }
        if ("select_plan".equals(mPlacementId)) {
            return "选择锻炼计划";
        }
        if ("quit_exercise".equals(mPlacementId)) {
            return "退出运动";
        }
        if ("action_list".equals(mPlacementId)) {
            return "动作列表页面";
        }
        if ("watch_video".equals(mPlacementId)) {
            return "动作详情观看视频";
        }
        if ("reward_video_error_full_ads".equals(mPlacementId)) {
            return "激励视频全屏广告";
        }
        if ("new_user_guide".equals(mPlacementId)) {
            return "新手指导";
        }
        // Unknown ids and null both fall through to the empty string, because each comparison
        // calls equals on the literal rather than on the argument.
        return "";
    }

    public static void clearListeners() {
        FullScreenAdManager.getInstance().setListener(null);
        SplashAdManager.getInstance().setListener(null);
    }
}
