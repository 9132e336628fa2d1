/*
 * Loads and shows one interstitial for a position by trying up to three ad ids in order. load
 * checks its parameters, reads settings from the request extras, and requires exactly ten distinct
 * ids. It picks three of them through AdGroupStore and then initialises AdManager. A successful
 * init starts loadAdAt at index 0, and each load failure moves on to the next selected id until
 * the last one, which reports failure to the listener. show may put up a loading dialog before
 * showAd attaches full-screen callbacks and displays the ad. destroy sets the flag that stops the
 * fallback chain.
 */
package admob.interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obrobex.baseadlib.dialog.FullScreenDialog;

import java.util.ArrayList;

import ad.request.AdManager;
import ad.request.InitCallback;
import ads.AdDebug;
import adbase.AdError2;
import app.logging.AdLogger;
import adload.AdConfig;
import adload.AdLoadRequest;
import mediation.MediationAd;
import mediation.MediationCallbacks.MediationListener;
import utils.AdUtils;
import device.DeviceUtils;

public class AdmobInterstitial extends MediationAd {
    // Copy of the position key, used in the tag and for paid-event tracking
    String currentPosition = "";

    // Flag for child-directed ad requests
    boolean forChild;
    /**
     * Common settings string from the extras, passed on to createLoadingDialog and to each
     * paid-event report.
     */
    String commonConfig;
    /**
     * Passed to AdManager.init as its skip flag.
     */
    boolean skipInit;
    /**
     * Position key from the extras. It selects the saved group in AdGroupStore and names the
     * position in logs and in the loading dialog.
     */
    String positionKey = "";
    /**
     * The full list of ten ids. indexOf on it gives the position shown in log lines.
     */
    ArrayList<String> idList;
    /**
     * The three ids chosen by AdGroupStore.selectIds, tried in order by loadAdAt.
     */
    ArrayList<String> selectedIds;
    /**
     * Told the result of each id's load through onAdLoaded or onAdFailed.
     */
    AdLoadQueue tracker;

    // Holds loaded interstitial ad instance
    InterstitialAd interstitialAd;
    /**
     * Set in load and used by every callback. Each use is null-checked, since the callbacks can
     * outlive load.
     */
    MediationListener mediationListener;
    AdConfig requestConfig;
    /**
     * Non-null only between a show that created a dialog and destroy.
     */
    FullScreenDialog loadingDialog = null;

    @Override
    public String getIdentifier() {
        return "XAdmobInterstitial@" + formatId(currentPosition);
    }

    @Override
    public void load(Activity activity, AdLoadRequest request, MediationListener listener) {
        AdLogger.getInstance().log(activity, "XAdmobInterstitial:load");

        // A null listener cannot be told about the failure, so it throws instead. Any other
        // missing parameter is reported through the listener.
        if (activity == null || request == null || request.getConfig() == null || listener == null) {
            if (listener != null) {
                listener.onLoadFailed(activity, new AdError2("XAdmobInterstitial:Please check params is right."));
            } else {
                throw new IllegalArgumentException("XAdmobInterstitial:Please check MediationListener is right.");
            }
            return;
        }

        this.mediationListener = listener;

        this.requestConfig = request.getConfig();
        // Without extras the fields keep their earlier values, an empty positionKey and a null
        // idList on first use, so the checks below throw.
        if (requestConfig.getExtras() != null) {
            this.forChild = this.requestConfig.getExtras().getBoolean("ad_for_child");
            this.commonConfig = this.requestConfig.getExtras().getString("common_config", "");
            this.skipInit = this.requestConfig.getExtras().getBoolean("skip_init");
            this.positionKey = this.requestConfig.getExtras().getString("ad_position_key", "");
            this.idList = this.requestConfig.getExtras().getStringArrayList("id_list");
        }

        currentPosition = positionKey;

        if (TextUtils.isEmpty(currentPosition)) {
            throw new IllegalArgumentException("XAdmobInterstitial:Please check ad_position_key is right.");
        }

        // Exactly ten ids are required. Nine or eleven throw here, before anything is loaded.
        if (idList == null || idList.size() != 10) {
            throw new IllegalArgumentException("XAdmobInterstitial:Please check ad id is right.");
        }
        // Any id that repeats an earlier one throws. tmpList is used only for this check.
        ArrayList<String> tmpList = new ArrayList<String>();
        for (String id : idList) {
            if (tmpList.contains(id)) {
                throw new IllegalArgumentException("XAdmobInterstitial:Request id list has same id.");
            }
            tmpList.add(id);
        }
        tmpList.clear();

        // selectedIds and tracker must both exist before init completes, because loadAdAt and the
        // load callbacks read them.
        selectedIds = AdGroupStore.selectIds(activity, positionKey, idList);
        tracker = new AdLoadQueue(idList, selectedIds, positionKey);

        if (forChild) {
            AdManager.setChildDirected();
        }

        // Loading starts only from the init callback, never directly from load.
        AdManager.init(activity, skipInit, new InitListener(this, activity, listener));
    }

