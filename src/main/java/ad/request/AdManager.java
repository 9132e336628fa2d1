package ad.request;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdValue;

import analytics.EventLogger;
import app.logging.AdLogger;

/**
 * Start-up and request settings of the Mobile Ads SDK for the ad adapters, and their revenue
 * reports.
 */
public final class AdManager {
    private static boolean initialized;
    private static boolean childDirected;
    private static boolean testMode;

    private AdManager() {
    }

    /**
     * Starts the SDK once and tells the callback whether it is ready; skipInit answers at once
     * without waiting for the start (the stand-in SDK is ready at once either way).
     */
    public static void init(Activity activity, boolean skipInit, InitCallback callback) {
        synchronized (AdManager.class) {
            if (!initialized) {
                initialized = true;
                // Logs the flags as they stand at the first init; later changes to them are not
                // logged here.
                AdLogger.getInstance().log(activity, "AdManager:init childDirected=" + childDirected
                        + " testMode=" + testMode + (skipInit ? " skipInit" : ""));
            }
        }
        if (callback != null) {
            // The callback always hears true, on the caller's thread, whether this call started
            // the SDK or not.
            callback.onInitResult(true);
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** Requests from now on are tagged for child-directed treatment. */
    public static synchronized void setChildDirected() {
        childDirected = true;
    }

    public static synchronized boolean isChildDirected() {
        return childDirected;
    }

    /** Test traffic (debug mode or a test device): its paid events are not reported. */
    public static synchronized void setTestMode(Context context, boolean on) {
        testMode = on;
    }

    public static synchronized boolean isTestMode() {
        return testMode;
    }

    /**
     * Reports the revenue of an ad impression: to the ad log, and as the analytics event
     * "ad_paid_event" with the unit id, response id, adapter and common config.
     */
    public static void reportAdValue(Context context, AdValue adValue, String adUnitId, String responseId, String adapter, String commonConfig) {
        // Nothing is reported without a context or value, or while test mode is on.
        if (context == null || adValue == null || isTestMode()) {
            return;
        }
        AdLogger.getInstance().log(context, adapter + ":paid " + adValue + " unit " + adUnitId + " response " + responseId);
        EventLogger.logEventWithParams(context, "ad_paid_event",
                new String[]{"ad_unit", "response_id", "adapter", "common_config"},
                new Object[]{adUnitId, responseId, adapter, commonConfig});
    }
}
