/*
 * A WebViewClient for an embedded video page that logs load timing and errors to analytics under
 * the shared state's tag. On a load error it marks the state as failed and notifies its listener.
 * It returns true from shouldOverrideUrlLoading, so it blocks every navigation away from the page.
 */
package fat.burnning.plank.fitness.loseweight.utils;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrobex.firebase_analytics.AnalyticsLogger;

class YoutubeVideoUtil$1 extends WebViewClient {
   final long startTime;
   YoutubeVideoState state;

   YoutubeVideoUtil$1(YoutubeVideoState state, long startTime) {
      super();
      this.state = state;
      this.startTime = startTime;
   }

   @Override
   public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // The elapsed time since startTime is integer-divided into whole seconds, so 2500 ms logs
      // "pageFinished:2s".
      AnalyticsLogger.logEvent(this.state.tag, "action_web_video", "pageFinished:" + (System.currentTimeMillis() - this.startTime) / 1000L + "s");
   }

   @Override
   public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      // On API 23 and above the error code and description are logged; below that, the error's
      // toString is logged instead.
      if (Build.VERSION.SDK_INT >= 23) {
         AnalyticsLogger.logEvent(this.state.tag, "action_web_video", "error:" + Build.VERSION.SDK_INT + "::" + error.getErrorCode() + "::" + error.getDescription().toString());
      } else {
         AnalyticsLogger.logEvent(this.state.tag, "action_web_video", "error:" + Build.VERSION.SDK_INT + "::" + error.toString());
      }

      // The flag is set before the listener runs, so the callback already sees hasError as true.
      this.state.hasError = true;
      this.state.listener.onError();
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      return true;
   }
}