    /**
     * Carries the owner, activity and listener captured in load into the AdManager init callback.
     */
    static class InitListener implements InitCallback {
        final AdmobInterstitial owner;
        final Activity activity;
        final MediationListener listener;

        InitListener(AdmobInterstitial owner, Activity activity, MediationListener listener) {
            this.owner = owner;
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onInitResult(boolean success) {
            // Posts the result to the activity's UI thread, so loadAdAt and the listener are
            // called there.
            activity.runOnUiThread(new InitRunnable(this, success));
        }

        class InitRunnable implements Runnable {
            final InitListener outer;
            final boolean success;

            InitRunnable(InitListener outer, boolean success) {
                this.outer = outer;
                this.success = success;
            }

            @Override
            public void run() {
                // On success, loading starts with the first selected id. On failure, the listener
                // captured at load is told, and no id is tried.
                if (success) {
                    outer.owner.loadAdAt(outer.activity, 0);
                } else if (outer.listener != null) {
                    outer.listener.onLoadFailed(outer.activity, new AdError2("XAdmobInterstitial:Admob has not been inited or is initing"));
                }
            }
        }
    }

    /**
     * True when the device is an ad-debug or test device. It sets AdManager test mode and skips
     * the DeviceUtils onAdShow/onAdHide calls around showing.
     */
    boolean nonPersonalized = false;

    final void loadAdAt(final Activity activity, final int index) {
        // An index past the three selected ids, or a load that never selected any, ends the chain
        // with a failure.
        if (selectedIds == null || index >= selectedIds.size()) {
            if (mediationListener != null) {
                mediationListener.onLoadFailed(activity, new AdError2("XAdmobInterstitial:Group index error."));
            }
            return;
        }

        String id = selectedIds.get(index);
        try {
            if (AdDebug.enabled) {
                Log.e("ad_log", "XAdmobInterstitial:" + positionKey + "#" + idList.indexOf(id) + ":id " + id);
            }
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            ConsentStatus consentStatus = AdUtils.getConsentStatus(activity);
            // Only a NON_PERSONALIZED consent status adds the "npa" extra. Other statuses build a
            // plain request.
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");      // Request non-personalized ads for users who chose them
                requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            nonPersonalized = AdDebug.isAdDebugDevice(activity) || DeviceUtils.isTestDevice(activity);
            AdManager.setTestMode(activity, nonPersonalized);
            AdRequest adRequest = requestBuilder.build();
            // The callback records this index so that a failure can continue with index + 1.
            InterstitialAd.load(activity.getApplicationContext(), id, adRequest,new LoadCallback(this, activity, id, index));
        } catch (Throwable e) {
            tracker.onAdFailed(activity, id);
            if (mediationListener != null) {
                mediationListener.onLoadFailed(activity, new AdError2("XAdmobInterstitial:load exception, please check log"));
            }
            AdLogger.getInstance().logException(activity, e);
        }
    }

    /**
     * One instance per attempted id. It holds the id and its index in selectedIds for logging and
     * for the fallback step.
     */
    static class LoadCallback extends InterstitialAdLoadCallback {
        final AdmobInterstitial owner;
        final Activity activity;
        final String id;
        final int index;

        LoadCallback(AdmobInterstitial owner, Activity activity, String id, int index) {
            this.owner = owner;
            this.activity = activity;
            this.id = id;
            this.index = index;
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            AdLogger.getInstance().log(activity, "XAdmobInterstitial:" + owner.positionKey + "#" + owner.idList.indexOf(id) + ":onAdLoaded");
            owner.tracker.onAdLoaded(activity, id);
            // The ad is stored even when null. The listener is told only for a non-null ad.
            owner.interstitialAd = interstitialAd;

            if (interstitialAd != null && owner.mediationListener != null) {
                AdLogger.getInstance().log(activity, "XAdmobInterstitial:onAdLoaded");
                owner.mediationListener.onLoaded(activity, null);

                // The paid-event listener is attached after onLoaded has been delivered.
                owner.interstitialAd.setOnPaidEventListener(new PaidEventListener(this));
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError errorCode) {
            super.onAdFailedToLoad(errorCode);
            AdLogger.getInstance().log(activity, "XAdmobInterstitial:" + owner.positionKey + "#" + owner.idList.indexOf(id) + " onAdFailedToLoad errorCode:" +
                    errorCode.getCode() + " -> " + errorCode.getMessage());
            owner.tracker.onAdFailed(activity, id);
            // With selected ids [3, 5, 9] out of ten, failures at index 0 and 1 try ids 5 and 9. A
            // failure at index 2 is the last one and is reported to the listener.
            if (index == owner.selectedIds.size() - 1) {
                if (owner.mediationListener != null) {
                    owner.mediationListener.onLoadFailed(activity, new AdError2("XAdmobInterstitial:onAdFailedToLoad, errorCode : " + errorCode.getCode() + " -> " + errorCode.getMessage()));
                }
            } else {
                // Removes the full-screen callback from any ad still held before the next id is
                // requested.
                owner.clearCallback(owner.interstitialAd);
                // Once destroy has run, a late failure ends the chain silently, without a listener
                // call.
                if (!owner.destroyed) {
                    owner.loadAdAt(activity, index + 1);
                }
            }
        }

        /**
         * Reports each paid event for the loaded ad to AdManager, tagged with the position and the
         * common config.
         */
        class PaidEventListener implements OnPaidEventListener {
            final LoadCallback loadCallback;
            final InterstitialAd ad;

            PaidEventListener(LoadCallback loadCallback) {
                this.loadCallback = loadCallback;
                // Captures the ad held by the owner when the listener is built, which is the ad
                // just loaded.
                this.ad = loadCallback.owner.interstitialAd;
            }

            @Override
            public void onPaidEvent(AdValue adValue) {
                // The response id is sent as "" when the ad has no ResponseInfo.
                AdManager.reportAdValue(
                        loadCallback.activity,
                        adValue,
                        loadCallback.owner.currentPosition,
                        ad.getResponseInfo() != null ? ad.getResponseInfo().getResponseId() : "",
                        "XAdmobInterstitial",
                        loadCallback.owner.commonConfig
                );
            }
        }
    }

