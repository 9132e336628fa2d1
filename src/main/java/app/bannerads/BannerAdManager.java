/*
 * Keeps one shared banner manager with two slots: a primary banner that is shown and a secondary
 * one loaded in the background to replace it. Each preload method starts a BannerAdHolder load
 * whose listener stores the loaded view and notifies the registered BannerUpdateListener.
 * showBanner swaps the secondary into the primary slot after 30 seconds and attaches the primary
 * view to a container. Loading and showing are skipped when the manager is disabled, when AdGate
 * reports blocked, or on screens under 480 pixels wide.
 */
package app.bannerads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adgate.AdGate;

import adbase.AdError2;

import ads2.AdRequest;

import adholder.BannerAdHolder;

import logging.Logger;

import app.promo.AdConfig;

import workout.WorkoutConfig;

public class BannerAdManager {
    /**
     * Lazily creates the shared manager; after releaseAds clears the field, the next call builds a
     * new one with enabled back at true and no ads held.
     */
    public static synchronized BannerAdManager getInstance() {
        if (instance == null)
            instance = new BannerAdManager();
        return instance;
    }

    /**
     * Releases both holders against the activity and drops every view and the shared instance, so
     * the next getInstance starts fresh; this object itself keeps enabled and its timestamps.
     */
    public void releaseAds(Activity activity) {
        if (primaryAd != null) {
            primaryAd.release(activity);
            primaryAd = null;
        }
        if (secondaryAd != null) {
            secondaryAd.release(activity);
            secondaryAd = null;
        }
        primaryView = null;
        secondaryView = null;
        instance = null;
    }

    /**
     * Removes the primary banner from its parent and, when given an activity,
     * releases all ads.
     */
    public void detachBanner(Context context) {
        if (primaryView != null) {
            ViewGroup parent = (ViewGroup) primaryView.getParent();
            if (parent != null) {
                // Clears every child of the banner's parent, not only the banner, so any other
                // views in that container go too.
                parent.removeAllViews();
            }
        }
        if (context instanceof Activity) {
            releaseAds((Activity) context);
        }
    }

    /**
     * Loads the primary banner unless one is already held.
     */
    public synchronized void preloadPrimary(Activity activity) {
        if (primaryAd != null || activity == null) {
            return;
        }
        if (!enabled) {
            return;
        }
        if (AdGate.INSTANCE.isBlocked()) {
            return;
        }
        if (activity.getResources().getDisplayMetrics().widthPixels < 480) {
            return;
        }
        LimitedAdListener listener = new LimitedAdListener() {
            @Override
            public void onAdLoaded(Context context, View view) {
                Logger.tag("RestAndPauseBannerAds").d("onAdLoad view=" + view);
                if (view != null) {
                    primaryView = view;
                    if (BannerAdManager.this.listener != null)
                        BannerAdManager.this.listener.onRefresh();
                }
            }

            @Override
            public void onAdFailed(Context context, AdError2 error) {
                Logger.tag("RestAndPauseBannerAds").d("onAdLoadFailed message=" + error);
            }

            @Override
            public void onLimitReached(Context context) {
                Logger.tag("RestAndPauseBannerAds").d("onLimitAd");
                // Disabling first makes later preload and show calls on this object return early,
                // since detachBanner drops the shared instance only when given an Activity.
                enabled = false;
                detachBanner(context);
            }
        };
        AdRequest request = new AdRequest(listener);
        primaryAd = new BannerAdHolder();
        primaryAd.load(activity, AdConfig.addSecondaryBannerAds(activity, request), WorkoutConfig.debugMode);
        // Recording the load time starts the 30-second wait that preloadSecondary checks, so a
        // secondary load cannot follow right behind the primary one.
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * Loads a secondary banner, at most once every 30 seconds and only while none is waiting.
     */
    public synchronized void preloadSecondary(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!enabled) {
            return;
        }
        if (AdGate.INSTANCE.isBlocked()) {
            return;
        }
        if (activity.getResources().getDisplayMetrics().widthPixels < 480) {
            return;
        }
        if (secondaryView != null) {
            return;
        }
        // Both loaders share lastLoadTime: with a load at t = 0 ms, a call at 20000 ms returns
        // here and one at 31000 ms goes on.
        if (System.currentTimeMillis() - lastLoadTime < 30000L) {
            return;
        }
        LimitedAdListener listener = new LimitedAdListener() {
            @Override
            public void onAdLoaded(Context context, View view) {
                Logger.tag("RestAndPauseBannerAds").d("onAdReLoad view=" + view);
                if (view != null) {
                    secondaryView = view;
                    if (BannerAdManager.this.listener != null)
                        BannerAdManager.this.listener.onRefresh();
                }
            }

            @Override
            public void onAdFailed(Context context, AdError2 error) {
            }

            @Override
            public void onLimitReached(Context context) {
                detachBanner(context);
            }
        };
        AdRequest request = new AdRequest(listener);
        secondaryAd = new BannerAdHolder();
        secondaryAd.load(activity, AdConfig.addSecondaryBannerAds(activity, request), WorkoutConfig.debugMode);
        lastLoadTime = System.currentTimeMillis();
    }

    public void setListener(BannerUpdateListener listener) {
        this.listener = listener;
    }

    public boolean showBanner(Activity activity, ViewGroup container) {
        if (!enabled) {
            return false;
        }
        if (AdGate.INSTANCE.isBlocked()) {
            return false;
        }
        if (activity == null || activity.getResources().getDisplayMetrics().widthPixels < 480) {
            return false;
        }
        // Any exception in swapping or attaching is printed and the method returns false.
        try {
            // lastSwapTime starts at 0, so a secondary already loaded before the first show is
            // swapped in right away; after that a swap needs more than 30000 ms since the last
            // one.
            if (System.currentTimeMillis() - lastSwapTime > 30000L) {
                if (secondaryView != null && secondaryAd != null) {
                    // switch
                    if (primaryAd != null) {
                        // The outgoing primary holder is released before the secondary takes its
                        // slot; the secondary slot is then empty, so preloadSecondary may load
                        // again.
                        primaryAd.release(activity);
                        primaryAd = null;
                    }
                    primaryAd = secondaryAd;
                    secondaryAd = null;
                    primaryView = secondaryView;
                    secondaryView = null;
                    lastSwapTime = System.currentTimeMillis();
                }
            }
            if (primaryView != null) {
                // On the first successful show the swap clock restarts, so the first rotation
                // comes 30 seconds after the banner first appears rather than after construction.
                if (!swapped) {
                    lastSwapTime = System.currentTimeMillis();
                }
                swapped = true;
                container.removeAllViews();
                // A View can have only one parent, so it is removed from any earlier container
                // before being added here.
                ViewGroup parent = (ViewGroup) primaryView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                container.addView(primaryView);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Public and set only by the primary listener's limit callback; once false, this object never
     * loads or shows again.
     */
    public boolean enabled = true;
    private BannerAdHolder primaryAd;
    private BannerAdHolder secondaryAd;
    private View primaryView;
    private View secondaryView;
    private BannerUpdateListener listener;

    private long lastLoadTime;
    /**
     * Time the primary was last swapped or first shown, in milliseconds; zero until then.
     */
    private long lastSwapTime;
    private boolean swapped;
    private static BannerAdManager instance;

    public interface BannerUpdateListener {
        void onRefresh();
    }

}
