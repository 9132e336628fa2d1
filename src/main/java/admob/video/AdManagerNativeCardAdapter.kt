/*
 * Loads one Google Mobile Ads native ad and turns it into a card view for a mediation layer,
 * reporting results through a MediationListener. load checks its inputs, copies settings from the
 * config extras into fields, and starts AdManager initialisation. The init callback moves to the
 * UI thread and calls requestAd, which builds an AdLoader with native and video options. When an
 * ad arrives, AdLoadedListener stores it in nativeAd, buildNativeView inflates the layout and
 * binds the assets, and the listener receives either the view or a failure. The fields set in load
 * are read later by requestAd, buildNativeView and the paid-event forwarder, so load must run
 * first; destroy releases the stored ad.
 */
package admob.video

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.logging.AdLogger
import ad.request.AdManager
import ad.request.InitCallback
import ads.AdDebug
import adload.AdConfig
import adbase.AdError2
import adload.AdLoadRequest
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener
import com.google.android.gms.ads.nativead.NativeAdView
import mediation.MediationAdapter
import mediation.MediationCallbacks.MediationListener
import utils.AdUtils
import device.DeviceUtils

/**
 * Each instance holds one listener and one native ad at a time: a later load replaces the
 * listener, and a later loaded ad overwrites nativeAd.
 */
class AdManagerNativeCardAdapter : MediationAdapter() {
    private var skipInit: Boolean = false
    private var commonConfig: String? = null
    private var forChild: Boolean = false
    private var adId: String = ""
    private var adChoicesPosition: Int = NativeAdOptions.ADCHOICES_TOP_RIGHT
    /**
     * Read from the layout_id extra in load and inflated by buildNativeView; readable from outside
     * but set only inside this class.
     */
    var layoutId: Int = AdLayoutIds.layoutTertiary
        private set
    /**
     * Target cover width in pixels. When extras exist but lack cover_width, load uses 90% of the
     * screen width, so a 1080 px screen gives 972.
     */
    private var coverWidth: Float = 0f
    private var banVideo: Boolean = false

    private var listener: MediationListener? = null

    private lateinit var adConfig: AdConfig

    private val logTag = "AdManagerNativeCard"

    /**
     * Joins the log tag with formatId applied to adId, which requestAd sets from the config id.
     */
    override fun getIdentifier(): String {
        return logTag + "@" + formatId(adId)
    }

    /**
     * Fails early through the listener on bad input or an old platform, otherwise applies the
     * extras and waits for AdManager init. The ad request itself happens only in the init
     * callback, so a failed init reports failure instead of loading.
     */
    override fun load(
        activity: Activity?,
        request: AdLoadRequest?,
        listener: MediationListener?
    ) {
        AdLogger.getInstance().log(activity, "$logTag:load")
        // A missing listener throws, since there is nowhere to report the problem; any other
        // missing argument is reported as a load failure, possibly with a null activity.
        if (activity == null || request == null || request.config == null || listener == null) {
            if (listener == null) throw IllegalArgumentException("$logTag:Please check MediationListener is right.")
            listener.onAdFailedToLoad(activity, AdError2("$logTag:Please check params is right."))
            return
        }
        this.listener = listener
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            listener.onAdFailedToLoad(
                activity,
                AdError2("$logTag:Android SDK < 19, will not show cover")
            )
            return
        }
        adConfig = request.config!!
        // Without extras every setting keeps its current field value.
        if (adConfig.extras != null) {
            forChild = adConfig.extras!!.getBoolean("ad_for_child")
            adChoicesPosition = adConfig.extras!!.getInt(
                "ad_choices_position", NativeAdOptions.ADCHOICES_TOP_RIGHT
            )
            layoutId = adConfig.extras!!.getInt("layout_id", AdLayoutIds.layoutTertiary)
            commonConfig = adConfig.extras!!.getString("common_config", "")
            banVideo = adConfig.extras!!.getBoolean("ban_video", banVideo)
            coverWidth = adConfig.extras!!.getFloat(
                "cover_width",
                activity.resources.displayMetrics.widthPixels * 0.9f
            )
            skipInit = adConfig.extras!!.getBoolean("skip_init")
        }
        // AdManager.setChildDirected runs before AdManager.init when the ad is for a child.
        if (forChild) {
            AdManager.setChildDirected()
        }