    // Stops falling back to the next id once destroyed
    boolean destroyed = false;

    /**
     * Setting the callback to null stops the shared full-screen callbacks from firing for that ad.
     */
    final void clearCallback(InterstitialAd ad) {
        if (ad != null) {
            ad.setFullScreenContentCallback(null);
        }
    }

    /**
     * Attaches the full-screen callbacks, shows the ad, and reports through callback whether show
     * was reached without an exception. The result does not say whether the ad appeared.
     */
    private void showAd(final Activity activity, final ShowCallback callback) {
        boolean shown = false;
        try {
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (mediationListener != null) {
                            mediationListener.onAdClicked(activity);
                        }
                        AdLogger.getInstance().log(activity, "XAdmobInterstitial:onAdClicked");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Pairs with the onAdShow call made before show. Both are skipped on
                        // debug/test devices.
                        if (!nonPersonalized) {
                            DeviceUtils.getInstance().onAdHide(activity);
                        }
                        if (mediationListener != null) {
                            mediationListener.onAdClosed(activity);
                        }
                        AdLogger.getInstance().log(activity, "XAdmobInterstitial:onAdDismissedFullScreenContent");
                        // Clearing the ad makes isLoaded false, so the next show needs a new load.
                        interstitialAd = null;
                        dismissDialog();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // Unlike dismissal, this leaves interstitialAd set, so isLoaded stays
                        // true.
                        if (!nonPersonalized) {
                            DeviceUtils.getInstance().onAdHide(activity);
                        }
                        if (mediationListener != null) {
                            mediationListener.onAdClosed(activity);
                        }
                        AdLogger.getInstance().log(activity, "XAdmobInterstitial:onAdFailedToShowFullScreenContent:" + adError.toString());
                        dismissDialog();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        AdLogger.getInstance().log(activity, "XAdmobInterstitial:onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        if (mediationListener != null) {
                            mediationListener.onAdShown(activity);
                        }

                        AdLogger.getInstance().log(activity, "XAdmobInterstitial:onAdShowedFullScreenContent");
                        // The loading dialog is dismissed whichever way showing ends: shown,
                        // dismissed or failed.
                        dismissDialog();
                    }
                });

                if (!nonPersonalized) {
                    DeviceUtils.getInstance().onAdShow(activity);
                }

                interstitialAd.show(activity);

                // Reached only when show did not throw. A throw falls to the catch with shown
                // still false.
                shown = true;
            } else {
                // With no loaded ad, the dialog is closed and the callback gets false.
                dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog();
        }
        if (callback != null) {
            callback.onResult(shown);
        }
    }

    @Override
    public synchronized boolean isLoaded() {
        return interstitialAd != null;
    }

    @Override
    public synchronized void show(final Activity activity, final ShowCallback callback) {
        try {
            // createLoadingDialog gets the key "admob_i_loading_time" along with the position and
            // common config. A null result means the ad is shown at once.
            loadingDialog = createLoadingDialog(activity, positionKey, "admob_i_loading_time", commonConfig);

            if (loadingDialog != null) {
                // The ad is shown only when the dialog reports ready, so the callback is delayed
                // until then.
                loadingDialog.setOnReadyListener(new FullScreenDialog.OnReadyListener() {
                    @Override
                    public void onReady() {
                        showAd(activity, callback);
                    }
                });
                loadingDialog.show();
            } else {
                showAd(activity, callback);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any error while creating or showing the dialog closes it and reports false to the
            // callback.
            dismissDialog();
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    private void dismissDialog() {
        try {
            // Dismisses only a dialog that is still showing. Errors are printed and swallowed.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void destroy(Activity activity) {
        try {
            // Detaches the callbacks from the current ad and sets destroyed, which stops any
            // pending fallback to the next id.
            clearCallback(interstitialAd);
            destroyed = true;
            // The reference to the dialog is dropped, but the dialog itself is not dismissed here.
            loadingDialog = null;

            AdLogger.getInstance().log(activity, "XAdmobInterstitial:destroy");
        } catch (Throwable e) {
            AdLogger.getInstance().logException(activity, e);
        }
    }
}
