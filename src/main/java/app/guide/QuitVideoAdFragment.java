/*
 * Shows a workout info page with its info container hidden, and the first time the next button is
 * used it may show a full-screen ad before the workout goes on. The ad is preloaded in
 * onLoadStarted and shown in onNextClick, under the same check: a remote value of "true" and no
 * stored flag saying it was shown before. Once shown, the flag is saved so the ad is not offered
 * again. pendingQuitAd carries a shown ad over to onResume, and onResume then posts the
 * StartEvent.
 */
package app.guide;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import app.ads.FullAdHelper;
import app.ads.FullScreenAdManager;
import app.bannerads.BooleanListener;
import app.workout.action.InfoPage;

import ads.AdUtils;

import app.promo.PrefsStore;
import app.promo.StatusBarUtil;

import event.StartEvent;
import org.greenrobot.eventbus.EventBus;

public class QuitVideoAdFragment extends InfoPage {

    /**
     * True between an ad being shown and the next onResume.
     */
    private boolean pendingQuitAd = false;

    @Override
    public void onResume() {
        super.onResume();
        if (pendingQuitAd) {
            pendingQuitAd = false;
            EventBus.getDefault().post(new StartEvent());
        }
    }

    @Override
    public void bindData() {
        super.bindData();
        infoContainer.setVisibility(View.GONE);
    }

    @Override
    public void onNextClick() {
        // When the check fails or no activity is attached, the base next handling runs instead.
        if (getActivity() != null
                && !PrefsStore.getBoolean(getActivity(), "has_show_watch_video_back_full", false)
                && isQuitAdEnabled()) {
            FullAdHelper.show(getActivity(), "watch_video", null, new BooleanListener() {
                @Override
                public void onToggle(boolean shown) {
                    // If the ad does not show, the workout resumes at once. If it does show,
                    // resuming waits until onResume.
                    if (shown) {
                        PrefsStore.saveBoolean(getActivity(), "has_show_watch_video_back_full", true);
                        // The video is paused while the ad covers the page.
                        pendingQuitAd = true;
                        if (videoPlayer != null) {
                            videoPlayer.pauseVideo();
                        }
                    } else {
                        EventBus.getDefault().post(new StartEvent());
                    }
                }
            });
            // Once the ad path is taken, the base next handling is skipped.
            return;
        }
        super.onNextClick();
    }

    @Override
    protected void applyStatusBarPadding(ViewGroup container) {
        if (container != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    @Override
    protected void onLoadStarted() {
        // Uses the same check as onNextClick, so no ad is loaded once one has been shown or while
        // the remote value is off.
        if (!PrefsStore.getBoolean(getActivity(), "has_show_watch_video_back_full", false)
                && isQuitAdEnabled()) {
            FullScreenAdManager.getInstance().loadAd(getActivity());
        }
    }

    private boolean isQuitAdEnabled() {
        // Any value other than exactly "true", including the "false" default, turns the ad off.
        String value = AdUtils.getString(getContext(), "quit_video_show_full_ad", "false");
        return "true".equals(value);
    }

    @Override
    protected void toggleWatchStatus() {
        // The container is hidden again after the base toggle, so it stays hidden here.
        super.toggleWatchStatus();
        if (infoContainer != null) {
            infoContainer.setVisibility(View.GONE);
        }
    }
}
