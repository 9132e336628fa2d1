/*
 * Loads one native ad for a position by working through a list of ad unit ids in order and hands a
 * built view to the mediation listener. load checks the config extras, orders the ids through
 * AdGroupStore, creates an AdLoadQueue tracker and starts AdManager.init; NativeBannerInitCallback
 * then posts InitResultRunnable to the UI thread, which calls loadAt with index 0. Each failed id
 * moves on to the next index, and the last one reports failure. A loaded ad reaches
 * NativeLoadListener, which stores it, calls buildAdView and reports the view. destroy sets a flag
 * that stops the next step and drops the listener so later callbacks reach no caller.
 */
package admob.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;

import ad.request.AdManager;
import ad.request.NativeViewIds;
import admob.video.AdLayoutIds;
import ads.AdDebug;
import device.DeviceUtils;
import app.logging.AdLogger;
import mediation.MediationAdapter;
import mediation.MediationCallbacks;
import adload.AdConfig;
import adbase.AdError2;
import adload.AdLoadRequest;
import utils.AdUtils;

/**
 * NativeBanner广告加载类.
 */
public class AdmobNativeBanner extends MediationAdapter {

    /**
     * MediationListener
     */
    MediationCallbacks.MediationListener listener;

    /**
     * ad choice's position
     */
    int adChoicesPosition = 1;

    /**
     * Activity Lifecycle
     */
    boolean destroyed = false;
    /**
     * Most recently loaded ad, set by NativeLoadListener; it is destroyed before the next id is
     * tried and is cleared by destroy.
     */
    NativeAd nativeAd;

    /**
     * AdConfig
     */
    AdConfig config;
    /**
     * Read from the config extras in load: childDirected makes load call
     * AdManager.setChildDirected, skipInit is passed to AdManager.init, and commonConfig is sent
     * with each revenue report.
     */
    boolean childDirected;
    String commonConfig;
    boolean skipInit;

    /**
     * id list
     */
    String positionKey;
    /**
     * layoutId holds the headline, body, call-to-action and icon views; rootLayoutId is the outer
     * layout whose container receives the NativeAdView. Extras can override both.
     */
    int layoutId = AdLayoutIds.layoutPrimary;
    int rootLayoutId = AdLayoutIds.layoutSecondary;
    /**
     * Starts empty, and load throws unless the extras set a non-empty key.
     */
    String adPositionKey = "";
    /**
     * Ids in config order; log lines show an id's index in this list, not in sortedIds.
     */
    ArrayList<String> idList;
    /**
     * Order in which loadAt tries the ids, index 0 first.
     */
    ArrayList<String> sortedIds;
    /**
     * Told of every load success and failure for each id.
     */
    AdLoadQueue idTracker;

