/*
 * Abstract base activity that fixes the setup order for subclasses and manages a per-activity
 * banner ad. onCreate applies the layout and toolbar, then calls initViews, initListeners and
 * initData in that order. onResume loads the banner behind several gates, and onPause and
 * onDestroy forward to it. A stopped flag makes back and key presses be swallowed between saving
 * state and the next start or resume. onStop and onSaveInstanceState set that flag; onCreate,
 * onStart and onResume clear it. Lifecycle steps are also written to an ad log.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ads2.AdRequest;

import analytics.EventTracker;

import app.bannerads.LimitedAdListener;

import ids.ActivityIds;
import app.ids.TrainingManager;

import app.logging.AdLogger;

import adbase.AdError2;

import adholder.BannerAdHolder;

import logging.Logger;

import app.promo.AdConfig;
import analytics.EventLogger;
import app.promo.ViewUtils;

import workout.UserSettings;
import workout.WorkoutConfig;

import adgate.AdGate;

import language.LanguageStore;

import com.zj.lib.tts.TtsManager;

import app.login.LoginManager2;
import com.zj.lib.tts.TtsManager2;

public abstract class BaseActivity extends AppCompatActivity {
   /**
    * Looked up on each banner load; stays null when the layout has no container with that id.
    */
   public LinearLayout bannerContainer;
   protected BannerAdHolder bannerAd;
   /**
    * Turned off for screens 320 px wide or narrower and once the ad limit is reached; loadBannerAd
    * does nothing while it is false.
    */
   public boolean bannerEnabled = true;
   public boolean flagUnused = false;
   /**
    * Set in onCreate and reset to 0 once the slow-load report is sent, so the report goes out at
    * most once per activity.
    */
   public long startTime = 0L;
   private boolean stopped;
   /**
    * Accumulated timing text; onResume sends its contents in the slow-load report.
    */
   public StringBuffer timingLog = new StringBuffer();
   protected Toolbar toolbar;
   protected String pageName = "";

   /**
    * Loads only when the banner is enabled, ads are not disabled, sound is on in the training
    * settings and TTS is ready. If any check fails, the next onResume tries again. The holder is
    * created once, so later calls stop at the null check.
    */
   public void loadBannerAd() {
      if (this.bannerEnabled) {
         if (!AdGate.INSTANCE.isDisabled()) {
            if (TrainingManager.getInstance(this.getApplicationContext()).soundEnabled) {
               if (TtsManager.getInstance().isReady(this)) {
                  this.bannerContainer = (LinearLayout)this.findViewById(ActivityIds.BANNER_CONTAINER);
                  if (this.bannerContainer == null) {
                     return;
                  }

                  if (this.bannerAd == null) {
                     AdRequest request = new AdRequest(
                        new LimitedAdListener() {
                           @Override
                           public void onAdLoaded(Context context, View view) {
                              Logger.tag("global_banner").d("onAdLoad=" + view);
                              // Replaces any earlier ad view, so the container holds at most one.
                              if (view != null && BaseActivity.this.bannerContainer != null) {
                                 BaseActivity.this.bannerContainer.setVisibility(View.VISIBLE);
                                 BaseActivity.this.bannerContainer.removeAllViews();
                                 BaseActivity.this.bannerContainer.addView(view);
                              }
                           }

                           @Override
                           public void onAdFailed(Context context, AdError2 error) {
                              Logger.tag("global_banner").d("onAdLoadFailed message=" + error);
                           }

                           @Override
                           public void onLimitReached(Context context) {
                              Logger.tag("global_banner").d("onLimitAd");
                              BaseActivity owner = BaseActivity.this;
                              owner.bannerEnabled = false;
                              if (owner.bannerContainer != null) {
                                 BaseActivity.this.bannerContainer.removeAllViews();
                              }

                              if (context instanceof Activity) {
                                 BaseActivity.this.bannerAd.destroy((Activity)context);
                              }
                           }
                        }
                     );
                     this.bannerAd = new BannerAdHolder();
                     // The request passes through AdConfig.addSecondaryAds before loading, and the
                     // debug flag comes from WorkoutConfig.
                     this.bannerAd.load(this, AdConfig.addSecondaryAds(this, request), WorkoutConfig.debugMode);
                  }
               }
            }
         }
      }
   }

   /**
    * Wrapping before super makes this activity's resources use the locale from LanguageStore.
    */
   protected void attachBaseContext(Context context) {
      super.attachBaseContext(LanguageStore.applyLocale(context));
   }

   public abstract int getLayoutId();

   public abstract String getPageName();

   public abstract void initData();

   public abstract void initListeners();

   public abstract void initViews();

   /**
    * Ignored while stopped: state is already saved, and a fragment change at that point would
    * throw IllegalStateException.
    */
   public void onBackPressed() {
      if (!this.stopped) {
         super.onBackPressed();
      }
   }

   protected void onCreate(Bundle savedInstanceState) {
      // Registered before super.onCreate and unregistered in onDestroy.
      ViewUtils.register(this);
      // A null page name becomes empty, so the field is never null.
      this.pageName = this.getPageName();
      if (this.pageName == null) {
         this.pageName = "";
      }

      super.onCreate(savedInstanceState);
      this.startTime = System.currentTimeMillis();

      try {
         UserSettings.getInstance().currentPage = this.getClass().getSimpleName();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The subclass hooks run after setContentView and the toolbar, so findViewById works in
      // initViews; initData runs last.
      this.setContentView(this.getLayoutId());
      this.toolbar = this.findViewById(ActivityIds.TOOLBAR);
      Toolbar toolbar = this.toolbar;
      if (toolbar != null) {
         this.setSupportActionBar(toolbar);
      }

      // The display width is in pixels; 320 or less disables the banner for this activity.
      if (this.getWindowManager().getDefaultDisplay().getWidth() <= 320) {
         this.bannerEnabled = false;
      }

      this.initViews();
      this.initListeners();
      this.initData();
      this.stopped = false;
      AdLogger.getInstance().log(this, this.getPageName() + " onCreate");
   }

   protected void onDestroy() {
      ViewUtils.unregister(this);
      // Destroyed before super.onDestroy and then nulled, so no later call reaches it.
      if (this.bannerAd != null) {
         this.bannerAd.destroy(this);
         this.bannerAd = null;
      }

      super.onDestroy();
      AdLogger.getInstance().log(this, this.getPageName() + " onDestroy");
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Returning true consumes every key while stopped.
      return this.stopped ? true : super.onKeyDown(keyCode, event);
   }

   public void onPageEvent(String event) {
   }

   protected void onPause() {
      if (this.bannerAd != null) {
         this.bannerAd.pause();
      }

      super.onPause();
      AdLogger.getInstance().log(this, this.getPageName() + " onPause");
   }

   protected void onResume() {
      // Runs on every resume, so a banner skipped by its gates earlier can still load later.
      this.loadBannerAd();
      if (this.bannerAd != null) {
         this.bannerAd.resume();
      }

      super.onResume();
      this.stopped = false;
      // Reports only when more than 3000 ms have passed since onCreate. Example: resumed 4000 ms
      // after creation, the report is sent and startTime becomes 0. Resumed after 1000 ms, nothing
      // is sent, and a later resume past 3000 ms still reports.
      if (this.startTime > 0L && System.currentTimeMillis() - this.startTime > 3000L) {
         this.startTime = 0L;
         EventLogger.logEvent(this, "耗时检查", "界面加载", this.timingLog.toString());
         Log.e("GA", this.timingLog.toString());
      }

      AdLogger.getInstance().log(this, this.getPageName() + " onResume");
   }

   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // From API 11 on, saving state also counts as stopped, which blocks back and key handling
      // until onStart or onResume.
      if (Build.VERSION.SDK_INT >= 11) {
         this.stopped = true;
      }
   }

   protected void onStart() {
      super.onStart();
      this.stopped = false;

      try {
         // Both Exception and Error from screen tracking are caught, so the activity still starts.
         EventTracker.trackScreen(this, this.getClass().getSimpleName());
      } catch (Exception e) {
         e.printStackTrace();
      } catch (Error e) {
         e.printStackTrace();
      }
   }

   protected void onStop() {
      super.onStop();
      this.stopped = true;
   }

   /**
    * Results of TtsManager2's voice-data checks (CHECK_TTS_DATA, request codes 1002 and 1003) go
    * back to it, so the voice config and default-engine walk finish; other codes are ignored there.
    */
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      TtsManager2.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
      // Every result is also passed to LoginManager2, after the TTS check.
      LoginManager2.INSTANCE.onActivityResult(requestCode, resultCode, data);
   }

   /** Shows the title in the toolbar (the action bar set up in onCreate). */
   public void setToolbarTitle(String title) {
      this.setTitle(title);
   }
}
