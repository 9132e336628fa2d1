/*
 * Loads one AdMob native ad for a placement by trying a list of ad unit ids one after another,
 * then builds a card view from the ad. load checks the request extras, gets an ordered id list
 * from AdGroupStore and a tracker from AdLoadQueue, then starts SDK initialization through
 * AdInitCallback. loadAd requests the id at a group index and, after each load failure, moves to
 * the next index until the list ends. NativeAdLoadListener stores the loaded ad in nativeAd and
 * calls createAdView, which may reject the ad by returning null. destroy releases nativeAd, sets
 * destroyed and drops the listener, which stops the retry chain and any further listener calls.
 */
package admob.interstitial;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAd.Image;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import ad.request.AdManager;
import ad.request.NativeViewIds;
import admob.video.AdLayoutIds;
import ads.AdDebug;
import device.DeviceUtils;
import app.logging.AdLogger;
import mediation.MediationAdapter;
import mediation.MediationCallbacks.MediationListener;
import adload.AdConfig;
import adbase.AdError2;
import adload.AdLoadRequest;
import utils.AdUtils;

public class AdmobNativeCard extends MediationAdapter {

    /**
     * Placement key read from the ad_position_key extra; load throws while it is empty, so it is
     * non-empty once a request starts, and it prefixes every log line.
     */
    String adPositionKey = "";
    boolean forChild;
    AdConfig adConfig;
    /**
     * adIds is the configured list of exactly ten distinct ids, kept in its given order for log
     * indexes; orderedIds is the order AdGroupStore returns and the order loadAd walks by group
     * index.
     */
    ArrayList<String> adIds, orderedIds;
    /**
     * Set by destroy and checked before chaining to the next id, so a destroyed card starts no new
     * request.
     */
    boolean destroyed = false;

    //config
    int adChoicesPosition = NativeAdOptions.ADCHOICES_TOP_RIGHT, layoutId = AdLayoutIds.layoutTertiary;
    /**
     * Rejects every video ad in createAdView; this value and the AdChoices and layout defaults
     * above apply when the extras lack these keys.
     */
    boolean banVideo = false;
    String commonConfig, positionKey;
    boolean skipInit;
    /**
     * Told of each id's load success or failure; a new one is created on every load call.
     */
    AdLoadQueue idTracker;
    /**
     * Width in pixels used to size video media height; defaults to 90% of the screen width, so
     * 1080 px gives 972.
     */
    public float coverWidth;

    /**
     * Last ad handed over by NativeAdLoadListener; released by destroy and before moving to the
     * next id.
     */
    NativeAd nativeAd;
    /**
     * Caller's listener; null before load and after destroy, which is why every callback checks it
     * first.
     */
    MediationListener listener;

    @Override
    public String getIdentifier() {
        return "XAdmobNativeCard@" + formatId(positionKey);
    }

    @Override
    public void load(final Activity activity, final AdLoadRequest request, final MediationListener listener) {
        AdLogger.getInstance().log(activity, "XAdmobNativeCard:load");

        // A null listener cannot be told about bad arguments, so that case throws; any other
        // missing argument is reported through onAdFailed, with the activity possibly null.
        if (activity == null || request == null || request.getConfig() == null || listener == null) {
            if (listener != null) {
                listener.onAdFailed(activity, new AdError2("XAdmobNativeCard:Please check params is right."));
            } else {
                throw new IllegalArgumentException("XAdmobNativeCard:Please check MediationListener is right.");
            }
            return;
        }

        // Stored before the version check so the failure below, loadAd and the SDK callbacks can
        // all report through it.
        this.listener = listener;

        // check if SDK version < 19, return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            listener.onAdFailed(activity, new AdError2("XAdmobNativeCard:Android SDK < 19, will not show cover"));
            return;
        }

