package mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import adbase.AdError2;
import adload.AdLoadRequest;
import ads.AdProviders;
import ads2.AdRequest;
import app.ads2.AdListener;
import app.ads2.FullAdListener;
import app.ads2.RewardAdListener;

/**
 * Full-screen waterfall: tries the request's sources in order until one loads an interstitial (or
 * a rewarded ad), keeps it for one show, and reports loading, showing, clicks, the reward and the
 * close to the request's listener. Admob and Ad Manager sources load; other sources are skipped.
 */
public class FullAdMediation {
    private static final String TAG = "FullAdMediation";

    public interface ShowListener {
        void onShowResult(boolean success);
    }

    private final AdRequest request;
    private final boolean rewarded;
    private int next;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    private boolean paused;
    private boolean destroyed;

    public FullAdMediation(AdRequest request, boolean rewarded) {
        this.request = request;
        this.rewarded = rewarded;
    }

    public void load(Activity activity) {
        next = 0;
        loadNext(activity);
    }

    public boolean isLoaded() {
        return !destroyed && (interstitialAd != null || rewardedAd != null);
    }

    private AdListener response() {
        return request == null ? null : request.getResponse();
    }

    private void loadNext(final Activity activity) {
        if (destroyed || request == null) {
            return;
        }
        if (next >= request.size()) {
            if (response() != null) {
                response().onAdLoadFailed(activity, new AdError2(TAG + ": no ad from " + request.size() + " sources"));
            }
            return;
        }
        final AdLoadRequest item = request.get(next++);
        String network = AdProviders.network(item.getKind());
        String format = AdProviders.format(item.getKind());
        String wanted = rewarded ? AdProviders.FORMAT_VIDEO : AdProviders.FORMAT_INTERSTITIAL;
        if ((!AdProviders.NETWORK_ADMOB.equals(network) && !AdProviders.NETWORK_AD_MANAGER.equals(network))
                || !wanted.equals(format)) {
            Log.d(TAG, "source not available: " + item);
            loadNext(activity);
            return;
        }
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        if (rewarded) {
            RewardedAd.load(activity, item.getConfig().getId(), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    if (destroyed) {
                        return;
                    }
                    rewardedAd = ad;
                    ad.setFullScreenContentCallback(contentCallback(activity));
                    if (response() != null) {
                        response().onAdLoaded(activity);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    Log.d(TAG, item + " failed: " + error.getMessage());
                    loadNext(activity);
                }
            });
        } else {
            InterstitialAd.load(activity, item.getConfig().getId(), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    if (destroyed) {
                        return;
                    }
                    interstitialAd = ad;
                    ad.setFullScreenContentCallback(contentCallback(activity));
                    if (response() != null) {
                        response().onAdLoaded(activity);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    Log.d(TAG, item + " failed: " + error.getMessage());
                    loadNext(activity);
                }
            });
        }
    }

    private FullScreenContentCallback contentCallback(final Context context) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                AdListener response = response();
                if (response instanceof FullAdListener) {
                    ((FullAdListener) response).onAdShown(context);
                } else if (response instanceof RewardAdListener) {
                    ((RewardAdListener) response).onAdShown(context);
                }
            }

            @Override
            public void onAdImpression() {
                if (response() != null) {
                    response().onAdImpression(context);
                }
            }

            @Override
            public void onAdClicked() {
                if (response() != null) {
                    response().onAdClicked(context);
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AdListener response = response();
                if (response instanceof FullAdListener) {
                    ((FullAdListener) response).onAdClosed(context);
                } else if (response instanceof RewardAdListener) {
                    ((RewardAdListener) response).onAdClosed(context);
                }
            }
        };
    }

    /**
     * Shows the loaded ad once. Returns whether it was shown; the listener, when given, hears the
     * same answer.
     */
    public boolean show(final Activity activity, ShowListener listener) {
        boolean shown = false;
        if (!destroyed && !paused && activity != null) {
            if (interstitialAd != null) {
                interstitialAd.show(activity);
                interstitialAd = null;
                shown = true;
            } else if (rewardedAd != null) {
                rewardedAd.show(activity, rewardItem -> {
                    AdListener response = response();
                    if (response instanceof RewardAdListener) {
                        ((RewardAdListener) response).onRewarded(activity);
                    }
                });
                rewardedAd = null;
                shown = true;
            }
        }
        if (listener != null) {
            listener.onShowResult(shown);
        }
        return shown;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        interstitialAd = null;
        rewardedAd = null;
    }
}
