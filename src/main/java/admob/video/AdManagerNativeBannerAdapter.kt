/*
 * Loads one AdMob native ad for a mediation layer and returns it as an inflated view. load copies
 * settings from the request's extras into fields, may mark requests child-directed, then
 * initializes AdManager. Its callback is run on the UI thread and either starts loadNativeAd or
 * reports failure. loadNativeAd builds an AdLoader whose native-ad listener binds the ad into the
 * item layout and wraps that in the root layout. It sends the view to the stored MediationListener
 * and then reports paid events through AdManager. listener and adConfig are lateinit, so a load
 * call must get past its argument checks before any callback can use them.
 */
package admob.video

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import adload.AdConfig
import adbase.AdError2
import adload.AdLoadRequest
import mediation.MediationAdapter
import mediation.MediationCallbacks.MediationListener
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import ads.AdDebug
import device.DeviceUtils
import utils.AdUtils
import app.logging.AdLogger
import ad.request.AdManager
import ad.request.InitCallback
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdManagerNativeBannerAdapter : MediationAdapter() {
    // config
    private var skipInit = false
    /**
     * Read from the "ad_for_child" extra; when true, load calls AdManager.setChildDirected before
     * init, and nothing here undoes that for later loads.
     */
    private var childDirected = false
    /**
     * Passed to setAdChoicesPlacement; stays top-right when the "ad_choices_position" extra is
     * absent.
     */
    private var adChoicesPosition = NativeAdOptions.ADCHOICES_TOP_RIGHT
    /**
     * Forwarded untouched with every paid-event report.
     */
    private var commonConfig: String? = null

    /**
     * Empty until loadNativeAd sets it; getIdentifier and paid-event reports read it.
     */
    private var adUnitId = ""


    /**
     * The most recently delivered ad; each onNativeAdLoaded replaces it, and destroy releases it.
     */
    var nativeAd: NativeAd? = null

    /**
     * Item layout inflated by createAdView; it must hold the title, description, call-to-action
     * and image ids, or binding throws and no view is produced.
     */
    var layoutId: Int = AdLayoutIds.layoutPrimary
        private set

    /**
     * Outer layout; it must contain a LinearLayout with id ViewIds.adView, otherwise the `!!`
     * throws inside createAdView and the load fails.
     */
    private var rootLayoutId: Int = AdLayoutIds.layoutSecondary

    private val tag = "AdManagerNativeBanner"
    /**
     * Assigned only after load's checks pass; every later callback reads this field, so a newer
     * load redirects callbacks from an earlier request.
     */
    private lateinit var listener: MediationListener
    private lateinit var adConfig: AdConfig

    /**
     * Shares the instance lock with createAdView, so an ad is not destroyed while a view is being
     * bound to it. If destroy throws, the exception is logged and the field keeps its value.
     */
    @Synchronized
    override fun destroy(activity: Activity) {
        try {
            if (nativeAd != null) {
                nativeAd!!.destroy()
            }
            nativeAd = null
        } catch (e: Throwable) {
            AdLogger.getInstance().logException(activity, e)
        }
    }

    /**
     * Pause and resume are no-ops for this adapter.
     */
    override fun onPause(context: Context?) {}
    override fun onResume(context: Context?) {}

    override fun getIdentifier(): String {
        // Built from the current adUnitId, so the value changes once loadNativeAd has run.
        return tag + "@" + formatId(adUnitId)
    }

    override fun load(
        activity: Activity?,
        adLoadRequest: AdLoadRequest?,
        mediationListener: MediationListener?
    ) {
        AdLogger.getInstance().log(activity, "$tag:load")
        // With no listener there is nowhere to report, so that case throws. A null activity,
        // request or config is reported through onAdFailedToLoad, which may then receive a null
        // activity.
        if (activity == null || adLoadRequest == null || adLoadRequest.config == null || mediationListener == null) {
            if (mediationListener == null) {
                throw java.lang.IllegalArgumentException("$tag:Please check MediationListener is right.")
            } else {
                mediationListener.onAdFailedToLoad(
                    activity,
                    AdError2("$tag:Please check params is right.")
                )
            }
            return
        }
        listener = mediationListener
        adConfig = adLoadRequest.config!!
        if (adConfig.extras != null) {
            val bundle = adConfig.extras
            // Each missing extra falls back to its default (false, top-right, or the AdLayoutIds
            // values), so values from an earlier load never carry over.
            bundle?.let {
                childDirected = it.getBoolean("ad_for_child")
                adChoicesPosition = it.getInt(
                    "ad_choices_position",
                    NativeAdOptions.ADCHOICES_TOP_RIGHT
                )
                layoutId = it.getInt("layout_id", AdLayoutIds.layoutPrimary)
                rootLayoutId = it.getInt("root_layout_id", AdLayoutIds.layoutSecondary)
                commonConfig = it.getString("common_config", "")
                skipInit = it.getBoolean("skip_init");
            }
        }
        if (childDirected) {
            AdManager.setChildDirected()
        }
        //init
        AdManager.init(activity, skipInit, InitListener(activity, mediationListener))
    }

    /// load util
    ///////////////////

    private inner class InitListener(
        private val activity: Activity,
        private val mediationListener: MediationListener?
    ) : InitCallback {
        /**
         * runOnUiThread runs this at once when already on the UI thread and posts it otherwise, so
         * the loader is built and failures are reported on the main thread.
         */
        private inner class InitResultRunnable(private val success: Boolean) : Runnable {
            override fun run() {
                if (success) {
                    // Uses the adConfig field, that is, the config from the latest load call.
                    loadNativeAd(activity, adConfig)
                } else {
                    mediationListener?.onAdFailedToLoad(
                        activity,
                        AdError2("$tag:Admob has not been inited or is initing")
                    )
                }
            }
        }

        override fun onInitResult(success: Boolean) {
            activity.runOnUiThread(InitResultRunnable(success))
        }
    }

    /// ad build util
    //////////////////

    /**
     * create ad view by nativead
     */
    @Synchronized
    private fun createAdView(
        context: Context,
        layoutId: Int,
        nativeAd: NativeAd?
    ): View? {
        // Returns null when nativeAd is null, when AdUtils.isBlocked rejects the headline and body
        // text, or when any step throws. Thrown errors, such as a bad cast from a layout view of
        // the wrong type, are logged here.
        try {
            val layout: View = LayoutInflater.from(context).inflate(layoutId, null)
            if (nativeAd != null) {
                if (AdUtils.isBlocked(
                        context,
                        nativeAd.headline.toString() + " " + nativeAd.body
                    )
                ) {
                    return null
                }

                //create ad view
                val addView = NativeAdView(context.applicationContext)
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the item layout fills the ad view's
                // width and wraps its height.
                addView.addView(layout, ViewGroup.LayoutParams(-1, -2))

                //view
                addView.headlineView = layout.findViewById(ViewIds.viewTitleId)
                addView.bodyView = layout.findViewById(ViewIds.viewDescId)
                addView.callToActionView = layout.findViewById(ViewIds.viewCallToActionId)
                addView.iconView = layout.findViewById(ViewIds.viewImageId)

                //data
                (addView.headlineView as TextView).text = nativeAd.headline
                (addView.bodyView as TextView).text = nativeAd.body
                (addView.callToActionView as TextView).text = nativeAd.callToAction
                // A missing icon hides the image view instead of leaving an empty slot.
                val icon = nativeAd.icon
                if (icon != null) {
                    (addView.iconView as ImageView).setImageDrawable(icon.drawable)
                } else {
                    (addView.iconView as ImageView).setVisibility(View.GONE)
                }

                //native ad
                addView.setNativeAd(nativeAd)
                // The ad view goes inside the root layout, and the root layout is what the
                // listener receives.
                val mainLayout: View = LayoutInflater.from(context).inflate(rootLayoutId, null)
                val adViewLayout = mainLayout.findViewById<LinearLayout>(ViewIds.adView)!!
                adViewLayout.addView(addView)
                return mainLayout
            }
        } catch (e: Throwable) {
            AdLogger.getInstance().logException(context, e)
        }
        return null
    }

    /**
     * load native ad
     */
    private fun loadNativeAd(activity: Activity, adConfig: AdConfig?) {
        // Exceptions here are only logged; the mediation listener gets no failure callback for
        // them.
        try {
            val id = adConfig!!.id
            if (AdDebug.enabled) {
                Log.e("ad_log", "$tag:id $id")
            }
            // Test mode is set to false except in ad debug mode or on test devices.
            if (!AdDebug.isAdDebugDevice(activity) && !DeviceUtils.isTestDevice(activity)) {
                AdManager.setTestMode(activity, false)
            }
            // Stored before the request, so getIdentifier and paid events report this unit id.
            adUnitId = id
            // The loader takes the application context, so it does not hold the activity itself.
            val adLoaderBuilder = AdLoader.Builder(activity.applicationContext, id)
            /// res
            attachNativeAdListener(activity, adLoaderBuilder)
            /// req
            adLoaderBuilder.withAdListener(object : AdListener() {
                // Only clicks, impressions and load failures reach the mediation listener; success
                // is reported by NativeAdListener once a view has been built.
                override fun onAdClicked() {
                    super.onAdClicked()
                    AdLogger.getInstance().log(activity, "$tag:onAdClicked")
                    listener?.onAdClicked(activity)
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    AdLogger.getInstance().log(activity, "$tag:onAdClosed")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    AdLogger.getInstance().log(
                        activity,
                        "$tag:onAdFailedToLoad errorCode:" + loadAdError.code + " -> " + loadAdError.message
                    )
                    listener?.onAdFailedToLoad(
                        activity,
                        AdError2("$tag:onAdFailedToLoad errorCode:" + loadAdError.code + " -> " + loadAdError.message)
                    )
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    listener?.onAdImpression(activity)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    AdLogger.getInstance().log(activity, "$tag:onAdLoaded")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    AdLogger.getInstance().log(activity, "$tag:onAdOpened")
                }
            })
            //options
            val options = NativeAdOptions.Builder()
            options.setRequestMultipleImages(false);
            options.setReturnUrlsForImageAssets(false);
            options.setAdChoicesPlacement(adChoicesPosition);
            options.setMediaAspectRatio(2);
            val videoOptions = VideoOptions.Builder().build()
            options.setVideoOptions(videoOptions)
            adLoaderBuilder.withNativeAdOptions(options.build())
            //request build
            val adRequest = AdRequest.Builder()
            // With non-personalized consent, the request carries an "npa" value of "1" in the
            // AdMobAdapter extras bundle, which asks AdMob for non-personalized ads.
            if (AdUtils.getConsentStatus(activity) == ConsentStatus.NON_PERSONALIZED) {
                val extras = Bundle()
                extras.putString("npa", "1");
                adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            adLoaderBuilder.build().loadAd(adRequest.build());
        } catch (e: Throwable) {
            AdLogger.getInstance().logException(activity, e)
        }
    }

    /**
     * listener for nativead
     */
    private inner class NativeAdListener(private val activity: Activity) :
        NativeAd.OnNativeAdLoadedListener {
        override fun onNativeAdLoaded(nativeAd: NativeAd?) {
            // Stored before the view is built, so destroy can release the ad even when building
            // the view fails.
            this@AdManagerNativeBannerAdapter.nativeAd = nativeAd
            AdLogger.getInstance().log(activity, "$tag:onNativeAdLoaded")
            //get adview
            val adView = createAdView(activity, layoutId, this@AdManagerNativeBannerAdapter.nativeAd)
            if (listener != null) {
                if (adView != null) {
                    // success
                    listener!!.onAdLoaded(activity, adView)
                    // The paid listener is attached only after a view was delivered, so a rejected
                    // or failed ad reports no revenue.
                    this@AdManagerNativeBannerAdapter.nativeAd?.setOnPaidEventListener(PaidEventListener())
                } else {
                    // fail
                    listener!!.onAdFailedToLoad(activity, AdError2("$tag:getAdView failed"))
                }
            }
        }

        private inner class PaidEventListener : OnPaidEventListener {
            /**
             * Captured when the listener is created, so the reported response id stays tied to
             * this ad even after a later load replaces the field.
             */
            private val ad = nativeAd

            override fun onPaidEvent(value: AdValue?) {
                // adUnitId is read when the event fires; the response id is that of the ad this
                // listener was set on.
                val adUnitId: String? = adUnitId
                // Either value may be null; the report is still sent, with a null response id.
                val responseInfo: ResponseInfo? = ad?.responseInfo
                val responseId: String? = responseInfo?.responseId
                AdManager.reportAdValue(
                    activity,
                    value,
                    adUnitId,
                    responseId,
                    tag,
                    commonConfig
                )
            }
        }
    }
    private fun attachNativeAdListener(
        activity: Activity,
        adLoaderBuilder: AdLoader.Builder
    ) {
        // Registers the handler that turns each delivered NativeAd into a view.
        adLoaderBuilder.forNativeAd(NativeAdListener(activity))
    }

    companion object
}
