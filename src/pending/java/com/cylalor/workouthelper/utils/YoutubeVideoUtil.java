/*
 * Plays an exercise preview video in a WebView that loads a bundled HTML player page, passing the
 * video id, start time, screen width and package as query parameters. The constructor picks the
 * video URL, preferring one from the remote leapvideo_config JSON for the config id, and logs a
 * preview event. loadVideo builds the WebView, exposes a JavaScript bridge under the activity's
 * simple class name, and reports the outcome to a PlayerCallback. pauseVideo and release control
 * the page through javascript: URLs. After release, pauseVideo does nothing until loadVideo runs
 * again. openInYoutube hands the video to an outside app instead.
 */
package com.cylalor.workouthelper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrobex.baseadlib.config.ConfigReader;
import com.obrobex.firebase_analytics.EventLogger;
import com.obrobex.firebase_analytics.EventTracker;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeVideoUtil {
    private Activity activity;
    private String activityName;
    private PlayerCallback callback;
    /**
     * Used as the key for the leapvideo_config lookup and included in the tracking labels.
     */
    private int configId;
    /**
     * True when the remote config supplied the URL. It then adds selfvideo=1 to the player URL,
     * labels events leap, and lets shouldOverrideUrlLoading open tapped links outside the app.
     */
    private boolean isLeapVideo = false;
    private String packageName;
    private String sourceTag;
    private WebView webView;
    private VideoWebBridge bridge;
    private String videoUrl;
    /**
     * Set once the page reports an error; isWebViewSupported then returns false, so later
     * loadVideo calls on this instance fail at once.
     */
    private boolean webViewFailed = false;

    public interface PlayerCallback {
        void onLoadFailed();

        void onLoadSucceeded();
    }

    private class VideoWebBridge {
        private VideoWebBridge() {
        }

        private void stopVideo(WebView webView) {
            if (webView != null) {
                webView.loadUrl("javascript:stopVideo()");
            }
        }

        public void clearVideo(WebView webView) {
            if (webView != null) {
                stopVideo(webView);
                webView.loadUrl("javascript:clearVideo()");
            }
        }

        /**
         * Called from the page. After 1200 ms it taps the centre of the WebView so the player
         * receives a touch. The WebView is checked again inside the runnable because release may
         * null it during the delay.
         */
        @JavascriptInterface
        public void analogPlayVideo() {
            if (YoutubeVideoUtil.this.webView != null) {
                YoutubeVideoUtil.this.webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (YoutubeVideoUtil.this.webView != null) {
                                // Width and height are halved with integer division, and
                                // simulateTouch ignores a zero coordinate, so a WebView that has
                                // not been laid out yet receives no touch.
                                YoutubeVideoUtil.simulateTouch(YoutubeVideoUtil.this.webView, (float) (YoutubeVideoUtil.this.webView.getWidth() / 2), (float) (YoutubeVideoUtil.this.webView.getHeight() / 2));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1200);
            }
        }

        public void pauseVideo(WebView webView) {
            if (webView != null) {
                webView.loadUrl("javascript:pauseVideo()");
            }
        }

        /**
         * Page-side analytics: category, action and label are logged as the t_category, t_action
         * and t_label parameters of a single action_webvideo event.
         */
        @JavascriptInterface
        public void gareport(String event, String category, String action, String label) {
            if (YoutubeVideoUtil.this.activity != null) {
                EventLogger.logParams(YoutubeVideoUtil.this.activity, "action_webvideo", new String[]{"t_category", "t_action", "t_label"}, new String[]{category, action, label});
            }
        }
    }

    /**
     * Parses the remote string leapvideo_config as a JSON object keyed by the decimal config id,
     * so id 12 looks up key "12". Returns an empty string when the config is empty, lacks that key
     * or is not valid JSON.
     */
    public static String getConfiguredVideoUrl(Context context, int i) {
        String config = ConfigReader.getString(context, "leapvideo_config", "");
        if (TextUtils.isEmpty(config)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(config);
            if (json.has(i + "")) {
                return json.getString(i + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses a screen width of 0, so no screenwidth parameter is added to the player URL.
     */
    public void loadVideo(ViewGroup viewGroup, PlayerCallback playerCallback) {
        loadVideo(viewGroup, 0, playerCallback);
    }

    /**
     * The activity is read at once for its class and package names, so it must be non-null. A
     * non-empty configured URL replaces videoUrl and marks the video as leap before
     * trackPreviewClick runs, so the tracked label reflects the final choice.
     */
    public YoutubeVideoUtil(Activity activity, int configId, String videoUrl, String sourceTag) {
        this.activity = activity;
        this.activityName = getSimpleClassName(activity.getLocalClassName());
        this.packageName = activity.getPackageName();
        this.videoUrl = videoUrl;
        this.configId = configId;
        this.sourceTag = sourceTag;
        this.webViewFailed = false;
        String configuredVideoUrl = getConfiguredVideoUrl(this.activity, configId);
        if (!TextUtils.isEmpty(configuredVideoUrl)) {
            this.videoUrl = configuredVideoUrl;
            this.isLeapVideo = true;
        }
        trackPreviewClick();
    }

    /**
     * Requires API 21 or later and no earlier page error on this instance.
     */
    public boolean isWebViewSupported() {
        return Build.VERSION.SDK_INT >= 21 && !this.webViewFailed;
    }

    /**
     * Does nothing before loadVideo or after release, when the bridge or WebView is null.
     */
    public void pauseVideo() {
        VideoWebBridge videoWebBridge = this.bridge;
        if (videoWebBridge != null && this.webView != null) {
            videoWebBridge.pauseVideo(this.webView);
        }
    }

    // Sends a down/up touch pair at the given point of the view.
    private static void simulateTouch(View view, float f, float f2) {
        // Zero or negative coordinates are skipped. Action 0 is ACTION_DOWN and 1 is ACTION_UP,
        // with the up event stamped 90 ms after the down; both come from MotionEvent's pool and
        // are recycled after dispatch.
        if (view != null && f > 0.0f && f2 > 0.0f) {
            long uptimeMillis = SystemClock.uptimeMillis();
            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 0, f, f2, 0);
            view.onTouchEvent(obtain);
            MotionEvent obtain2 = MotionEvent.obtain(uptimeMillis, uptimeMillis + 90, 1, f, f2, 0);
            view.onTouchEvent(obtain2);
            obtain.recycle();
            obtain2.recycle();
        }
    }

    /**
     * Appends to the local page path, in order: videoid, activityname, devicetype=1, gotime in
     * seconds and pkg. It then adds screenwidth only when it is positive, and selfvideo=1 for leap
     * videos. A URL with id abcdefghijk and &t=1m30s gives ?videoid=abcdefghijk with gotime=90.
     */
    private String buildPlayerUrl(String str, int i) {
        String str2 = ((((str + "?videoid=" + extractVideoId(this.videoUrl)) + "&activityname=" + this.activityName) + "&devicetype=1") + "&gotime=" + parseStartSeconds(this.videoUrl)) + "&pkg=" + this.packageName;
        if (i > 0) {
            str2 = str2 + "&screenwidth=" + i;
        }
        if (this.isLeapVideo) {
            return str2 + "&selfvideo=1";
        }
        return str2;
    }

    /**
     * Keeps the text after the last dot, so a.b.MainActivity gives MainActivity. The result also
     * serves as the name of the JavaScript interface.
     */
    private String getSimpleClassName(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String[] split = str.split("\\.");
        return (split == null || split.length == 0) ? "" : split[split.length - 1];
    }

    /**
     * Returns null for a null or blank URL and an empty string when nothing matches. The
     * case-insensitive pattern (flag 2) accepts youtube.com and youtube-nocookie.com paths such as
     * /embed/ or /v/, a v= query, and youtu.be short links, and captures the 11 id characters that
     * follow.
     */
    private String extractVideoId(String str) {
        if (str == null || str.trim().length() <= 0) {
            return null;
        }
        Matcher matcher = Pattern.compile("(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})", 2).matcher(str);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    // Reads the start offset of a "t=" parameter such as 1m30s, 90s or 90.
    private int parseStartSeconds(String str) {
        int i;
        int i2;
        try {
            // The markers are tried in order, and the last occurrence of the first one found is
            // used; the time must run to the end of the URL. With both m and s present, 1m30s
            // gives 1*60+30=90. Otherwise a trailing s is stripped (90s gives 90) or an all-digit
            // value is parsed (90 gives 90). Anything else, a ?t= parameter, a null URL or a parse
            // error gives 0.
            for (String str2 : new String[]{"&t=", "#t=", "&#t="}) {
                int lastIndexOf = str.lastIndexOf(str2);
                if (lastIndexOf != -1) {
                    String substring2 = str.substring(str2.length() + lastIndexOf);
                    if (!substring2.contains("m") || !substring2.contains("s")) {
                        int indexOf = substring2.indexOf("s");
                        if (indexOf == substring2.length() - 1) {
                            i2 = Integer.parseInt(substring2.substring(0, substring2.indexOf("s")));
                        } else {
                            i2 = TextUtils.isDigitsOnly(substring2) ? Integer.parseInt(substring2) : 0;
                        }
                        i = 0;
                    } else {
                        i = Integer.parseInt(substring2.substring(0, substring2.indexOf("m")));
                        i2 = Integer.parseInt(substring2.substring(substring2.indexOf("m") + 1, substring2.indexOf("s")));
                    }
                    return (i * 60) + i2;
                }
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Logs exepreview_click_video with the label configId->sourceTag->leap or ->third, for example
     * 12->plan->third.
     */
    private void trackPreviewClick() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.configId);
        sb.append("->");
        sb.append(this.sourceTag);
        sb.append("->");
        sb.append(this.isLeapVideo ? "leap" : "third");
        EventTracker.track(this.activity, "exepreview_click_video", sb.toString());
    }

    /**
     * Drops the callback, then tells the page to stop and clear playback while JavaScript is still
     * enabled, since those commands run as javascript: URLs. The WebView is then detached from its
     * clients, has its cache cleared and is destroyed. A second call finds webView null and only
     * clears the callback.
     */
    public void release() {
        this.callback = null;
        WebView view = this.webView;
        if (view != null) {
            if (this.bridge != null) {
                this.bridge.clearVideo(view);
                this.bridge = null;
            }
            this.webView.stopLoading();
            this.webView.setWebChromeClient(null);
            this.webView.setWebViewClient(null);
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.clearCache(true);
            this.webView.removeAllViews();
            try {
                this.webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.webView = null;
        }
    }

    /**
     * Tries the vnd.youtube: scheme first, which a YouTube app can handle. If starting it throws,
     * it falls back to the watch URL for any browser; a second failure is only printed.
     */
    public void openInYoutube() {
        if (this.activity != null) {
            String extractVideoId = extractVideoId(this.videoUrl);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:" + extractVideoId));
            Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("https://www.youtube.com/watch?v=" + extractVideoId));
            try {
                this.activity.startActivity(intent);
            } catch (Exception unused) {
                try {
                    this.activity.startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing unless the callback, activity and container are all non-null. The new WebView
     * replaces every child of the container and fills it. onLoadSucceeded is called right after
     * loadUrl returns, before the page finishes, so a later page error can still reach the same
     * callback through onLoadFailed. Any exception during setup reports onLoadFailed instead.
     */
    public void loadVideo(ViewGroup viewGroup, int i, final PlayerCallback playerCallback) {
        if (playerCallback != null && this.activity != null && viewGroup != null) {
            this.callback = playerCallback;
            if (!isWebViewSupported()) {
                this.callback.onLoadFailed();
                return;
            }
            // Start time for the pageFinished log.
            final long currentTimeMillis = System.currentTimeMillis();
            EventLogger.log(this.activity, "action_web_video", "web_init");
            try {
                this.webView = new WebView(this.activity);
                this.webView.setBackgroundColor(Color.parseColor("#000000"));
                viewGroup.removeAllViews();
                viewGroup.addView(this.webView, new ViewGroup.LayoutParams(-1, -1));
                this.webView.getSettings().setJavaScriptEnabled(true);
                VideoWebBridge videoWebBridge = new VideoWebBridge();
                this.bridge = videoWebBridge;
                // Page script must use the activity's simple class name as the object name to
                // reach the bridge.
                this.webView.addJavascriptInterface(videoWebBridge, this.activityName);
                this.webView.getSettings().setDefaultTextEncodingName("utf-8");
                if (Build.VERSION.SDK_INT >= 19) {
                    // Mode 1 is LOAD_CACHE_ELSE_NETWORK, so cached resources are used whenever
                    // they are present.
                    this.webView.getSettings().setCacheMode(1);
                }
                // Loads the bundled pauseVideo/webvideo.html asset with the query built from the
                // video URL and screen width.
                this.webView.loadUrl(buildPlayerUrl("file:////android_asset" + File.separator + "pauseVideo" + File.separator + "webvideo.html", i));
                this.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                        if (YoutubeVideoUtil.this.isLeapVideo && YoutubeVideoUtil.this.activity != null) {
                            EventTracker.track(YoutubeVideoUtil.this.activity, "exepreview_youtube_click", YoutubeVideoUtil.this.configId + "->" + YoutubeVideoUtil.this.sourceTag);
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setPackage("com.android.chrome");
                            EventLogger.log(YoutubeVideoUtil.this.activity, "action_web_video", "click_sub");
                            try {
                                YoutubeVideoUtil.this.activity.startActivity(intent);
                            } catch (Exception unused) {
                                try {
                                    intent.setPackage((String) null);
                                    YoutubeVideoUtil.this.activity.startActivity(intent);
                                } catch (Exception unused2) {
                                }
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                        // Fires for any failed resource, not only the main page. Each error marks
                        // this instance failed and reports onLoadFailed.
                        super.onReceivedError(webView, webResourceRequest, webResourceError);
                        if (Build.VERSION.SDK_INT >= 23) {
                            EventLogger.log(YoutubeVideoUtil.this.activity, "action_web_video", "error:" + Build.VERSION.SDK_INT + "::" + webResourceError.getErrorCode() + "::" + webResourceError.getDescription().toString());
                        } else {
                            EventLogger.log(YoutubeVideoUtil.this.activity, "action_web_video", "error:" + Build.VERSION.SDK_INT + "::" + webResourceError.toString());
                        }
                        YoutubeVideoUtil.this.webViewFailed = true;
                        YoutubeVideoUtil.this.callback.onLoadFailed();
                    }

                    @Override
                    public void onPageFinished(WebView webView, String str) {
                        super.onPageFinished(webView, str);
                        // Elapsed time is truncated to whole seconds, so 2500 ms logs
                        // pageFinished:2s.
                        EventLogger.log(YoutubeVideoUtil.this.activity, "action_web_video", "pageFinished:" + ((System.currentTimeMillis() - currentTimeMillis) / 1000) + "s");
                    }
                });
                playerCallback.onLoadSucceeded();
            } catch (Throwable th) {
                th.printStackTrace();
                playerCallback.onLoadFailed();
            }
        }
    }
}