    /**
     * destroy ad
     *
     * @param nativeAd nativeAd
     */
    private void destroyAd(NativeAd nativeAd) {
        // The ad is null before the first load and after destroy.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * build native ad by native ad and layoutId
     *
     * @param context    context
     * @param layoutId   layoutId
     * @param nativeAd   nativeAd
     * @return  ad view
     */
    final synchronized View buildAdView(Context context, int layoutId, NativeAd nativeAd) {
        // Returns null when the ad is null, when its text is blocked, or when any step throws;
        // NativeLoadListener treats null as a failed load.
        try {
            View adView = LayoutInflater.from(context).inflate(layoutId, null);
            if (nativeAd != null) {
                // Headline and body are joined with one space, e.g. "Sale" and "Today" become
                // "Sale Today"; a null part becomes the text "null".
                String message = nativeAd.getHeadline() + " " + nativeAd.getBody();
                if (AdUtils.isBlocked(context, message)) return null;
                // Wraps the inflated layout so the asset views registered below belong to the ad.
                NativeAdView nativeAdView = new NativeAdView(context.getApplicationContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
                nativeAdView.addView(adView, layoutParams);

                // layoutId must contain all four ids with these view types; a missing view makes a
                // cast or setText throw, which the catch turns into null.
                nativeAdView.setHeadlineView(adView.findViewById(NativeViewIds.headline));
                nativeAdView.setBodyView(adView.findViewById(NativeViewIds.body));
                nativeAdView.setCallToActionView(adView.findViewById(NativeViewIds.callToAction));
                nativeAdView.setIconView(adView.findViewById(NativeViewIds.icon));

                ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
                ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

                // Ads without an icon hide the icon view instead of leaving it empty.
                NativeAd.Image icon = nativeAd.getIcon();
                if (icon != null)
                    ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
                else
                    ((ImageView) nativeAdView.getIconView()).setVisibility(View.GONE);

                // The container in rootLayoutId must be a LinearLayout; the whole root view is
                // returned, not only the ad view.
                View tempAdView = LayoutInflater.from(context).inflate(rootLayoutId, null);
                LinearLayout layout = tempAdView.findViewById(NativeViewIds.container);
                layout.addView(nativeAdView);
                return tempAdView;
            }
        } catch (Throwable throwable) {
            // Every failure is logged and ends in the null return below.
            AdLogger.getInstance().logException(context, throwable);
        }
        return null;
    }

    /**
     * AdMobNative Loader
     */
    final void loadAt(Activity activity, int index) {
        // A null list or an index past the end reports "Group index error" instead of loading.
        if (sortedIds != null && index < sortedIds.size()) {
            final String id = sortedIds.get(index);
            try {
                if (AdDebug.enabled)
                    Log.e("ad_log", "XAdmobNativeBanner:" + this.adPositionKey + "#" + this.idList.indexOf(id) + ":id " + id);
                // This runs outside debug mode and only on a real device. It switches the ad
                // manager's test mode off and continues with this request.
                if (!AdDebug.isEnabled(activity) && !DeviceUtils.isTestDevice(activity)) {
                    AdManager.setTestMode(activity, false);
                }
                AdLoader.Builder builder = new AdLoader.Builder(activity.getApplicationContext(), id);
                // A new listener per request carries the id, so the tracker is told which id
                // succeeded.
                builder.forNativeAd(new NativeLoadListener(this, activity, id));
                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AdLogger.getInstance().log(activity, "XAdmobNativeBanner:" + adPositionKey + "#" + idList.indexOf(id) + ":onAdClicked");
                        // listener is null after destroy, so clicks after that reach no caller.
                        if (listener != null) {
                            listener.onAdClicked(activity);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        AdLogger.getInstance().log(activity, "XAdmobNativeBanner:" + adPositionKey + "#" + idList.indexOf(id) + ":onAdClosed");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        AdLogger.getInstance().log(activity, "XAdmobNativeBanner:" + adPositionKey + "#" + idList.indexOf(id)
                                + ":onAdFailedToLoad errorCode:" + loadAdError.getCode() + " -> " + loadAdError.getMessage());
                        // The tracker hears of each failure, whether or not another id is tried.
                        idTracker.onAdFailed(activity, id);
                        // With ten ids, a failure at index 9 is final and reported; a failure at
                        // index 3 destroys the stored ad and tries index 4, unless destroy has
                        // run.
                        if (index == sortedIds.size() - 1) {
                            if (listener != null) {
                                listener.onAdLoadFailed(activity,
                                        new AdError2("XAdmobNativeBanner:onAdFailedToLoad, errorCode : " + loadAdError.getCode() + " -> " + loadAdError.getMessage()));
                            }
                        } else {
                            destroyAd(nativeAd);
                            // Stops moving to the next id once destroy has run.
                            if (!destroyed) {
                                loadAt(activity, index + 1);
                            }
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        AdLogger.getInstance().log(activity, "XAdmobNativeBanner:" + adPositionKey + "#" + idList.indexOf(id) + ":onAdImpression");
                        if (listener != null) {
                            listener.onAdImpression(activity);
                        }

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        AdLogger.getInstance().log(activity, "XAdmobNativeBanner:" + adPositionKey + "#" + idList.indexOf(id) + ":onAdLoaded");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        AdLogger.getInstance().log(activity, "XAdmobNativeBanner:" + adPositionKey + "#" + idList.indexOf(id) + ":onAdOpened");
                    }
                };

                builder.withAdListener(adListener);
                NativeAdOptions.Builder nativeAdOptionsBuilder = new NativeAdOptions.Builder();
                // buildAdView reads icon.getDrawable, which needs the image assets downloaded
                // rather than returned as URLs.
                nativeAdOptionsBuilder.setReturnUrlsForImageAssets(false);
                nativeAdOptionsBuilder.setRequestMultipleImages(false);
                nativeAdOptionsBuilder.setAdChoicesPlacement(adChoicesPosition);
                nativeAdOptionsBuilder.setMediaAspectRatio(2);
                VideoOptions videoOptions = new VideoOptions.Builder().build();
                nativeAdOptionsBuilder.setVideoOptions(videoOptions);
                NativeAdOptions nativeAdOptions = nativeAdOptionsBuilder.build();
                builder.withNativeAdOptions(nativeAdOptions);
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

                // With non-personalized consent, the "npa" extra asks AdMob for non-personalized
                // ads.
                if (AdUtils.getConsentStatus(activity) == ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }

                // The load runs asynchronously; results arrive through NativeLoadListener and
                // adListener.
                builder.build().loadAd(adRequestBuilder.build());

            } catch (Throwable throwable) {
                // A setup exception counts as a failure of this id, but no further id is tried.
                idTracker.onAdFailed(activity, id);
                if (listener != null) {
                    listener.onAdLoadFailed(activity, new AdError2("XAdmobNativeBanner:load exception, please check log"));
                }
                AdLogger.getInstance().logException(activity, throwable);
            }
        } else {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError2("XAdmobNativeBanner:Group index error."));
            }
        }
    }

