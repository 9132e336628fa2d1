package adholder;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import adbase.AdError2;
import adload.AdLoadRequest;
import ads.AdProviders;
import ads2.AdRequest;
import app.ads2.BannerAdListener;
import app.ads2.ViewAdListener;

/**
 * Loads one view ad (banner or native card) for a slot: the request's sources are tried in order
 * until one answers, and the ad view goes to the request's listener through onAdLoaded(Context,
 * View). Admob and Ad Manager sources load native ads; other sources are reported as failed and
 * skipped.
 */
public class BannerAdHolder {
    private static final String TAG = "BannerAdHolder";

    private AdRequest request;
    private int next;
    private NativeAd nativeAd;
    private View adView;
    private boolean paused;
    private boolean destroyed;

    public void load(Activity activity, AdRequest request, boolean debug) {
        this.request = request;
        this.next = 0;
        this.destroyed = false;
        if (debug) {
            Log.d(TAG, "load " + request);
        }
        loadNext(activity);
    }

    private void loadNext(final Activity activity) {
        if (destroyed || request == null) {
            return;
        }
        final app.ads2.AdListener response = request.getResponse();
        if (next >= request.size()) {
            if (response != null) {
                response.onAdLoadFailed(activity, new AdError2("BannerAdHolder: no ad from " + request.size() + " sources"));
            }
            return;
        }
        final AdLoadRequest item = request.get(next++);
        String network = AdProviders.network(item.getKind());
        if (!AdProviders.NETWORK_ADMOB.equals(network) && !AdProviders.NETWORK_AD_MANAGER.equals(network)) {
            Log.d(TAG, "source not available: " + item);
            loadNext(activity);
            return;
        }
        AdLoader loader = new AdLoader.Builder(activity, item.getConfig().getId())
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        onLoaded(activity, ad);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.d(TAG, item + " failed: " + error.getMessage());
                        loadNext(activity);
                    }

                    @Override
                    public void onAdImpression() {
                        if (!destroyed && response != null) {
                            response.onAdImpression(activity);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (!destroyed && response != null) {
                            response.onAdClicked(activity);
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build())
                .build();
        loader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    private void onLoaded(Activity activity, NativeAd ad) {
        if (destroyed || request == null) {
            ad.destroy();
            return;
        }
        nativeAd = ad;
        NativeAdView view = new NativeAdView(activity);
        TextView headline = new TextView(activity);
        headline.setText(ad.getHeadline());
        headline.setGravity(android.view.Gravity.CENTER);
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        view.addView(headline, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setHeadlineView(headline);
        view.setNativeAd(ad);
        adView = view;
        app.ads2.AdListener response = request.getResponse();
        if (response instanceof BannerAdListener) {
            ((BannerAdListener) response).onAdLoaded(activity, view);
        } else if (response instanceof ViewAdListener) {
            ((ViewAdListener) response).onAdLoaded(activity, view);
        } else if (response != null) {
            response.onAdLoaded(activity);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy(Activity activity) {
        destroyed = true;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
        request = null;
    }

    public void release(Activity activity) {
        destroy(activity);
    }
}
