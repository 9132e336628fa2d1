/*
 * Manages the splash full-screen ad as a lazily created singleton and reads splash timing and
 * on/off settings from stored JSON config. Config is parsed on demand: each getter parses when its
 * field still holds its unset marker, which is -1 for the flags and 0 for stopTime. loadAd always
 * replaces the current ad, and its callbacks set loadTime and drive the public StateListener.
 * showAd applies the same ad-free, validity, adShown and debug-placement checks as
 * FullScreenAdManager. FullAdHelper and FullScreenAdManager both consult isAdValid here, so a
 * valid splash ad takes precedence over the other full-screen ad.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import logging.Logger;

import org.json.JSONObject;

import app.ads2.FullAdListener;
import app.bannerads.BooleanListener;
import app.bannerads.StateListener;
import app.promo.AdConfig;
import app.promo.PrefsStore;
import adbase.AdError2;
import ads2.AdRequest;
import analytics.EventLogger;
import ads.AdUtils;
import debug.DebugPrefs;
import fullads.FullScreenAd;
import mediation.FullAdMediation;
import adgate.AdGate;
import workout.WorkoutConfig;

public class SplashAdManager {
	private static SplashAdManager instance;
	private FullScreenAd ad;
	private long loadTime;
	private boolean adShown;

	/** 广告后台开关配置 */
	private int showAdFlag = -1;
	/** 闪屏时间配置 */
	private int stopTime = 0;
	/** 启动闪屏开关配置 */
	private int showSplashFlag = -1;
	public StateListener listener;

	private SplashAdManager() {
		adShown = false;
	}

	public static SplashAdManager getInstance() {
		if (instance == null) {
			instance = new SplashAdManager();
		}
		return instance;
	}

	/**
	 * Returns the splashAd object of the stored ad config as a JSON string. It returns the empty
	 * string when the config is empty, cannot be parsed or lacks that key, since getJSONObject
	 * throws on a missing key.
	 */
	private String readSplashConfig(Context mContext) {
		String json = AdUtils.getAdConfigJson(mContext);
		if (!json.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONObject splashObj = jsonObject.getJSONObject("splashAd");
				return splashObj.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 把json对象转为类对象。
	 */
	private void parseConfig(Context mContext) {
		try {
			// Set before parsing, so a missing or broken config still leaves 3500, and getStopTime
			// then has no reason to parse again.
			stopTime = 3500;

			String splashData = readSplashConfig(mContext);
			if (!TextUtils.isEmpty(splashData)) {

				JSONObject jsonObject = new JSONObject(splashData);

				stopTime = jsonObject.optInt("splash_stop_time", 3500);
				// The flags change only when a splash config exists; otherwise they stay at -1 and
				// the next enable check parses again. A config that lacks the key yields 0.
				showAdFlag = jsonObject.optInt("show_ad", 0);
				showSplashFlag = jsonObject.optInt("show_splash", 0);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void destroyAd(Activity context) {
		try {
			Logger.tag("TdSplashAdManager").log("广告销毁");
			if (this.ad != null) {
				ad.destroy(context);
				ad = null;
			}
			adShown = false;
			loadTime = 0;
			listener = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 闪屏时间配置
	 */
	public int getSplashLimitTime(Context mContext) {
		// The limit defaults to 10 seconds. Example: {"splash_stop_limit":5} gives 5000 ms, while
		// a zero or negative limit falls back to 10 and gives 10000.
		int time = 10;
		boolean enable_limit = true;
		String splashConfig = AdUtils.getString(mContext, "splash_start_config",
				"");
		if (!TextUtils.isEmpty(splashConfig)) {
			try {
				JSONObject jsonObject = new JSONObject(splashConfig);
				enable_limit = jsonObject.optBoolean("splash_stop_limit_enable",
						true);

				time = jsonObject.optInt("splash_stop_limit", 10);
				if (time <= 0) {
					time = 10;
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		// Only when the limit is explicitly disabled does the result come from splash_stop_time in
		// the splashAd config instead. That value is already in milliseconds and defaults to 3500.
		if (enable_limit) {

			time = time * 1000;
			return time;
		}
		if (stopTime == 0) {
			parseConfig(mContext);
		}
		return stopTime;
	}

	public int getStopTime(Context mContext) {
		if (stopTime == 0) {
			parseConfig(mContext);
		}
		return stopTime;
	}

	public boolean isAdValid(Activity context) {
		if (this.ad != null && ad.isLoaded()) {
			if (System.currentTimeMillis() - loadTime > AdConfig
					.getAdExpiredTime(context)) {
				Logger.tag("TdSplashAdManager").log("上次加载的广告过期,销毁");
				destroyAd(context);
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 闪屏广告
	 */
	public boolean isAdShowEnabled(Context mContext) {
		if (showAdFlag == -1) {
			parseConfig(mContext);
		}

		// Only a configured value of 1 disables the ad; -1 (no config) and 0 both enable it.
		return (showAdFlag != 1);
	}

	/**
	 * 启动闪屏
	 */
	public boolean isSplashShowEnabled(Context mContext) {
		if (showSplashFlag == -1) {
			parseConfig(mContext);
		}
		return (showSplashFlag != 1);
	}

	public void loadAd(final Activity context) {
		if (context == null) {
			Logger.tag("TdSplashAdManager").log("context is null");
			return;
		}
		if (AdGate.INSTANCE.isAdFree() ) {
			Logger.tag("TdSplashAdManager").log("已经开通广告付费,无需加载广告");
			return;
		}
		// No "already loaded" check is made here; calling this destroys any current ad and
		// replaces it.
		if (this.ad != null) {
			ad.destroy(context);
			ad = null;
		}
		final FullScreenAd requestAd = new FullScreenAd();
		AdRequest adRequest = new AdRequest(new FullAdListener() {
			@Override
			public void onAdLoaded(Context context) {
				loadTime = System.currentTimeMillis();
				Logger.tag("TdSplashAdManager").log("广告加载成功");
				if (listener != null) {
					listener.onHide();
				}
			}

			@Override
			public void onAdClosed(Context adContext) {
				Logger.tag("TdSplashAdManager").log("广告关闭");
				if (listener != null) {
					listener.onShow();
				}
				// The identity check keeps a close from a replaced ad from destroying the current
				// one. destroyAd also clears listener right after onShow.
				if (SplashAdManager.this.ad == requestAd) {
					destroyAd(context);
				}
			}

			@Override
			public void onAdClicked(Context context) {

			}

			@Override
			public void onAdLoadFailed(Context adContext, AdError2 error) {
				Logger.tag("TdSplashAdManager").log("广告加载失败 :" + error);
				// Unlike FullScreenAdManager, a failed load here reports onHide, the same call
				// made on a successful load.
				if (listener != null) {
					listener.onHide();
				}
				if (SplashAdManager.this.ad == requestAd) {
					destroyAd(context);
				}
			}

		});
		Logger.tag("TdSplashAdManager").log("开始加载广告");
		this.ad = requestAd;
		ad.load(context, AdConfig.addThirdAdsWithFlag(context, adRequest),
				WorkoutConfig.debugMode);
	}

	public void setListener(StateListener stateListener) {
		this.listener = stateListener;
	}

	public void showAd(final Activity activity, final String placementId, final BooleanListener callback) {
		if (activity == null) {
			Logger.tag("TdSplashAdManager").log("context is null,展示失败");
			if (callback != null) {
				callback.onToggle(false);
			}
			return;
		}
		if (AdGate.INSTANCE.isAdFree() ) {
			Logger.tag("TdSplashAdManager").log("已经开通广告付费,无需显示广告");
			if (callback != null) {
				callback.onToggle(false);
			}
			return;
		}
		if (!isAdValid(activity)) {
			Logger.tag("TdSplashAdManager").log("广告不存在或者过期,展示失败");
			if (callback != null) {
				callback.onToggle(false);
			}
			return;
		}
		if (adShown) {
			Logger.tag("TdSplashAdManager").log("广告已经展示过无需再展示");
			if (callback != null) {
				callback.onToggle(false);
			}
			destroyAd(activity);
			return;
		}
		
		if (DebugPrefs.isDebugEnabled(activity) && !PrefsStore.getBoolean2(activity, placementId, true)) {
			if (callback != null) {
				callback.onToggle(false);
			}
			Logger.tag("TdSplashAdManager").log("debug中设置'"+FullAdHelper.getPlacementName(placementId)+"'位置不展示");

			return;
		}

		ad.show(activity, new FullAdMediation.ShowListener() {

			@Override
			public void onShowResult(boolean success) {
				EventLogger.logEvent(activity, "TdSplashAdManager",
						placementId + ",success=" + success);
				if (success) {
					Logger.tag("TdSplashAdManager").log("广告展示成功");
					// Zeroing loadTime lets isAdValid treat the shown ad as expired, and adShown
					// makes a later showAd destroy the ad instead of showing it again.
					adShown = true;
					loadTime = 0;
				}
				if (callback != null) {
					callback.onToggle(success);
				}
			}
		});
	}
}
