/*
 * Embeds a WebView in a caller's container and loads a bundled HTML page that plays a preview
 * video, passing the video id, start time, short activity name, package and optional width as
 * query parameters. The constructor settles the video URL first, swapping in a per-id URL from a
 * stored JSON config when one exists, then logs the preview event. loadIntoAt or loadInto creates
 * the WebView; pauseVideo and release then drive the page through javascript: URLs via the private
 * bridge, and release destroys the view. The page calls back into the bridge to log events and to
 * request a simulated centre tap.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdUtils;
import analytics.EventLogger;
import analytics.EventTracker;

/**
 * 在WebView中播放动作预览视频的播放器。
 */
public class WebVideoPlayer {
    /**
     * Reports the outcome of loadIntoAt: onReady fires once setup returns, not when the page
     * finishes, and onError fires on an unsupported device, a thrown setup error or a later
     * WebView load error, so one load can report both.
     */
    public interface PlayerCallback {
        //加载失败
        void onError();

        //加载成功
        void onReady();
    }

    private Activity activity;

    //当前页面activity name
    private String activityName;

    private String packageName;
    //视频url
    private String videoUrl;
    /**
     * Label used only inside analytics event strings, together with configId.
     */
    private String sourceName;
    //是否使用自有视频
    private boolean isOwnVideo = false;
    //webview加载出来的失败
    private boolean loadFailed = false;
    /**
     * Cleared by release; the WebViewClient reads it through the outer instance when an error
     * arrives.
     */
    private PlayerCallback callback;
    private WebView webView;
    /**
     * Registered with the page under activityName, so the page must call the bridge by that name.
     */
    private JsBridge jsBridge;

    /**
     * Key into the own-video config and the first part of every analytics label.
     */
    private int configId;

    /**
     * The own-video lookup must run before trackPreview, because isOwnVideo decides whether the
     * event is labelled acme or third.
     */
    public WebVideoPlayer(Activity activity, int id, String videoUrl, String sourceName) {
        this.activity = activity;
        // Keeps only the part after the last dot, e.g. ui.MainActivity becomes MainActivity; the
        // same value names the JavaScript interface.
        this.activityName = lastSegment(activity.getLocalClassName());
        this.packageName = activity.getPackageName();
        this.videoUrl = videoUrl;
        this.configId = id;
        this.sourceName = sourceName;
        loadFailed = false;
        //是否替换为自有视频
        String ownVideoUrl = getOwnVideoUrl(activity, id);
        if (!TextUtils.isEmpty(ownVideoUrl)) {
            this.videoUrl = ownVideoUrl;
            isOwnVideo = true;
        }
        trackPreview();
    }

