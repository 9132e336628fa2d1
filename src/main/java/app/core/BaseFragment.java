/*
 * Base fragment that inflates the subclass layout, runs initViews then initData once the host
 * activity exists, and keeps a banner ad inside the view with id ad_layout. Each onResume calls
 * loadAd, which passes a chain of gates and then either starts a new BannerAdHolder whose listener
 * puts the loaded view into the layout, or re-attaches the view cached from an earlier load. The
 * holder is paused and resumed with the fragment and is released on destroy or whenever
 * hideAdLayout runs. adEnabled is cleared on screens 320 pixels wide or narrower and when the
 * listener reports its limit, after which loadAd stops at its first check.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.bannerads.LimitedAdListener;
import app.ids.TrainingManager;
import app.model2.ValueHolder;
import base.BaseActivity;
import adbase.AdError2;
import adholder.BannerAdHolder;
import org.greenrobot.eventbus.Subscribe;
import ads2.AdRequest;
import fat.burnning.plank.fitness.loseweight.R;
import app.promo.AdConfig;
import workout.WorkoutConfig;
import adgate.AdGate;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {


    /**
     * Set in onAttach to the same object as hostActivity; both stay null before attach, and
     * releaseAd skips destroying the holder while hostActivity is null.
     */
    protected Context hostContext;

    /**
     * Looked up again on every loadAd; if the cast fails, it keeps whatever it held before.
     */
    protected LinearLayout adLayout;
    /**
     * Non-null means a load has been started; releaseAd sets it back to null, so the next loadAd
     * builds a fresh holder.
     */
    protected BannerAdHolder adManager;
    protected BaseActivity hostActivity;

    /**
     * Nothing in this class sets it back to true, so once cleared, loadAd returns at once for the
     * life of this instance.
     */
    public boolean adEnabled = true;
    /**
     * The last view delivered by the holder, kept so a later loadAd can re-attach it without a new
     * request.
     */
    private View adView;

    public abstract void initViews();
    public abstract int getLayoutId();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        initData();
    }
    public abstract void initData();

    //广告
    /**
     * Show ViewAds
     */
    @Override
    public void onResume() {
        super.onResume();
        // loadAd runs before resume, so a holder created during this call is resumed straight
        // away.
        loadAd();
        if (this.adManager != null) {
            this.adManager.resume();
        }
    }

    //广告
    /**
     * Load ads
     */
    public void loadAd() {
        if (!adEnabled) {
            return;
        }
        // Skips loading when the fragment is not added.
        if (!isAdded()) {
            return;
        }
        if (AdGate.INSTANCE.isAdLimited()) {
            return;
        }
        // When TrainingManager's soundEnabled flag is false, no ad is requested.
        if (!TrainingManager.getInstance(hostActivity.getApplicationContext()).soundEnabled) {
            return;
        }
        if (!com.zj.lib.tts.TtsManager.getInstance().isReady(hostActivity)) {
            return;
        }
        try {
            // findViewInHost returns null while the fragment has no view, and that ends loadAd
            // below.
            adLayout = (LinearLayout) findViewInHost(R.id.ad_layout);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        if (adLayout == null) {
            return;
        }

        if (adManager == null) {
                // Load ad
            AdRequest loadAdParams = new AdRequest(new LimitedAdListener() {
                @Override
                public void onAdLoaded(Context context, View view) {
                    // Stored even when null; the re-attach branch checks it before use.
                    adView = view;
                    if (view != null) {
                        if (adLayout != null) {
                            adLayout.setVisibility(View.VISIBLE);
                            BaseFragment.this.adLayout.removeAllViews();
                            BaseFragment.this.adLayout.addView(view);
                        }
                    }
                }

                @Override
                public void onAdFailed(Context context, AdError2 error) {
                    }

                @Override
                public void onLimitReached(Context context) {
                    // Clears the flag, empties the layout, destroys the holder when the context is
                    // an Activity, and then hideAdLayout releases the holder and hides the layout.
                    adEnabled = false;
                if (adLayout != null) {
                    adLayout.removeAllViews();
                }
                if (context instanceof Activity) {
                    adManager.destroy((Activity) context);
                }
                BaseFragment.this.hideAdLayout();
                }
            });

            adManager = new BannerAdHolder();
            // The debug flag comes from WorkoutConfig.debugMode, which MainApplication sets from
            // RemoteFlags at startup.
            adManager.load(hostActivity, AdConfig.addSecondaryAds(hostContext, loadAdParams), WorkoutConfig.debugMode);
        } else {
            // A View can have only one parent, so the cached view is detached first; otherwise
            // addView throws IllegalStateException.
            if (adView != null && adLayout != null) {
                try {
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    if (adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    adLayout.removeAllViews();
                    adLayout.addView(adView);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //广告
    protected void hideAdLayout() {
        // Releases the holder first, so the next loadAd starts a new load if adEnabled still
        // allows it.
        releaseAd();
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }

    //广告
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAd();
    }

    //广告
    private void releaseAd() {
        // Both fields must be set; adManager and adView are cleared together so the reuse branch
        // never sees a view from a destroyed holder.
        if (this.adManager != null && this.hostActivity != null) {
            this.adManager.destroy(this.hostActivity);
            adManager = null;
            adView = null;
        }
    }

    /**
     * Pause ads
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.adManager != null) {
            this.adManager.pause();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a BaseActivity.
        hostActivity = (BaseActivity) context;
        hostContext = context;

        // Width in pixels; for example, a 320-pixel-wide screen sets adEnabled to false before any
        // loadAd runs.
        int screenWidth = hostActivity.getWindowManager().getDefaultDisplay().getWidth();
        if (screenWidth <= 320) {
            adEnabled = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //广告
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValueHolder valueHolder) {
        if (!isAdded()) {
            return;
        }
        if (AdGate.INSTANCE.isAdLimited()) {
            hideAdLayout();
        }
    }
    /**
     * Returns null before onCreateView or after the view is destroyed; the result is cast to
     * whatever type the caller expects.
     */
    protected final <T extends View> T findViewInHost(final int viewId) {
        if (getView() != null) {
            return getView().findViewById(viewId);
        }
        return null;
    }
}