        // get key & id
        adConfig = request.getConfig();
        // Without extras every field keeps its default, adPositionKey stays empty and the key
        // check below throws.
        if (adConfig.getExtras() != null) {
            forChild = adConfig.getExtras().getBoolean("ad_for_child");
            adChoicesPosition = adConfig.getExtras().getInt("ad_choices_position", NativeAdOptions.ADCHOICES_TOP_RIGHT);
            layoutId = adConfig.getExtras().getInt("layout_id", AdLayoutIds.layoutTertiary);
            commonConfig = adConfig.getExtras().getString("common_config", "");
            banVideo = adConfig.getExtras().getBoolean("ban_video", banVideo);
            coverWidth = adConfig.getExtras().getFloat("cover_width", activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
            skipInit = adConfig.getExtras().getBoolean("skip_init");
            adPositionKey = adConfig.getExtras().getString("ad_position_key", "");
            this.adIds = adConfig.getExtras().getStringArrayList("id_list");
        }
        // valid key
        positionKey = adPositionKey;
        // From here on, configuration errors throw instead of reaching the listener.
        if (TextUtils.isEmpty(positionKey)) {
            throw new IllegalArgumentException("XAdmobNativeCard:Please check ad_position_key is right.");
        }

        // valid id
        if (this.adIds == null || this.adIds.size() != 10) {
            // Exactly ten ids are required; a missing id_list, nine ids or eleven ids all throw.
            throw new IllegalArgumentException("XAdmobNativeCard:Please check ad id is right.");
        }

        // no same ids
        ArrayList noSame = new ArrayList();
        // Each id is checked against those seen before it, so a list like a, b, a throws at the
        // third entry.
        for (String id : this.adIds) {
            if (!noSame.contains(id)) {
                noSame.add(id);
            } else {
                throw new IllegalArgumentException("XAdmobNativeCard:Request id list has same id.");
            }
        }
        noSame.clear();

        // orderedIds is the sequence loadAd walks; the tracker receives both lists and the key.
        orderedIds = AdGroupStore.selectIds(activity, this.adPositionKey, this.adIds);
        idTracker = new AdLoadQueue(this.adIds, this.orderedIds, this.adPositionKey);

        // Child-directed treatment is set before init so it is in place for every request this
        // load makes.
        if (forChild) {
            AdManager.setChildDirected();
        }

        // No ad is requested here; loading continues through AdInitCallback once init reports its
        // result.
        AdManager.init(activity, skipInit, new AdInitCallback(this, activity, listener));
    }

