/*
 * Base activity that fixes a setup order for subclasses: onCreate sets the layout, the toolbar and
 * the ad switch, then calls initViews, initData and initListeners in that order. A private stopped
 * flag is set after the state is saved or the activity stops, and cleared again in onStart and
 * onResume; while it is set, back presses and key events are swallowed. A single banner ad manager
 * is created lazily from onResume and is paused, resumed and destroyed along with the activity.
 * Slow first loads are reported through TrackUtils using startTime and timeTrace.
 */
package com.cylalor.thirtydaylib.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaldadex.workout.commonutils.context.ContextWrapperUtils;
import com.google.ads.ADRequestList;
import com.zj.lib.tts.TTSEngineManager;
import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.ads.BannerAdListener;
import com.cylalor.thirtydaylib.ads.state.AdFreeState;
import com.cylalor.thirtydaylib.common.AdPlacements;
import com.cylalor.thirtydaylib.utils.ActivityHelper;
import com.cylalor.thirtydaylib.utils.AdUtils;
import com.cylalor.thirtydaylib.utils.TrackUtils;
import com.obrobex.firebase_analytics.FirebaseEventLogger;

import logutil.core.printer.Logger;

public abstract class BaseActivity extends AppCompatActivity {

  protected Toolbar toolbar;
  public LinearLayout adLayout;
  protected com.obrobex.baseadlib.ads.banner.BannerAd adManager;
  /**
   * True from onSaveInstanceState or onStop until the next onStart or onResume; while true,
   * onBackPressed and onKeyDown ignore input.
   */
  private boolean stopped;
  /**
   * Cleared by narrow screens or by the ad provider's limit callback; once false, loadBannerAd
   * returns at its first check for the rest of this instance's life.
   */
  public boolean adEnabled = true;
  public StringBuffer timeTrace = new StringBuffer();
  /**
   * Set in onCreate and reset to 0 after one slow-load report, so at most one report is sent per
   * instance.
   */
  public long startTime = 0;
  protected String pageName = "";

  public abstract int getLayoutId();

  public abstract void initViews();

  public abstract void initData();

  public abstract void initListeners();

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
  }

  public void onTrack(String name) {

  }

  @Override public void onBackPressed() {
    if (!stopped) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Registered before anything else and removed in onDestroy, so ActivityHelper holds this
    // activity for its whole lifetime.
    ActivityHelper.addActivity(this);
    //设置pageName(避免空指针)
    if ((pageName = getPageName()) == null) {
      pageName = "";
    }
    super.onCreate(savedInstanceState);
    startTime = System.currentTimeMillis();
    try {
      com.cylalor.thirtydaylib.common.PageTracker.getInstance().currentPage = this.getClass().getSimpleName();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The layout must be set before the toolbar lookup and initViews, since both look up views in
    // it.
    setContentView(getLayoutId());

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
    }

    // 窗口宽度不超过320，不显示广告
    if (getWindowManager().getDefaultDisplay().getWidth() <= 320) {
      adEnabled = false;
    }

    // 初始化界面控件
    initViews();

    // 初始化数据
    initData();

    // 初始化监听器
    initListeners();

    stopped = false;

    com.obrobex.baseadlib.log.AdLogger.getInstance().log(this, getPageName() + " onCreate");
  }


  @Override protected void onDestroy() {
    ActivityHelper.removeActivity(this);

    // Nulled after destroy so a later loadBannerAd call would build a new manager instead of
    // reusing a destroyed one.
    if (adManager != null) {
      adManager.destroy(this);
      adManager = null;
    }

    super.onDestroy();
    com.obrobex.baseadlib.log.AdLogger.getInstance().log(this, getPageName() + " onDestroy");
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (!stopped) {
      return super.onKeyDown(keyCode, event);
    }
    // Returning true consumes the key event, so nothing else handles it while stopped.
    return true;
  }

  @Override
  protected void onPause() {
    if (adManager != null) {
      adManager.pause();
    }
    super.onPause();
    com.obrobex.baseadlib.log.AdLogger.getInstance().log(this, getPageName() + " onPause");
  }

  @Override
  protected void onResume() {
    // Loading comes before resume, so on the first onResume a freshly created banner is resumed
    // right away.
    loadBannerAd();

    if (adManager != null) {
      adManager.resume();
    }
    super.onResume();

    stopped = false;
    // Example: with onCreate at t=0 and onResume at 3500 ms, the trace is sent and startTime
    // becomes 0. A resume at 2000 ms sends nothing, but a later resume more than 3000 ms after
    // onCreate still reports, because startTime is only reset after a report.
    if (startTime > 0 && System.currentTimeMillis() - startTime > 3000) {
      startTime = 0;
      TrackUtils.trackEvent(this, "耗时检查", "界面加载",
          timeTrace.toString());
      Log.e("GA", timeTrace.toString());
    }
    com.obrobex.baseadlib.log.AdLogger.getInstance().log(this, getPageName() + " onResume");
  }

  public abstract String getPageName();

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      stopped = true;
    }

  }

  @Override
  protected void onStart() {
    super.onStart();
    stopped = false;
    try {
      FirebaseEventLogger.logScreen(this, this.getClass().getSimpleName());
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    stopped = true;
  }


  /**
   * Each gate below returns silently, in order: the ad switch, ad-free state, app config, TTS
   * readiness and the presence of an ad_layout view. The manager is built only when none exists
   * yet, so repeated onResume calls do not start new loads.
   */
  public void loadBannerAd() {
    //不显示广告
    if (!adEnabled) {
      return;
    }

    // 已免除广告时不显示
    if (AdFreeState.isAdFree()) {
      return;
    }
    // 配置为不显示广告
    if (!com.cylalor.thirtydaylib.AppConfig.getInstance(getApplicationContext()).showAds) {
      return;
    }

    if (!TTSEngineManager.getInstance().isReady(this)) {
      return;
    }

    adLayout = (LinearLayout) findViewById(R.id.ad_layout);
    if (adLayout == null) {
      return;
    }

    if (adManager == null) {
      ADRequestList mADRequestList = new ADRequestList(new BannerAdListener() {
        @Override
        public void onAdLoad(Context activity, View view) {
          Logger.tag("global_banner").d("onAdLoad=" + view);
          // Any earlier banner view is removed first, so the container holds only the latest
          // loaded view.
          if (view != null && adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);
            adLayout.removeAllViews();
            adLayout.addView(view);
          }
        }

        @Override
        public void onAdLoadFailed(Context activity, com.obrobex.baseadlib.ads.AdError errorCode) {
          Logger.tag("global_banner").d("onAdLoadFailed message=" + errorCode);
        }

        @Override
        public void onLimitAd(Context activity) {
          Logger.tag("global_banner").d("onLimitAd");
          // Clearing adEnabled stops loadBannerAd at its first check. The manager is destroyed but
          // not nulled, and destroy runs only when the given context is an Activity.
          adEnabled = false;
          if (adLayout != null) {
            adLayout.removeAllViews();
          }
          if (activity instanceof Activity) {
            adManager.destroy((Activity) activity);
          }
        }
      });

      adManager = new com.obrobex.baseadlib.ads.banner.BannerAd();
      // The request list is configured before load is given it.
      AdUtils.setupBannerAds(this, mADRequestList);
      adManager.load(this, mADRequestList, AdPlacements.bannerConfig);
    }
  }
}
