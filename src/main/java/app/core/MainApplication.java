/*
 * Application subclass that wires up process-wide services when the app starts. onCreate starts
 * the ANR watchdog first, inside its own try, then initialises AppInitializer and AppContext,
 * reads isReleaseBuild from DebugPrefs and runs a fixed sequence of init methods. Several of those
 * methods read isReleaseBuild, so it must be assigned before them. The callbacks registered here
 * send events to EventTracker and errors to AdLogger, and TrainingManager's callbacks lead back to
 * reminder rescheduling, reminder snoozing and TTS start-up in this class. The static flags are
 * shared with the rest of the app.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.android.utils.reminder.ReminderScheduler;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zj.lib.tts.TtsManager2;
import com.zj.lib.tts.TtsSettings;

import download.DownloadHelper;
import app.workout2.FaqHelper;
import helpers.LogPaths;
import app.reminder2.ReminderHelper;
import app.logging.AdLogger;
import app.audio.TtsConfig;
import app.googlefit.GoogleFitDataManager;
import app.ids.TrainingManager;
import analytics.EventLogger;
import analytics.EventTracker;

import fat.burnning.plank.fitness.loseweight.LWIndexActivity;
import fat.burnning.plank.fitness.loseweight.activity.ExerciseResultNewActivity;
import fat.burnning.plank.fitness.loseweight.base.CacheData;
import fat.burnning.plank.fitness.loseweight.listener.MyFitDataFetcher;
import fat.burnning.plank.fitness.loseweight.utils.reminder.MyReminderReceiver;

import logger.FileLogConfig;
import logger.FileLogHandler;
import logger.LogConfig;
import logger.LogHandler;
import logger.Logger;

import downloadevents.DownloadCallback;

import ads.AdUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import flags.BuildFlags;

import startup.AppInitializer;

import org.json.JSONException;
import org.json.JSONObject;

import billing.PurchaseManager;

import ads.AdDebug;

import core.AppServices;

import workout.WorkoutManager;

import com.cylalor.workouthelper.utils.WorkoutInfo;

import callbacks.EventCallback;

import sound.RateConfig;

import tts.provider.TtsManager;

import debuglog.DebugLog;

import anrwatch.AnrException;
import anrwatch.AnrWatchdog;

import app.promo.AdConfig;
import app.promo.AdPresenter;
import ui.AnrInfoProvider;
import app.promo.PrefsStore;
import app.promo.RemoteFlags;
import ui.ReminderSupport;
import app.promo.TrainingPlanStore;
import ui.UserIds;

import workout.WorkoutConfig;

import com.zj.lib.tts.AppContext;
import debug.DebugPrefs;

import language.Language;
import language.LanguageList;
import language.LanguageStore;

public class MainApplication extends Application {
    /**
     * Assigned in onCreate from DebugPrefs.isEnabled; the log handlers and workout settings read
     * it again on each call, not once at registration.
     */
    public static boolean isReleaseBuild = false;
    public static CacheData cacheData;
    public static boolean isDebugMode = false;

    /**
     * Reached through the TrainingManager result listener: true snoozes the challenge reminder,
     * and false snoozes the exercise reminder.
     */
    private void applyConsent(boolean consent) {
        if (consent) {
            ReminderHelper.snoozeChallengeReminder(this);
        } else {
            ReminderHelper.snoozeExerciseReminder(this);
        }
    }

    /**
     * Called through the TrainingManager finish callback set in initAnalytics.
     */
    private void startTtsService() {
        TtsManager2.getInstance(this).initTts();
    }

    // ==================================== Helper Methods ====================================

    /**
     * Initialize ANR monitoring
     */
    private void initAnrMonitor() {
        // Every setting has a default; a missing key keeps its default through the opt methods,
        // and unparsable JSON keeps all four defaults because only the JSONObject constructor can
        // throw here.
        String anrConfigJson = AdUtils.getConfigString(this, "anr_config", "");
        boolean enabled = true;
        int timeoutInterval = 2000;
        int blockDuration = 8;
        boolean reportMainOnly = true;
        if (!TextUtils.isEmpty(anrConfigJson)) {
            try {
                JSONObject jsonObject = new JSONObject(anrConfigJson);
                enabled = jsonObject.optBoolean("switch", true);
                timeoutInterval = jsonObject.optInt("timeout_interval", 2000);
                blockDuration = jsonObject.optInt("block_duration", 8);
                reportMainOnly = jsonObject.optBoolean("report_main_only", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!enabled) {
            return;
        }
        // timeoutInterval is in milliseconds, 2000 unless the config sets it.
        AnrWatchdog anrWatchdog = new AnrWatchdog(timeoutInterval);
        anrWatchdog.enableTracking();
        // Copied into a final local because blockDuration is reassigned above and the anonymous
        // class can only capture a final or effectively final variable.
        final int duration = blockDuration;
        anrWatchdog.setListener(new AnrWatchdog.AnrListener() {
                    @Override
                    public void onAnr(AnrException e) {
                        // Each ANR is logged as an event with the current time, plus the ANR info
                        // and the exception; any failure is caught so the listener never throws
                        // back into the watchdog.
                        try {
                            EventLogger.logEvent(MainApplication.this, "anr_trigger", System.currentTimeMillis() + "");
                            String anrInfo = AnrInfoProvider.INSTANCE.getAnrInfo(MainApplication.this);
                            AdLogger.getInstance().log(MainApplication.this, "ANR May be happend" + anrInfo);
                            AdLogger.getInstance().logException(MainApplication.this, e);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }).setTimeoutProvider(new AnrWatchdog.TimeoutProvider() {
                    @Override
                    public long getTimeout(long timeoutInterval) {
                        // Converts block_duration from seconds to milliseconds and subtracts the
                        // interval passed in; with the default 8 and an interval of 2000, it
                        // returns 8000 - 2000 = 6000.
                        return duration * 1000 - timeoutInterval;
                    }
                });
        // With report_main_only true, which is also the default, only the main thread is reported.
        if (reportMainOnly) {
            anrWatchdog.reportMainThreadOnly();
        }
        anrWatchdog.setDaemon(true);
        anrWatchdog.start();
    }

    private void initDataPlatform() {
        // BaseFragment passes this flag to BannerAdHolder.load for every banner.
        WorkoutConfig.debugMode = RemoteFlags.isAdLimitedClickEnabled(this);
    }

    private void initLogger() {
        if (isReleaseBuild) {
            // Registered only when isReleaseBuild is true; otherwise EventTracker.customLogger is
            // left as it was.
            EventTracker.customLogger = (category, action, label) -> logPlankEvent(category, action, label);
        }
    }

    /**
     * Joins the parts with colons and leaves out an empty or null label; for example, ("workout",
     * "start", "") prints "workout:start".
     */
    private static void logPlankEvent(String category, String action, String label) {
        if (!TextUtils.isEmpty(label)) {
            Logger.withTag("PlankEvent").print(category + ":" + action + ":" + label);
        } else {
            Logger.withTag("PlankEvent").print(category + ":" + action);
        }
    }

    /**
     * Initialize TtsConfig
     */
    private void initAdsConfig() {
        // TTS events go to EventTracker; the same single-entry map, keyed by "ru", is used for
        // both female and male voices.
        TtsConfig.setDebugMode(isReleaseBuild);
        TtsConfig.setConfigProvider(new EventCallback() {
            @Override
            public void onEvent(String label, String action) {
                EventTracker.trackEvent(MainApplication.this, label, action);
            }
        });
        TtsConfig.setUseBrazilPortuguese(true);

        HashMap<String, RateConfig> map = new HashMap<>();
        map.put("ru", new RateConfig(95, ""));
        TtsConfig.setFemaleVoiceConfigs(map);
        TtsConfig.setMaleVoiceConfigs(map);
        // AdPresenter becomes the provider used by the TTS manager.
        TtsManager.INSTANCE.setProvider(new AdPresenter());
    }

    /**
     * Initialize the debug mode for ads
     */
    private void initAdsFlags() {
        // Nothing below runs unless isReleaseBuild is true, so the four ad JSON strings and source
        // flags are left untouched in that case.
        if (!isReleaseBuild) {
            return;
        }
        BuildFlags.debug = true;
        TtsSettings.getInstance().debug = BuildFlags.debug;
        DebugLog.INSTANCE.setEnabled(BuildFlags.debug);

        // Each JSON string defaults to "[]" when the preference is absent, and each flag array is
        // then derived from its own string.
        AdConfig.primaryAdJson = PrefsStore.getThirtyDayFitString(this , "CardAds Config", "[]");
        AdConfig.secondaryAdJson = PrefsStore.getThirtyDayFitString(this , "BannerAds Config", "[]");
        AdConfig.thirdAdJson = PrefsStore.getThirtyDayFitString(this , "FullAds Config", "[]");
        AdConfig.fourthAdJson = PrefsStore.getThirtyDayFitString(this , "RewardAds Config", "[]");
        AdConfig.primarySourceEnabled = matchKeywords(AdConfig.primarySourceKeys, AdConfig.primaryAdJson);
        AdConfig.secondarySourceEnabled = matchKeywords(AdConfig.secondarySourceKeys, AdConfig.secondaryAdJson);
        AdConfig.thirdSourceEnabled = matchKeywords(AdConfig.thirdSourceKeys, AdConfig.thirdAdJson);
        AdConfig.fourthSourceEnabled = matchKeywords(AdConfig.fourthSourceKeys, AdConfig.fourthAdJson);
    }

    /**
     * Builds a flag array the same length as the keys and in the same order, with true wherever
     * the response contains that key as a plain substring; a null response gives all false. For
     * example, keys {"a", "b"} with response ["a"] give {true, false}.
     */
    private boolean[] matchKeywords(String[] sourceCodes, String response) {
        boolean[] enabled = new boolean[sourceCodes.length];
        for (int i = 0; i < sourceCodes.length; i++) {
            String token = sourceCodes[i];
            if (response != null && response.contains(token)) {
                enabled[i] = true;
            } else {
                enabled[i] = false;
            }
        }
        return enabled;
    }

    /**
     * Initialize Firebase
     */
    private void initFirebase() {
        // FirebaseApp.getInstance throws when no default app exists yet, and only in that case is
        // initializeApp tried.
        try {
            FirebaseApp.getInstance();
        } catch (Exception e1) {
            try {
                FirebaseApp.initializeApp(this);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            // Crashlytics collection is the inverse of AdDebug.isEnabled; Errors are caught as
            // well as Exceptions so a Crashlytics failure never stops onCreate.
            boolean enabled = !AdDebug.isEnabled(this);
            EventLogger.runAsync(() -> enabled);
            if (enabled) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            } else {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // The user id is read or generated on a separate thread named SetUserId, so preference
        // access stays off the main thread.
        new Thread(() -> setUserId(), "SetUserId").start();
    }

    /**
     * Relies on AppContext, which onCreate initialises before initFirebase starts this thread. An
     * empty stored id is replaced by a generated one, saved under sp_user_id, and then given to
     * both Crashlytics and Analytics.
     */
    private static void setUserId() {
        try {
            String userId = PrefsStore.getUserId(AppContext.getContext());
            if (TextUtils.isEmpty(userId)) {
                userId = UserIds.generateUserId();
                PrefsStore.saveString(AppContext.getContext(), "sp_user_id", userId);
            }
            Logger.log("userId=" + userId);
            FirebaseCrashlytics.getInstance().setUserId(userId);
            FirebaseAnalytics.getInstance(AppContext.context).setUserId(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize fit data fetcher
     */
    private void initFitDataFetcher() {
        // Hands the fit data manager a fetcher bound to this application context.
        GoogleFitDataManager.setDataFetcher(new MyFitDataFetcher(this));
    }

    /**
     * Initialize removeads client
     */
    private void initRemoveAds() {
        // Registers the remove-ads product with the purchase manager.
        PurchaseManager.INSTANCE.addProduct("fat.burnning.plank.fitness.loseweight.removeads");
    }

    /**
     * Initialize supported languages
     */
    private void initReminderSettings() {
        // Registers twenty languages in this order and turns on show-all; LanguageStore.init is
        // called only after the list and flag are set.
        List<Language> languages = new ArrayList<>();
        languages.add(LanguageList.english());
        languages.add(LanguageList.arabic());
        languages.add(LanguageList.german());
        languages.add(LanguageList.spanish());
        languages.add(LanguageList.french());
        languages.add(LanguageList.indonesian());
        languages.add(LanguageList.italian());
        languages.add(LanguageList.japanese());
        languages.add(LanguageList.korean());
        languages.add(LanguageList.dutch());
        languages.add(LanguageList.polish());
        languages.add(LanguageList.brazilianPortuguese());
        languages.add(LanguageList.russian());
        languages.add(LanguageList.swedish());
        languages.add(LanguageList.thai());
        languages.add(LanguageList.turkish());
        languages.add(LanguageList.ukrainian());
        languages.add(LanguageList.vietnamese());
        languages.add(LanguageList.simplifiedChinese());
        languages.add(LanguageList.traditionalChinese());
        LanguageList.setLanguages(languages);
        LanguageList.setShowAll(true);
        LanguageStore.init(this);
    }

    /**
     * Initialize logging
     */
    private void initCrashReporting() {
        // The console handler checks isReleaseBuild on every log call, so it stays silent while
        // that flag is false.
        LogConfig logConfig = LogConfig.builder()
                .setShowThread(false)
                .setMethodCount(0)
                .setMethodOffset(7)
                .setTag("Plank")
                .build();
        Logger.addHandler(new LogHandler(logConfig) {
            @Override
            public boolean shouldLog(int priority, String tag) {
                return MainApplication.isReleaseBuild;
            }
        });

        if (isReleaseBuild) {
            // Falls back to the first external cache directory when the public Documents directory
            // is null or does not exist.
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            if (directory == null || !directory.exists()) {
                File[] externalCacheDirs = getExternalCacheDirs();
                if (externalCacheDirs.length > 0) {
                    directory = externalCacheDirs[0];
                }
            }
            FileLogConfig fileLogConfig = FileLogConfig.builder()
                    .setTag("Plank")
                    .setDirectory(LogPaths.buildLogPath(directory.getAbsolutePath()))
                    .build();
            FileLogHandler fileLogHandler = new FileLogHandler(fileLogConfig);
            Logger.addHandler(fileLogHandler);
        }
    }

    /**
     * Initialize ads SDK
     */
    private void initAdsSdk() {
        AdDebug.init(this);
    }

    /**
     * Initialize training plan analytics
     */
    private void initAnalytics() {
        // Mode 0 is set, and the exit, result and finish listeners call showReminderDialog,
        // applyConsent and startTtsService; titleProvider maps each plan id to a name from
        // TrainingPlanStore.
        TrainingManager.getInstance(this).init(this, "UA-000000000-0", LWIndexActivity.class, ExerciseResultNewActivity.class, true);
        TrainingManager.getInstance(this).mode = 0;
        TrainingManager.getInstance(this).setExitListener(() -> MainApplication.this.showReminderDialog());
        TrainingManager.getInstance(this).setResultListener(res -> MainApplication.this.applyConsent(res));
        TrainingManager.getInstance(this).setFinishCallback(() -> MainApplication.this.startTtsService());
        TrainingManager.getInstance(this).titleProvider = new TrainingManager.LabelProvider() {
            @Override
            public String getLabel(int id) {
                return TrainingPlanStore.getPlanNameById(MainApplication.this, id);
            }
        };
    }

    /**
     * Initialize workout helper
     */
    private void initWorkoutHelper() {
        // Maps numeric frame ids to asset subpaths under the workout root; ids 6 and 10 get no
        // entry.
        WorkoutInfo.Builder builder = new WorkoutInfo.Builder();
        builder.setRootDir("workout");
        builder.setResourcePath("language");
        builder.setManPath("td_action_log_m/");
        builder.setWomanPath("td_action_log_f/");
        builder.putFrame(0, "l1");
        builder.putFrame(1, "l2");
        builder.putFrame(2, "l3");
        builder.putFrame(7, "l4");
        builder.putFrame(3, "pro/broad_shoulde_lev1");
        builder.putFrame(8, "pro/broad_shoulde_lev2");
        builder.putFrame(9, "pro/broad_shoulde_lev3");
        builder.putFrame(4, "knee_pain_relief");
        builder.putFrame(5, "back_stratching_7min");
        builder.putFrame(11, "pro/morning_warm_up");
        builder.putFrame(12, "pro/sleepy_stretch");
        // Warm Up
        builder.putFrame(13, "warm_up");
        // Cool Down
        builder.putFrame(14, "cool_down");

        // The default is 2 and only 1 selects the male assets, so a missing preference gives
        // false.
        int gender = PrefsStore.getInt2(MainApplication.this, "user_gender", 2);
        builder.setMan(gender == 1);
        builder.setSettings(new WorkoutManager.WorkoutSettings() {
            @Override
            public boolean isReleaseBuild() {
                return MainApplication.isReleaseBuild;
            }

            @Override
            public void onEvent(String label, String action) {
                EventTracker.trackEvent(MainApplication.this, label, action);
            }
        });
        WorkoutManager.init(this, builder.build());
    }

    /**
     * Initialize workout downloader
     */
    private void initDownloader() {
        // Download events go to EventTracker, and download errors are logged as exceptions through
        // AdLogger.
        DownloadHelper.setDebugMode(isReleaseBuild);
        DownloadHelper.setCallback(new DownloadCallback() {
            @Override
            public void onEvent(String label, String action) {
                EventTracker.trackEvent(MainApplication.this, label, action);
            }

            @Override
            public void onError(Throwable throwable) {
                AdLogger.getInstance().logException(MainApplication.this, throwable);
            }
        });
    }

    /**
     * Register broadcast receiver for the reminder and exercise actions on Android O and above
     */
    private void registerReminderReceiver() {
        // On versions before O, or when ReminderSupport reports no support, no receiver is
        // registered here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ReminderSupport.isSupported(getApplicationContext())) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zj.lib.reminder.action.REMINDER");
            filter.addAction("com.zj.lib.reminder.action.REMINDER_CYCLE");
            filter.addAction("com.zj.lib.reminder.action.REMINDER_LATER");
            filter.addAction("com.zj.lib.reminder.action.REMINDER_LATER_SHOW");
            filter.addAction("com.zj.lib.reminder.action.EXERCISE_SNOOZE");
            filter.addAction("com.zj.lib.reminder.action.EXERCISE_SNOOZE_LATER");
            filter.addAction("com.zj.lib.reminder.action.DELETE");
            filter.addAction("fat.burnning.plank.fitness.loseweight.reminder.challengesnooze");
            filter.addAction("fat.burnning.plank.fitness.loseweight.reminder.challengesnooze_later");
            // From Android 13 a runtime receiver must say whether other apps may reach it; these
            // broadcasts come only from this app's own alarms, jobs and notification actions.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(new MyReminderReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(new MyReminderReceiver(), filter);
            }
        }
    }

    // ==================================== System Methods ====================================

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On any configuration change, the language store is refreshed and the TTS locale is
        // reset.
        super.onConfigurationChanged(newConfig);
        LanguageStore.refresh(this);
        TtsConfig.INSTANCE.resetLocale();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first and inside its own try, so a failure while setting up the watchdog does not
        // stop the rest of startup.
        try {
            initAnrMonitor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppInitializer.INSTANCE.init(this);
        AppContext.init(this.getApplicationContext());
        AppContext.init(this.getApplicationContext());

        // Must be set before the init calls below, several of which read it.
        isReleaseBuild = DebugPrefs.isEnabled(this);

        // Set before any reminder setup in this method.
        ReminderScheduler.useFcm = false;
        initCrashReporting();
        initReminderSettings();
        initAnalytics();
        initFirebase();
        registerReminderReceiver();
        initWorkoutHelper();
        initLogger();
        initFitDataFetcher();
        initAdsSdk();
        initAdsFlags();
        initRemoveAds();
        initDataPlatform();
        initAdsConfig();
        initDownloader();
        // AppServices is initialised last, with the FAQ config built for this context.
        AppServices.init(FaqHelper.createFaqConfig(this));
    }

    // ==================================== Other Methods ====================================

    private void showReminderDialog() {
        // Only reschedules every reminder, passing true; no dialog is shown here.
        ReminderScheduler.rescheduleAll(MainApplication.this, true);
    }
}