        AdManager.init(activity, skipInit,
            object : InitCallback {
                override fun onInitResult(success: Boolean) {
                    // Posts the result to the activity's UI thread, where requestAd starts the
                    // load or the listener is told that init failed.
                    activity.runOnUiThread(InitResultRunnable(success))
                }

                inner class InitResultRunnable(private val success: Boolean) : Runnable {
                    override fun run() {
                        if (success) {
                            requestAd(activity, adConfig)
                        } else {
                            listener?.onAdFailedToLoad(
                                activity,
                                AdError2("$logTag:Admob has not been inited or is initing")
                            )
                        }
                    }
                }
            }
        )
    }

    /**
     * The most recently loaded ad, written by AdLoadedListener and released by destroy.
     */
    var nativeAd: NativeAd? = null

    /**
     * Returns a bound NativeAdView, or null when the text is blocked, the image or video is too
     * narrow, a video is banned or the screen is small, or anything throws; the caller turns null
     * into a load failure. Synchronized on the adapter, like destroy.
     */
    @Synchronized
    private fun buildNativeView(activity: Activity, layoutId: Int, ad: NativeAd?): View? {
        try {
            val adView = LayoutInflater.from(activity).inflate(layoutId, null)
            if (ad != null) {
                // Headline and body are joined with a space and checked before any view work.
                if (AdUtils.isBlocked(
                        activity,
                        ad.headline + " " + ad.body
                    )
                ) {
                    return null
                }
                run {
                    val images: List<NativeAd.Image>? = ad.images
                    var image: NativeAd.Image? = null
                    // Only the first image is used, matching the single-image request in
                    // requestAd.
                    if (images != null && images.isNotEmpty()) image = images[0]
                    // default cover aspect ratio, also used when the image is wider than 2:1
                    var weight = 1.910828f
                    run {
                        if (image != null) {
                            try {
                                // With no drawable the run block exits and weight keeps the
                                // default. Worked numbers: 1200x628 gives about 1.91 and is kept;
                                // 800x800 gives 1.0 and is rejected; 1000x400 gives 2.5 and is
                                // reset to the default.
                                val d = image.drawable ?: return@run
                                weight = d.intrinsicWidth / d.intrinsicHeight.toFloat()
                                // Images narrower than 1.25:1 are rejected. null is returned,
                                // and onNativeAdLoaded tells the listener the load failed so the
                                // caller can move on.
                                if (weight < 1.25f) {
                                    AdLogger.getInstance().log(
                                        activity,
                                        logTag + ":onAdFailedToLoad bitmap weight/height  < " +
                                                "1.25f, load next."
                                    )
                                    return null
                                } else if (weight > 2) {
                                    weight = 1.910828f
                                }
                                AdLogger.getInstance().log(
                                    activity,
                                    logTag + " cover " + d.intrinsicWidth +
                                            "/" + d.intrinsicHeight + " # " + (d.intrinsicWidth
                                            .toFloat() / d.intrinsicHeight)
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    var isVideo = false
                    var ratio = 0f
                    try {
                        val mediaContent = ad.mediaContent
                        // A known video ratio overrides the image ratio: 16:9 gives 1.78 and
                        // replaces weight, 0 leaves the image-based weight, and anything under
                        // 1.25 returns null. If reading the media content throws, the ad is
                        // treated as non-video.
                        isVideo = mediaContent.hasVideoContent()
                        if (isVideo) {
                            ratio = mediaContent.aspectRatio
                            AdLogger.getInstance()
                                .log(activity, "UnifiedNativeAd is video " + ratio)
                            if (ratio != 0f && ratio < 1.25f)
                                return null
                            if (ratio != 0f)
                                weight = ratio
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        isVideo = false
                    }

                    // Videos are dropped when the ban_video extra is set or AdUtils reports a
                    // small screen.
                    if (isVideo && (banVideo || AdUtils.isSmallScreen(activity))) {
                        return null
                    }
                    // Wraps the inflated layout in a NativeAdView and maps the layout's headline,
                    // body, action and icon views as its asset views.
                    val nativeAdView = NativeAdView(activity.applicationContext)
                    nativeAdView.addView(adView)
                    nativeAdView.headlineView =
                        adView.findViewById(CardViewIds.adHeadline)
                    nativeAdView.bodyView =
                        adView.findViewById(CardViewIds.adBody)
                    nativeAdView.callToActionView =
                        adView.findViewById(CardViewIds.adAction)
                    nativeAdView.iconView =
                        adView.findViewById(CardViewIds.adIcon)
                    // The layout's static cover image is hidden and the media container is shown
                    // instead. Both ids must exist, or the !! throws and the outer catch logs it
                    // and returns null.
                    val notVideo =
                        adView.findViewById<ImageView>(CardViewIds.coverImage)!!
                    notVideo.visibility = View.GONE
                    val coverLayout =
                        adView.findViewById<LinearLayout>(CardViewIds.coverMediaView)!!
                    coverLayout.visibility = View.VISIBLE
                    val mediaView = CoverMediaView(
                        weight,
                        activity, activity
                    )
                    mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    val lp: LinearLayout.LayoutParams?
                    lp = if (isVideo && weight != 0f)
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (coverWidth / weight).toInt()
                        )
                    else
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    mediaView.layoutParams = lp
                    coverLayout.addView(mediaView)
                    // Child views added to the media view pass through CoverHierarchyListener.
                    mediaView.setOnHierarchyChangeListener(CoverHierarchyListener())

                    nativeAdView.mediaView = mediaView
                    val mediaContent = ad.mediaContent
                    mediaView.setMediaContent(mediaContent)

                    (nativeAdView.headlineView as TextView).text = ad.headline
                    (nativeAdView.bodyView as TextView).text = ad.body
                    (nativeAdView.callToActionView as TextView).text =
                        ad.callToAction
                    // A missing icon hides the icon view. The casts here and above need TextView
                    // asset views for text and an ImageView for the icon.
                    val icon = ad.icon
                    if (icon == null) {
                        (nativeAdView.iconView as ImageView).visibility = View.GONE
                    } else {
                        (nativeAdView.iconView as ImageView).setImageDrawable(icon.drawable)
                    }
                    // Registers the ad with the view only after every asset view has been assigned
                    // and filled.
                    nativeAdView.setNativeAd(ad)
                    return nativeAdView
                }
            }
        } catch (t: Throwable) {
            AdLogger.getInstance().logException(activity, t)
        }
        return null
    }

    /**
     * Builds and starts one AdLoader request for the config id. Exceptions thrown while building
     * are only logged, so the listener gets no callback for them; load failures reported by the
     * SDK go through the AdListener below.
     */
    private fun requestAd(activity: Activity, adConfig: AdConfig) {
        try {
            val unifiedId = adConfig.id
            if (AdDebug.enabled) Log.e(
                "ad_log",
                "$logTag:id $unifiedId"
            )
            // Test mode is set to false only when neither ad debug mode nor a test device is on.
            if (!AdDebug.isAdDebugDevice(activity) && !DeviceUtils.isTestDevice(activity)) {
                AdManager.setTestMode(activity, false)
            }
            adId = unifiedId

            // bindLoaderListener registers the native-ad callback. The AdListener forwards only
            // clicks, load failures and impressions to the mediation listener and just logs the
            // rest.
            val builder =
                AdLoader.Builder(activity.applicationContext, unifiedId)
            bindLoaderListener(activity, builder)
            builder.withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    AdLogger.getInstance().log(activity, "$logTag:onAdClicked")
                    listener?.onAdClicked(activity)
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    AdLogger.getInstance().log(activity, "$logTag:onAdClosed")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    val error =
                        "$logTag:onAdFailedToLoad errorCode:" + loadAdError.code + " -> " + loadAdError.message
                    AdLogger.getInstance().log(activity, error)
                    listener?.onAdFailedToLoad(
                        activity, AdError2(
                            error
                        )
                    )
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    AdLogger.getInstance().log(activity, "$logTag:onAdImpression")
                    listener?.onAdImpression(activity)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    AdLogger.getInstance().log(activity, "$logTag:onAdLoaded")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    AdLogger.getInstance().log(activity, "$logTag:onAdOpened")
                }
            })

            val options = NativeAdOptions.Builder()
            // With image URLs not requested, the SDK supplies drawables, which buildNativeView
            // reads to measure the cover ratio.
            options.setReturnUrlsForImageAssets(false)
            options.setRequestMultipleImages(false)
            options.setAdChoicesPlacement(adChoicesPosition)
            options.setMediaAspectRatio(2)
            val videoOptionsBuilder = VideoOptions.Builder()
            // Video ads start muted.
            videoOptionsBuilder.setStartMuted(true)
            options.setVideoOptions(videoOptionsBuilder.build())
            builder.withNativeAdOptions(options.build())

            val request = AdRequest.Builder()
            // For non-personalized consent, the AdMob extras bundle carries npa=1 to ask for
            // non-personalized ads.
            if (AdUtils.getConsentStatus(activity) == ConsentStatus.NON_PERSONALIZED) {
                val extras = Bundle()
                extras.putString("npa", "1")
                request.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            builder.build().loadAd(request.build())
        } catch (t: Throwable) {
            AdLogger.getInstance().logException(activity, t)
        }
    }

    private fun bindLoaderListener(activity: Activity, builder: AdLoader.Builder) {
        // Loaded native ads are routed to a new AdLoadedListener bound to this activity.
        builder.forNativeAd(AdLoadedListener(activity))
    }

    /**
     * Destroys and clears the stored ad, synchronized with buildNativeView on the same adapter.
     * Errors are logged, not rethrown.
     */
    @Synchronized
    override fun destroy(activity: Activity?) {
        try {
            nativeAd?.destroy()
            nativeAd = null
        } catch (t: Throwable) {
            AdLogger.getInstance().logException(activity, t)
        }
    }

    inner class AdLoadedListener(private val activity: Activity) :
        OnNativeAdLoadedListener {
        /**
         * Stores the ad before building so destroy can release it, then reports the built view or
         * a failure. The paid-event listener is attached only after onAdLoaded and only when a
         * listener exists.
         */
        override fun onNativeAdLoaded(ad: NativeAd) {
            val adView: View?
            this@AdManagerNativeCardAdapter.nativeAd = ad
            AdLogger.getInstance().log(activity, "$logTag:onNativeAdLoaded")
            adView = buildNativeView(activity, layoutId, nativeAd)
            if (adView != null) {
                listener?.let {
                    it.onAdLoaded(activity, adView)
                    val nativeAd = this@AdManagerNativeCardAdapter.nativeAd
                    nativeAd?.setOnPaidEventListener(PaidEventForwarder())
                }
            } else {
                listener?.onAdFailedToLoad(activity, AdError2("$logTag:getAdView return null"))
            }
        }

        /**
         * Forwards each paid event to AdManager.reportAdValue, together with the adapter's adId,
         * logTag and commonConfig as they stand when the event fires.
         */
        inner class PaidEventForwarder : OnPaidEventListener {
            private val ad = nativeAd

            override fun onPaidEvent(adValue: AdValue) {
                // The responseId is that of the ad this listener was set on, not of a later one.
                val responseId = ad?.responseInfo?.responseId
                AdManager.reportAdValue(
                    activity,
                    adValue,
                    adId,
                    responseId,
                    logTag,
                    commonConfig
                )
            }
        }
    }

    /**
     * Media view that sizes itself to the cover ratio computed in buildNativeView.
     */
    class CoverMediaView(
        private val ratio: Float,
        private val activity: Activity,
        context: Context
    ) : MediaView(context) {

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            var width2 = width
            // The height follows the width: with a ratio of 2 and a width of 1000 px, the height
            // spec becomes exactly 500 px. A ratio of 0 keeps the parent's height spec.
            if (ratio != 0f) {
                val heightMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(
                    (width2 / ratio).toInt(), View.MeasureSpec.EXACTLY
                )
                super.onMeasure(widthMeasureSpec, heightMeasureSpec2)
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    /**
     * Turns on adjustViewBounds for each ImageView child added to the media view, so its bounds
     * keep the drawable's aspect ratio; other children and removals are ignored.
     */
    class CoverHierarchyListener : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewRemoved(parent: View, child: View) {
        }

        override fun onChildViewAdded(parent: View, child: View) {
            if (child is ImageView) {
                child.adjustViewBounds = true
            }
        }
    }

    companion object
}