    /**
     * Synchronized with buildAdView, so destroy cannot run while a view is being built.
     */
    @Override
    public synchronized void destroy(Activity activity) {
        try {
            destroyAd(nativeAd);
            destroyed = true;
            listener = null;
            nativeAd = null;
        } catch (Throwable throwable) {
            AdLogger.getInstance().logException(activity, throwable);
        }
    }

    @Override
    public String getIdentifier() {
        // Identifies this adapter by its position key.
        return "XAdmobNativeBanner@" + formatId(positionKey);
    }

    /**
     * load ad
     *
     * @param activity  activity
     * @param request   loadAdRequest
     * @param listener  AdMobMediationCallback
     */
    @Override
    public void load(final Activity activity, AdLoadRequest request, MediationCallbacks.MediationListener listener) {
        AdLogger.getInstance().log(activity, "XAdmobNativeBanner:load");
        // A null listener throws because failure cannot be reported; other bad parameters go to
        // the listener.
        if (activity != null && request != null && request.getConfig() != null && listener != null) {
            this.listener = listener;
            config = request.getConfig();
            // Without extras the fields keep their current values, so on a first load the empty
            // position key makes the check below throw.
            if (config.getExtras() != null) {
                childDirected = config.getExtras().getBoolean("ad_for_child");
                adChoicesPosition = config.getExtras().getInt("ad_choices_position", 1);
                layoutId = config.getExtras().getInt("layout_id", AdLayoutIds.layoutPrimary);
                rootLayoutId = config.getExtras().getInt("root_layout_id", AdLayoutIds.layoutSecondary);
                commonConfig = config.getExtras().getString("common_config", "");
                skipInit = config.getExtras().getBoolean("skip_init");
                adPositionKey = config.getExtras().getString("ad_position_key", "");
                idList = config.getExtras().getStringArrayList("id_list");
            }
            positionKey = adPositionKey;
            if (TextUtils.isEmpty(positionKey)) {
                throw new IllegalArgumentException("XAdmobNativeBanner:Please check ad_position_key is right.");
            }
            // Exactly ten ids are required, and any repeated id throws; tempIdList serves only
            // this check and is emptied afterward.
            if (idList == null || idList.size() != 10) {
                throw new IllegalArgumentException("XAdmobNativeBanner:Please check ad id is right.");
            } else {
                ArrayList<String> tempIdList = new ArrayList<>();
                for (String id : idList) {
                    if (tempIdList.contains(id)) {
                        throw new IllegalArgumentException("XAdmobNativeBanner:Request id list has same id.");
                    } else {
                        tempIdList.add(id);
                    }
                }
                tempIdList.clear();
            }
            // Built only after validation, so the tracker always sees ten distinct ids.
            sortedIds = AdGroupStore.selectIds(activity, adPositionKey, idList);
            idTracker = new AdLoadQueue(idList, sortedIds, adPositionKey);
            if (childDirected) {
                AdManager.setChildDirected();
            }
            // Loading begins only once init reports back, through NativeBannerInitCallback.
            AdManager.init(activity, skipInit, new NativeBannerInitCallback(this, activity, listener));
        } else if (listener == null) {
            throw new IllegalArgumentException("XAdmobNativeBanner:Please check MediationListener is right.");
        } else {
            listener.onAdLoadFailed(activity, new AdError2("XAdmobNativeBanner:Please check params is right."));
        }
    }

    /**
     * Pause and resume do nothing for this adapter.
     */
    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }
}
