/*
 * Loads a banner ad view through BannerAdHolder, caches it with a timestamp, and shows it inside a
 * bottom-anchored dialog that the user closes with the title or the back key. loadAd first checks
 * limits from a remote JSON config: a minimum interval and a daily show count. Both are tracked in
 * the "exit_card_config" preference, which recordShow updates each time showCachedAd places the
 * view. The dialog either shows the cached view at once or shows a loading animation. In the
 * second case it registers readyListener so that the load callback can swap the ad in.
 */
package app.alridor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;

import adholder.BannerAdHolder;
import ads2.AdRequest;
import app.ads2.ViewAdListener;
import adbase.AdError2;
import ads.AdUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AlriDorManager {
    /**
     * Lazily created single instance, reached through getInstance; creation is synchronized on the
     * class.
     */
    private static AlriDorManager instance;
    private View cardView;
    private AlriDorDialog dialog;
    /**
     * True from the start of loadAd until the load or failure callback runs; the dialog checks it
     * so that it does not start a second load.
     */
    private boolean loading = false;
    /**
     * Cache lifetime in minutes; it is overwritten from "expire_time" only when loadAd reads the
     * config with forceLoad false.
     */
    private int expireMinutes = 30;
    /**
     * -1 means no usable cached ad; otherwise it holds the time the ad finished loading, which
     * canShowCached uses to measure expiry.
     */
    private long lastShownTime = -1;
    /**
     * lastKeyTime and keyState track the last back-key press in the dialog; keyState -1 means no
     * press is pending.
     */
    private long lastKeyTime = -1;
    private int keyState = -1;
    /**
     * Forwarded to BannerAdHolder.load; it is replaced on every loadAd call.
     */
    private boolean keepOpen;

    public static synchronized AlriDorManager getInstance() {
        return createInstance(false);
    }

    /**
     * keepOpen takes effect only when this call creates the instance; later calls return the
     * existing one unchanged.
     */
    private static synchronized AlriDorManager createInstance(boolean keepOpen) {
        if (instance == null) {
            instance = new AlriDorManager(keepOpen);
        }
        return instance;
    }

    public AlriDorManager(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    /**
     * Returns 0 when the preference is empty, is not valid JSON, or lacks "last_show_time"; in
     * those cases any interval check in loadAd passes.
     */
    private long getLastShowTime(Context context) {
        String info = AdUtils.getPreferences(context).getString("exit_card_config", "");
        long lastShowTime = 0;
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject config = new JSONObject(info);
                if (config.has("last_show_time")) {
                    lastShowTime = config.optLong("last_show_time", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return lastShowTime;
        }
        return lastShowTime;
    }

    /**
     * The count is scoped to the calendar day in "date". When the stored day is not today, the
     * whole preference is cleared, which also drops last_show_time, and 0 is returned.
     */
    private int getShowTimesToday(Context context) {
        String info = AdUtils.getPreferences(context).getString("exit_card_config", "");
        int showTimes = 0;
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject config = new JSONObject(info);
                if (formatDate(System.currentTimeMillis()).equals(config.optString("date", ""))) {
                    showTimes = config.optInt("show_times", 0);
                } else {
                    AdUtils.getPreferences(context).edit().putString("exit_card_config", "").apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return showTimes;
    }

    /**
     * Builds a fresh formatter on each call, so no formatter instance is shared. It uses the
     * default time zone, and the English locale keeps the digits ASCII so that stored dates
     * compare equal.
     */
    private String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date fetchDate = new Date();
        fetchDate.setTime(time);
        return format.format(fetchDate);
    }

    /**
     * The count is read before writing, so a day change has already cleared the old entry. For
     * example, a stored count of 2 for today becomes 3, while a stale date writes 1.
     */
    private void recordShow(Context context) {
        String info = "";
        int showTimes = getShowTimesToday(context);
        try {
            JSONObject config = new JSONObject();
            config.put("last_show_time", System.currentTimeMillis());
            config.put("date", formatDate(System.currentTimeMillis()));
            config.put("show_times", showTimes + 1);
            info = config.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the JSON fails, info stays empty and the stored config is cleared rather
        // than left half-written.
        AdUtils.getPreferences(context).edit().putString("exit_card_config", info).apply();
    }

    /**
     * Drops the cached view and destroys the holder so that canShowCached returns false until a
     * new ad loads.
     */
    public void reset(Activity context) {
        lastShownTime = -1;
        if (adLoader != null) {
            adLoader.destroy(context);
            adLoader = null;
        }
        cardView = null;
    }

    public void dismissDialog() {
        try {
            // dismiss is wrapped in a try block because it can throw once the owning window is no
            // longer attached.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An expired cache is discarded here as a side effect. With the default 30 minutes the limit
     * is 30*60*1000 = 1,800,000 ms, so an ad loaded 31 minutes ago triggers reset and false.
     */
    public boolean canShowCached(Activity context) {
        if (cardView != null && lastShownTime != -1) {
            if (System.currentTimeMillis() - lastShownTime < expireMinutes * 60 * 1000L) {
                return true;
            } else {
                reset(context);
            }
        }
        return false;
    }

    /**
     * These fields remember the last loadAd arguments so that the dialog can repeat the same load
     * when it opens without a cached ad.
     */
    private String adConfigKey;
    private AdRequest adSource;
    private boolean forceLoad;
    private BannerAdHolder adLoader;
    public synchronized void show(Activity activity, AdRequest request, boolean forceLoad, boolean keepOpen) {
        loadAd(activity, null, request, forceLoad, keepOpen);
    }

    /**
     * Flow: store the arguments, apply the config limits unless forced, then reset and start a new
     * load whose callbacks fill cardView and notify readyListener. A malformed config only logs
     * and still loads.
     */
    public synchronized void loadAd(Activity activity, String adConfigKey, AdRequest request, boolean forceLoad, boolean keepOpen) {
        if (activity == null) {
            return;
        }
        this.adConfigKey = adConfigKey;
        this.adSource = request;
        this.forceLoad = forceLoad;
        this.keepOpen = keepOpen;

        try {
            // An empty or null key falls back to the "exit_card_ad_config" key.
            String config = AdUtils.getConfigString(activity, TextUtils.isEmpty(adConfigKey) ? "exit_card_ad_config" : adConfigKey, "");
            // With forceLoad set, or with no config, both limits and the expire_time read are
            // skipped.
            if (!TextUtils.isEmpty(config) && !forceLoad) {
                JSONObject configObj = new JSONObject(config);
                expireMinutes = configObj.optInt("expire_time", 30);
                int interval = configObj.optInt("interval", 0);
                // interval is compared directly with the milliseconds since the last recorded
                // show; the default 0 never blocks.
                if (System.currentTimeMillis() - getLastShowTime(activity) < interval) {
                    return;
                }
                // A negative total_times, including the default -1, means no daily cap. With a cap
                // of 3, a fourth load on the same day returns early.
                int totalTimes = configObj.optInt("total_times", -1);
                if (totalTimes >= 0) {
                    int today = getShowTimesToday(activity);
                    if (today >= totalTimes) {
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The previous ad is destroyed before loading, so a cached view is lost even if the new
        // load fails.
        reset(activity);
        loading = true;
        AdRequest adRequestOut = new AdRequest(new ViewAdListener() {
            @Override
            public void onAdLoaded(Context context, View view) {
                // Marks the cache as fresh. If view is null, cardView stays null from reset, so
                // canShowCached still returns false.
                lastShownTime = System.currentTimeMillis();
                loading = false;
                if (view != null) {
                    cardView = view;
                }
                // Set only while a dialog is waiting in its loading state, so the ad is pushed
                // straight into that dialog.
                if (readyListener != null) {
                    readyListener.onReady();
                }
            }

            @Override
            public void onAdClicked(Context context) {
                loading = false;
                // Clicks and failures are forwarded to the caller's own response listener when the
                // caller supplied one.
                if (request != null && request.getResponse() != null) {
                    request.getResponse().onAdClicked(context);
                }
            }

            @Override
            public void onAdLoadFailed(Context context, AdError2 e) {
                lastShownTime = -1;
                loading = false;
                if (request != null && request.getResponse() != null) {
                    request.getResponse().onAdLoadFailed(context, e);
                }
                cardView = null;
            }
        });
        // The wrapper request carries the internal listener above; the caller's request is added
        // to it before the holder loads it.
        adRequestOut.addAll(request);
        adLoader = new BannerAdHolder();
        adLoader.load(activity, adRequestOut, keepOpen);
    }

    /**
     * Returns true only when a cached view was placed; a placement is what counts as a show for
     * the daily limit and the interval.
     */
    public boolean showCachedAd(Context context, ViewGroup adContainer) {
        try {
            if (cardView != null) {
                adContainer.removeAllViews();
                // A View can have only one parent, so it is detached from its previous container
                // before being added; otherwise addView throws.
                ViewGroup cardRoot = (ViewGroup) cardView.getParent();
                if (cardRoot != null) {
                    cardRoot.removeAllViews();
                }
                adContainer.addView(cardView);
                recordShow(context);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Callback used by the dialog's loading state; onDismiss clears it when that dialog closes.
     */
    OnCardReadyListener readyListener;
    interface OnCardReadyListener {
        void onReady();
    }

    public boolean showDialog(Activity context, int contentView, OnCloseListener listener) {
        return showDialogInternal(context, contentView, false, listener);
    }

    /**
     * Returns false while a dialog is already showing, or when nothing is cached and
     * showCanceledAd is false. With showCanceledAd true, the dialog opens in its loading state and
     * waits for a load.
     */
    public boolean showDialogInternal(Activity context, int contentView, boolean showCanceledAd, OnCloseListener listener) {
        if (dialog != null && dialog.isShowing()) {
            return false;
        }

        if (!showCanceledAd && !canShowCached(context)) {
            return false;
        }
        // canShowCached is evaluated again to decide between the ready and loading layouts.
        dialog = new AlriDorDialog(context, contentView, canShowCached(context), new OnCloseListener() {
            @Override
            public void close() {
                if (listener != null) {
                    listener.close();
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back events are always consumed. Pressing and releasing within 500 ms closes the
                // dialog, while a longer hold only clears lastKeyTime.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        lastKeyTime = System.currentTimeMillis();
                        keyState = KeyEvent.ACTION_DOWN;
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        // A release with no matching press seen (for example, from a press that
                        // began before the dialog) is swallowed and recorded as UP, so the next
                        // release closes the dialog.
                        if (keyState == -1) {
                            keyState = KeyEvent.ACTION_UP;
                            return true;
                        }
                        if (keyState == KeyEvent.ACTION_UP || System.currentTimeMillis() - lastKeyTime <= 500) {
                            dismissDialog();
                            if (listener != null) {
                                listener.close();
                            }
                        } else {
                            lastKeyTime = -1;
                        }
                        keyState = -1;
                    }
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Inner dialog that reads and writes the manager's loading, readyListener and key state; it
     * must be created through showDialogInternal so that the manager's dialog field points to it.
     */
    class AlriDorDialog extends AlertDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
        TextView title;
        CardView adCard;
        ViewGroup adContainer;
        ViewGroup loadingContainer;
        LottieAnimationView loadingView;
        OnCloseListener closeListener;

        public AlriDorDialog(Activity context, int layout, boolean isReady, OnCloseListener closeListener) {
            super(context);
            this.closeListener = closeListener;
            // The value -1 selects the layout held in AlriDorLayouts.
            View root = LayoutInflater.from(context).inflate((layout == -1) ? AlriDorLayouts.layoutRes : layout, null);
            bindViews(root);
            setupContent(context, isReady);
            setView(root);
            setOnDismissListener(this);
        }

        private void bindViews(View root) {
            title = root.findViewById(AlriDorIds.exit_title);
            adCard = root.findViewById(AlriDorIds.ad_card);
            adContainer = root.findViewById(AlriDorIds.ad_container);
            loadingContainer = root.findViewById(AlriDorIds.loading_container);
            loadingView = root.findViewById(AlriDorIds.ad_loading);
        }

        private void setupContent(Activity context, boolean isReady) {
            title.setOnClickListener(this);
            if (isReady) {
                adCard.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
                // The cached view is placed through the singleton returned by getInstance.
                getInstance().showCachedAd(context, adContainer);
            } else {
                // A new load starts only if none is in flight and a previous loadAd supplied a
                // request to repeat.
                if (!loading && adSource != null) {
                    loadAd(context, adConfigKey, adSource, forceLoad, keepOpen);
                }
                adCard.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.VISIBLE);
                loadingView.setAnimation("ad_exit_card_loading.json");
                // When the load finishes, the ad card is shown and the loading animation hidden,
                // but only while this dialog's views are still bound.
                readyListener = new OnCardReadyListener() {
                    @Override
                    public void onReady() {
                        try {
                            if (adCard != null && loadingContainer != null
                                    && adContainer != null) {
                                adCard.setVisibility(View.VISIBLE);
                                loadingContainer.setVisibility(View.GONE);
                                AlriDorManager.getInstance().showCachedAd(context, adContainer);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }

        @Override
        public void onClick(View v) {
            dismiss();
            if (closeListener != null) {
                closeListener.close();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Detaches itself so that the callback does not run again for this dialog and resets
            // any pending back-key state.
            setOnDismissListener(null);
            keyState = -1;
            // A newer dialog may have replaced this one; the check keeps its listener from being
            // cleared.
            if (AlriDorManager.this.dialog == this) {
                readyListener = null;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Stretches the window to full width with wrapped height, anchors it to the bottom
            // center, and makes the background transparent so that only the inflated card shows.
            Window window = getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),
                        android.R.color.transparent));
            }
        }

    }

    public interface OnCloseListener {
        void close();
    }
}