    /**
     * Requests the ad for orderedIds at groupIndex; an index at or past the list end, or a call
     * before load has set orderedIds, reports a group index error. Each failed request recurses
     * with groupIndex + 1, so ids are tried one at a time in order.
     */
    final void loadAd(final Activity activity, final int groupIndex) {
        if (orderedIds == null || groupIndex >= orderedIds.size()) {
            if (listener != null) {
                listener.onAdFailed(activity, new AdError2("XAdmobNativeCard:Group index error."));
            }
            return;
        }

        final String id = orderedIds.get(groupIndex);
        try {
            if (AdDebug.enabled) {
                // The logged number is the id's position in the configured adIds list, which can
                // differ from groupIndex.
                Log.e("ad_log", "XAdmobNativeCard:" + adPositionKey + "#" + adIds.indexOf(id) + ":id " + id);
            }
            // Outside debug mode and test devices, test mode is switched off before the request is
            // built.
            if (!AdDebug.isEnabled(activity) && !DeviceUtils.isTestDevice(activity)) {
                AdManager.setTestMode(activity, false);
            }
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(activity.getApplicationContext(), id);
            // Successful loads go to NativeAdLoadListener; the AdListener below only logs,
            // forwards clicks and impressions, and handles failures.
            adLoaderBuilder.forNativeAd(new NativeAdLoadListener(this, activity, id));
            adLoaderBuilder.withAdListener(new AdListener() {
                /**
                 * Sent when the user clicks on the ad.
                 */
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdLogger.getInstance().log(activity, "XAdmobNativeCard:" + adPositionKey + "#" + adIds.indexOf(id) + ":onAdClicked");
                    if (listener != null) {
                        listener.onAdClicked(activity);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    AdLogger.getInstance().log(activity, "XAdmobNativeCard:" + adPositionKey + "#" + adIds.indexOf(id) + ":onAdClosed");
                }

                /**
                 * Sent when an ad request returns an error; tries the next id of the group.
                 */
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                    AdLogger.getInstance().log(activity, "XAdmobNativeCard:" + adPositionKey + "#" + adIds.indexOf(id) + ":onAdFailedToLoad" +
                            " errorCode:" +
                            loadAdError.getCode() + " -> " + loadAdError.getMessage());

                    // The tracker hears of the failure before the fallback decision, so it is told
                    // even for the last id.
                    idTracker.onAdFailed(activity, id);

                    // With ten ids, a failure at index 9 is reported to the listener, while a
                    // failure at index 3 releases nativeAd and requests index 4.
                    if (groupIndex == orderedIds.size() - 1) {
                        if (listener != null) {
                            listener.onAdFailed(activity,
                                    new AdError2("XAdmobNativeCard:onAdFailedToLoad, errorCode : " + loadAdError.getCode() + " -> " + loadAdError.getMessage()));
                        }
                    } else {
                        destroyAd(nativeAd);
                        // A card destroyed while its request was pending stops here instead of
                        // issuing the next request.
                        if (!destroyed) {
                            loadAd(activity, groupIndex + 1);
                        }
                    }
                }

                /**
                 * Sent when an impression is recorded for an ad.
                 */
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdLogger.getInstance().log(activity, "XAdmobNativeCard:" + adPositionKey + "#" + adIds.indexOf(id) + ":onAdImpression");
                    if (listener != null) {
                        listener.onAdImpression(activity);
                    }
                }

                @Override
                public void onAdLoaded() {
                    // The view is not delivered here; NativeAdLoadListener does that when the ad
                    // object arrives.
                    super.onAdLoaded();
                    AdLogger.getInstance().log(activity, "XAdmobNativeCard:" + adPositionKey + "#" + adIds.indexOf(id) + ":onAdLoaded");
                }

                /**
                 * Called when an ad opens an overlay that covers the screen.
                 */
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    AdLogger.getInstance().log(activity, "XAdmobNativeCard:" + adPositionKey + "#" + adIds.indexOf(id) + ":onAdOpened");
                }
            });
            NativeAdOptions.Builder builder = new NativeAdOptions.Builder();
            // Asks for drawable images, only one per ad, since createAdView reads the first
            // image's drawable to measure its ratio.
            builder.setReturnUrlsForImageAssets(false);
            builder.setRequestMultipleImages(false);

            builder.setAdChoicesPlacement(adChoicesPosition);
            // Landscape media is requested; createAdView still rejects anything narrower than 1.25
            // wide per unit of height.
            builder.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE);

            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
            // Video ads start without sound.
            videoOptionsBuilder.setStartMuted(true);
            builder.setVideoOptions(videoOptionsBuilder.build());

            adLoaderBuilder.withNativeAdOptions(builder.build());

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            ConsentStatus consentStatus = AdUtils.getConsentStatus(activity);
            // With non-personalized consent the AdMob adapter extras carry npa = 1, the SDK's flag
            // for non-personalized ads.
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            adLoaderBuilder.build().loadAd(adRequestBuilder.build());
        } catch (Throwable e) {
            // Any error while building or starting the request counts as a failure of this id and
            // ends the attempt without trying the next id.
            idTracker.onAdFailed(activity, id);
            if (listener != null) {
                listener.onAdFailed(activity, new AdError2("XAdmobNativeCard:load exception, please check log"));
            }

            AdLogger.getInstance().logException(activity, e);
        }
    }

    @Override
    public synchronized void destroy(Activity activity) {
        // Synchronized like createAdView, so an ad is never released while a view is being built
        // from it.
        try {
            destroyAd(nativeAd);
            // The flag and the null listener stop retries and listener calls from callbacks still
            // in flight.
            destroyed = true;
            listener = null;
            nativeAd = null;
        } catch (Throwable e) {
            AdLogger.getInstance().logException(activity, e);
        }
    }

    private void destroyAd(NativeAd ad) {
        if (ad != null) {
            ad.destroy();
        }
    }

    /**
     * Returns the bound NativeAdView, or null when the ad is null, its text is blocked, its media
     * is too narrow, it is a banned video or a video on a small screen, or any step throws. The
     * local height holds a width-to-height ratio, not a height.
     */
    final synchronized View createAdView(Activity activity, int layout, NativeAd ad) {
        try {
            View adRootView = LayoutInflater.from(activity).inflate(layout, null);
            NativeAdView adView;

            if (ad != null) {
                // Headline and body are checked together as one space-joined string.
                if (AdUtils.isBlocked(activity, ad.getHeadline() + " " + ad.getBody())) {
                    return null;
                }

                // Ratio kept when neither an image drawable nor a video aspect ratio supplies one.
                float height = 1.910828f;
                List<Image> images = ad.getImages();
                Image image = null;
                if (images != null && !images.isEmpty()) {
                    image = images.get(0);
                }
                if (image != null) {
                    try {
                        Drawable drawable = image.getDrawable();
                        if (drawable != null) {
                            // A 1200x628 image gives about 1.91 and is kept; a 400x400 image gives
                            // 1.0 and rejects the ad.
                            height = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();

                            if (height < 1.250f) {
                                AdLogger.getInstance().log(activity, "XAdmobNativeCard:onAdFailedToLoad bitmap weight/height  < 1.25f, load next.");
                                return null;
                            } else {
                                AdLogger.getInstance().log(activity, "XAdmobNativeCard cover " + drawable.getIntrinsicWidth() + "/" + drawable.getIntrinsicHeight()
                                        + " # " + (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight());
                            }
                        }
                    } catch (Exception e) {
                        // Image errors are swallowed, leaving the ratio as it was.
                        e.printStackTrace();
                    }
                }

                // decide video
                boolean hasVideo = false;
                try {
                    if (ad.getMediaContent().hasVideoContent()) {
                        float aspectRatio = ad.getMediaContent().getAspectRatio();
                        AdLogger.getInstance().log(activity, "UnifiedNativeAd is video " + aspectRatio);

                        // Zero means no aspect ratio is known, so the current ratio stays and the
                        // ad is kept; 16:9 video gives 1.78 and is kept, 4:5 gives 0.8 and is
                        // rejected.
                        if (aspectRatio != 0 && aspectRatio < 1.250f) {
                            return null;
                        }

                        if (aspectRatio != 0) {
                            height = aspectRatio;
                        }
                        hasVideo = true;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Video checks run only after the ratio checks have passed.
                if (hasVideo) {
                    if (banVideo) {
                        return null;
                    }

                    if (AdUtils.isSmallScreen(activity)) {
                        return null;
                    }
                }

                // start
                adView = new NativeAdView(activity.getApplicationContext());
                // The NativeAdView wraps the inflated layout, and the asset views registered below
                // are looked up in that layout.
                adView.addView(adRootView);

                adView.setHeadlineView(adRootView.findViewById(NativeViewIds.headline));
                adView.setBodyView(adRootView.findViewById(NativeViewIds.body));
                adView.setCallToActionView(adRootView.findViewById(NativeViewIds.callToAction));
                adView.setIconView(adRootView.findViewById(NativeViewIds.icon));

                ImageView toHide = adRootView.findViewById(NativeViewIds.image);
                // The layout's static image view is hidden; the media is shown instead by the
                // MediaView added to the container.
                toHide.setVisibility(View.GONE);
                LinearLayout layout1 = adRootView.findViewById(NativeViewIds.layout);
                layout1.setVisibility(View.VISIBLE);

                // Copied into a final local so the anonymous MediaView can read it.
                final float ratio = height;
                MediaView mediaView = new MediaView(activity) {
                    // keeps the media height at width / ratio
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // A width of 900 with ratio 1.5 forces an exact height of 600; a ratio of
                        // 0 keeps the parent's height spec.
                        super.onMeasure(widthMeasureSpec, ratio != 0 ? View.MeasureSpec.makeMeasureSpec(
                                (int) (View.MeasureSpec.getSize(widthMeasureSpec) / ratio),
                                View.MeasureSpec.EXACTLY) :
                                heightMeasureSpec);
                    }
                };
                mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
                // Video gets a fixed height of coverWidth divided by the ratio, for example 972 /
                // 1.78 gives about 546 px; images wrap content and rely on onMeasure.
                if (hasVideo && height != 0) {
                    mediaView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (coverWidth / height)));
                } else {
                    mediaView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                layout1.addView(mediaView);
                mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        // Image children added by the media view keep their aspect ratio.
                        if (child instanceof ImageView) {
                            ((ImageView) child).setAdjustViewBounds(true);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
                adView.setMediaView(mediaView);

                // The texts are set through the registered views, so the layout must supply
                // headline, body and call-to-action TextViews and an icon ImageView.
                mediaView.setMediaContent(ad.getMediaContent());
                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                ((TextView) adView.getBodyView()).setText(ad.getBody());
                ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());

                Image icon = ad.getIcon();
                // Ads without an icon hide the icon view rather than showing an empty one.
                if (icon != null) {
                    ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                } else {
                    ((ImageView) adView.getIconView()).setVisibility(View.GONE);
                }

                return adView;
            }
        } catch (Throwable e) {
            AdLogger.getInstance().logException(activity, e);
        }
        return null;
    }

}