    /**
     * Delivers a synthetic DOWN then UP at one point, 90 ms apart in event time, straight to the
     * view's onTouchEvent; a zero or negative coordinate, as from a view with no size yet, skips
     * the tap.
     */
    private static void simulateTouch(View view, float x, float y) {
        if (view == null) return;
        if (x <= 0 || y <= 0) return;
        long downTime = SystemClock.uptimeMillis();
        MotionEvent evt = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        view.onTouchEvent(evt);
        MotionEvent evt2 = MotionEvent.obtain(downTime, downTime + 90, MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(evt2);
        // Events from obtain come from a shared pool, so both are recycled only after they were
        // dispatched.
        evt.recycle();
        evt2.recycle();
    }

    /**
     * 根据id获取对应的自有视频网址
     * 如果没有，则直接返回空字符串
     */
    public static String getOwnVideoUrl(Context context, int id) {
        // The config is a JSON object keyed by the id as text, e.g. id 12 reads key "12"; an empty
        // stored value, a missing key or malformed JSON all give an empty string, which the
        // constructor treats as no replacement.
        String json = AdUtils.getString(context, "leapvideo_config", "");
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("" + id)) {
                return jsonObject.getString("" + id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Values are appended without encoding. Example: a URL containing &t=2m20s, width 1080 and an
     * own video gives
     * ...?videoid=<id>&activityname=MainActivity&devicetype=1&gotime=140&pkg=<package>&screenwidth=1080&selfvideo=1.
     * The id and time come from videoUrl after any own-video swap.
     */
    private String buildUrl(String pageUrl, int screenwidth) {
        String url = pageUrl + "?videoid=" + extractVideoId(videoUrl);
        url += "&activityname=" + activityName;
        // 页面打开的设备平台
        url += "&devicetype=1";
        int gotime = parseStartSeconds(videoUrl);
        url += "&gotime=" + gotime;
        url += "&pkg=" + packageName;
        // Width 0, which loadInto passes, leaves the parameter out.
        if (screenwidth > 0) {
            url += "&screenwidth=" + screenwidth;
        }
        if (isOwnVideo) {
            //告诉页面是自有视频
            url += "&selfvideo=1";
        }
        return url;
    }

    private String lastSegment(String sourceName) {
        if (TextUtils.isEmpty(sourceName)) return "";
        String[] names = sourceName.split("\\.");
        if (names == null || names.length == 0) {
            return "";
        } else {
            return names[names.length - 1];
        }
    }

    /**
     * 提取video url 里面的video ID
     */
    private String extractVideoId(String videoUrl) {
        // Null or blank input gives null, while a non-blank URL that doesn't match gives an empty
        // string.
        if (videoUrl == null || videoUrl.trim().length() <= 0)
            return null;
        // Covers watch, embed, v/, e/, nocookie and short-link forms without regard to case, and
        // captures the 11 characters of letters, digits, underscore or hyphen that follow.
        String pattern = "(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})";
        Pattern compiledPattern = Pattern.compile(pattern,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(videoUrl);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * 从视频url里面t=后面数字获取跳转时间
     */
    private int parseStartSeconds(String url) {
        // Any parse failure, including a null url, lands in the catch and yields 0.
        try {
            // Markers are tried in this order and the first one present decides the result; within
            // a marker the last occurrence is used.
            String[] points = {"&t=", "#t=", "&#t="};
            int minutes = 0;
            int seconds = 0;
            for (String point : points) {
                int tmp = url.lastIndexOf(point);
                if (tmp != -1) {
                    //例如 &t=2m20s
                    String  minuteAndSeconds = url.substring(tmp + point.length());
                    // Example: &t=2m20s leaves the tail 2m20s, so minutes 2 and seconds 20 give
                    // 140; trailing text such as &x=1 after the s is ignored because only the text
                    // up to the first s is read.
                    if (minuteAndSeconds.contains("m") && minuteAndSeconds.contains("s")) {
                        minutes = Integer.parseInt(minuteAndSeconds.substring(0, minuteAndSeconds.indexOf("m")));
                        seconds = Integer.parseInt(minuteAndSeconds.substring(minuteAndSeconds.indexOf("m") + 1, minuteAndSeconds.indexOf("s")));
                    } else if (minuteAndSeconds.indexOf("s") == minuteAndSeconds.length() - 1) {
                        seconds = Integer.parseInt(minuteAndSeconds.substring(0, minuteAndSeconds.indexOf("s")));
                    } else if (TextUtils.isDigitsOnly(minuteAndSeconds)) {
                        seconds = Integer.parseInt(minuteAndSeconds);
                    }
                    return minutes * 60 + seconds;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 视频区域的调起事件
     * id->sourceName->type
     * type：acme or  third
     */
    private void trackPreview() {
        // Label example: id 12 with an own video gives 12-><sourceName>->acme.
        EventTracker.trackEvent(activity, "exepreview_click_video", configId + "->" + sourceName
                + "->" + (isOwnVideo ? "acme" : "third"));
    }

    /**
     * A second call only clears the callback, since webView is null after the first.
     */
    public void release() {
        callback = null;
        if (webView != null) {
            if (jsBridge != null) {
                jsBridge.clearVideo(webView);
                jsBridge = null;
            }
            // Clients are detached and JavaScript turned off before destroy; an exception from
            // destroy is printed and swallowed so webView is still nulled.
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView = null;
        }
    }

    /**
     * 在ViewGroup中添加webview并加载视频页面
     */
    public void loadIntoAt(ViewGroup videoContainer, int screenwidth, PlayerCallback callback) {
        // Returns without any callback when the callback, activity or container is missing.
        if (callback == null || activity == null || videoContainer == null) return;
        this.callback = callback;
        // Below Lollipop or after an earlier load error, reports onError and creates no view.
        if (!isWebViewSupported()) {
            this.callback.onError();
            return;
        }
        //从init开始计时
        final long startTime = System.currentTimeMillis();
        // startTime is taken before this log, and onPageFinished reports whole seconds, e.g. 2700
        // ms logs pageFinished:2s.
        EventLogger.logEvent(activity, "action_web_video", "web_init");
        try {
            webView = new WebView(activity);
            webView.setBackgroundColor(Color.parseColor("#000000"));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Earlier children, including a previous WebView, are removed so the new one fills the
            // container alone.
            videoContainer.removeAllViews();
            videoContainer.addView(webView, layoutParams);

            webView.getSettings().setJavaScriptEnabled(true);
            jsBridge = new JsBridge();
            // Only the methods marked JavascriptInterface, analogPlayVideo and gareport, are
            // callable from the page.
            webView.addJavascriptInterface(jsBridge, activityName);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            if (Build.VERSION.SDK_INT >= 19) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            String webPageUrl = "file:////android_asset" + File
                    .separator + "pauseVideo" + File.separator + "webvideo.html";
            webView.loadUrl(buildUrl(webPageUrl, screenwidth));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    long endTime = System.currentTimeMillis();
                    EventLogger.logEvent(activity, "action_web_video", "pageFinished:" + (endTime - startTime) / 1000 + "s");
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    String errorinfo = "";
                    int sdk = Build.VERSION.SDK_INT;
                    // getErrorCode and getDescription need API 23; older versions log the error
                    // object's toString.
                    if (sdk >= Build.VERSION_CODES.M) {
                        errorinfo += "error:" + sdk + "::" + error.getErrorCode() + "::" + error.getDescription().toString();
                    } else {
                        errorinfo += "error:" + sdk + "::" + error.toString();
                    }
                    EventLogger.logEvent(activity, "action_web_video", errorinfo);

                    // Marks the player failed so isWebViewSupported turns false for any later
                    // load.
                    loadFailed = true;
                    WebVideoPlayer.this.callback.onError();
                }

                // Returning true blocks every navigation out of the page. For an own video the URL
                // opens externally, first in the fixed browser package, then with any handling app
                // if that throws, and a second failure is ignored; for other videos nothing opens.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //仅处理自有视频页面的点击事件。
                    if (isOwnVideo && activity != null) {
                        EventTracker.trackEvent(activity, "exepreview_youtube_click", configId + "->" + sourceName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.android.chrome");
                        EventLogger.logEvent(activity, "action_web_video", "click_sub");
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            try {
                                intent.setPackage(null);
                                activity.startActivity(intent);
                            } catch (Exception e1) {
                            }
                        }
                    }
                    return true;
                }
            });
            this.callback.onReady();
        } catch (Throwable t) {
            t.printStackTrace();
            this.callback.onError();
        }
    }

    /**
     * Same as loadIntoAt with width 0, which leaves screenwidth out of the page URL.
     */
    public void loadInto(ViewGroup videoContainer, PlayerCallback callback) {
        loadIntoAt(videoContainer, 0, callback);
    }

    /**
     * Requires Lollipop or later and no earlier load error; loadIntoAt checks this before building
     * a view.
     */
    public boolean isWebViewSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !loadFailed;
    }

    /**
     * call the pauseVideo() method in web page
     */
    public void pauseVideo() {
        // Does nothing before loadIntoAt or after release.
        if (jsBridge != null && webView != null) {
            jsBridge.pauseScript(webView);
        }
    }

    //与网页视频播放器交互的JS桥
    private class JsBridge {
        /**
         * A javascript: URL runs the named function inside the loaded page, here stopVideo.
         */
        private void stopVideoScript(WebView webView) {
            if (webView != null) {
                final String js = "javascript:stopVideo()";
                webView.loadUrl(js);
            }
        }

        /**
         * Stops playback first, then clears it; release calls this before destroying the view.
         */
        public void clearVideo(WebView webView) {
            if (webView != null) {
                stopVideoScript(webView);
                final String js = "javascript:clearVideo()";
                webView.loadUrl(js);
            }
        }

        /**
         * The page calls this on a WebView background thread, not the main thread, so the tap is
         * posted to the view and delayed 1200 ms; the Runnable rechecks the field because release
         * may have nulled it meanwhile.
         */
        @JavascriptInterface
        public void analogPlayVideo() {
            //检测到PlayVideo 之后 1.2s后模拟点击屏幕正中
            if (webView != null) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (webView != null) {
                                // Taps the centre, e.g. a 1080x600 view gets (540, 300); a view
                                // with no size gives zeros, which simulateTouch skips.
                                simulateTouch(webView,
                                        webView.getWidth() / 2, webView.getHeight() / 2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1200);
            }
        }

        public void pauseScript(WebView webView) {
            if (webView != null) {
                final String js = "javascript:pauseVideo()";
                webView.loadUrl(js);
            }
        }

        /**
         * Logs the last three page strings, in order, as category, action and label under one
         * event.
         */
        @JavascriptInterface
        public void gareport(String event, String html, String fixDeviceType,
                             String ostype) {
            if (activity != null) {
                String[] k = new String[]{"t_category", "t_action", "t_label"};
                String[] v = new String[]{html, fixDeviceType, ostype};
                EventLogger.logEventWithParams(activity, "action_webvideo", k, v);
            }
        }
    }

    /**
     * Tries the vnd.youtube scheme first so an installed app can take it, then the https watch
     * page; if both throw, the exception is printed and nothing opens.
     */
    public void openInYoutube() {
        if (activity == null) return;
        final String video_id = extractVideoId(videoUrl);
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + video_id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v=" + video_id));
        try {
            activity.startActivity(appIntent);
        } catch (Exception ex) {
            try {
                activity.startActivity(webIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
