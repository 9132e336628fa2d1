/*
 * Sets up the process at startup: an ANR watchdog tuned by a remote JSON setting, logging,
 * supported languages, the thirty-day library with callbacks into this class, Firebase crash
 * reporting and analytics, workout asset paths, ads, purchases, audio, the downloader and a
 * runtime reminder receiver. The steps in onCreate run in a fixed order, since later ones read the
 * static isDebug flag. Events from the workout helper, audio and downloader go to EventSender, and
 * downloader errors go to CrashReporter.
 */
package fat.burnning.plank.fitness.loseweight.base;

import android.app.Application;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.backup.LoginSyncConfig;

import com.android.utils.reminder.ReminderAlarms;
import com.zaldadex.workout.commonutils.app.AppContext;
import com.zaldadex.workout.commonutils.app.DebugUtils;
import com.zaldadex.workout.commonutils.language.Language;
import com.zaldadex.workout.commonutils.language.Languages;
import com.zaldadex.workout.commonutils.language.LocaleUtils;
import com.zaldadex.workout.downloader.BackupServerSwitch;
import com.zaldadex.workout.downloader.listener.DownloadListener;
import com.zaldadex.workout.iap.data.SkuConfig;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.zj.lib.audio.AudioConfig;
import com.zj.lib.audio.model.LanguageConfig;
import com.zj.lib.audio.utils.AudioEventListener;
import com.zj.lib.tts.TtsConfig;
import com.zj.lib.tts.TtsHelper;
import com.zj.lib.tts.TtsSettings;
import com.cylalor.fit.FitSession;
import com.cylalor.kotpref.KotprefHelper;
import com.cylalor.thirtydaylib.ThirtyDayLib;
import com.cylalor.thirtydaylib.config.GlobalConfig;
import com.cylalor.thirtydaylib.utils.AppInfoUtils;
import com.cylalor.thirtydaylib.utils.DebugAdConfig;
import com.cylalor.thirtydaylib.utils.DeviceUtils;
import com.cylalor.thirtydaylib.utils.IdUtils;
import com.cylalor.thirtydaylib.utils.ProcessReporter;
import com.cylalor.thirtydaylib.utils.ReminderUtils;
import com.cylalor.thirtydaylib.utils.SpUtils;
import com.cylalor.thirtydaylib.utils.TimeFormatUtils;
import com.cylalor.workouthelper.WorkoutHelper;
import com.cylalor.workouthelper.utils.WorkoutHelperConfig;
import com.cylalor.workoutprocesslib.ResumeState;
import com.cylalor.workoutprocesslib.helper.ReporterHelper;
import com.obrobex.baseadlib.BaseAdLib;
import com.obrobex.baseadlib.config.RemoteConfig;
import com.obrobex.baseadlib.report.CrashReporter;
import com.obrobex.firebase_analytics.EventSender;
import com.obrobex.firebase_analytics.FirebaseAnalyticsHelper;

import fat.burnning.plank.fitness.loseweight.LWIndexActivity;
import fat.burnning.plank.fitness.loseweight.activity.ExerciseResultNewActivity;
import fat.burnning.plank.fitness.loseweight.fit.FitDataProvider;
import fat.burnning.plank.fitness.loseweight.utils.DiskLogUtils;
import fat.burnning.plank.fitness.loseweight.utils.anr.ANRError;
import fat.burnning.plank.fitness.loseweight.utils.anr.AnrWatchDog;
import fat.burnning.plank.fitness.loseweight.utils.reminder.MyReminderReceiver;
import fat.burnning.plank.fitness.loseweight.utils.reminder.ReminderManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApp extends Application {

    public static AppConfig appConfig;
    public static boolean isFirstLaunch;
    public static boolean isNetworkReady;
    /**
     * Set once in onCreate from DebugUtils and false before that; the log adapter reads it on
     * every call, and the debug-only setup steps read it.
     */
    public static boolean isDebug;

    /**
     * Marks, for each entry of {@code strs}, whether it occurs in {@code str}.
     */
    private boolean[] markContained(String[] strs, String str) {
        boolean[] result = new boolean[strs.length];
        for (int i = 0; i < strs.length; i++) {
            String item = strs[i];
            // A null str marks every entry false. Matching is by substring: with strs {"ab","b"}
            // and str "[ab]", both entries are marked true.
            if (str != null && str.contains(item)) {
                result[i] = true;
            } else {
                result[i] = false;
            }
        }
        return result;
    }

    private void initAnrWatchDog() {
        // An empty anr_config keeps all defaults: enabled, a 2000 interval, an 8 second block
        // duration and main-thread-only reports.
        String settings = RemoteConfig.getString(this, "anr_config", "");
        boolean isSwitchOn = true;
        int timeoutInterval = 2000;
        int blockDuration = 8;
        boolean reportMainOnly = true;
        if (!TextUtils.isEmpty(settings)) {
            // Each optX call falls back to the same value as the local default when its key is
            // missing. Malformed JSON throws in the constructor before any assignment, so the
            // defaults survive either way.
            try {
                JSONObject object = new JSONObject(settings);
                isSwitchOn = object.optBoolean("switch", true);
                timeoutInterval = object.optInt("timeout_interval", 2000);
                blockDuration = object.optInt("block_duration", 8);
                reportMainOnly = object.optBoolean("report_main_only", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With the remote switch off, no watchdog is created at all.
        if (!isSwitchOn) return;

        final AnrWatchDog anr = new AnrWatchDog(timeoutInterval);
        anr.setReportAllThreads();
        anr.setAnrListener(new AnrWatchDog.AnrListener() {
            @Override
            public void onAppNotResponding(ANRError error) {
                // Wrapped so that a failure in analytics or crash logging cannot throw out of the
                // watchdog callback.
                try {
                    FirebaseAnalyticsHelper.logEvent(BaseApp.this, "anr_trigger", System.currentTimeMillis() + "");
                    String msg = AppInfoUtils.instance.getAppInfo(BaseApp.this);
                    CrashReporter.getInstance().log(BaseApp.this, "ANR May be happend" + msg);
                    CrashReporter.getInstance().logException(BaseApp.this, error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A final copy is needed because blockDuration is reassigned above, so the anonymous class
        // cannot capture it.
        final int blockSeconds = blockDuration;
        anr.setAnrInterceptor(new AnrWatchDog.AnrInterceptor() {
            @Override
            public long intercept(long duration) {
                // Converts the block duration to milliseconds and subtracts the measured duration.
                // With the default 8 and a duration of 3000 it returns 5000; a duration above 8000
                // gives a negative value.
                return blockSeconds * 1000 - duration;
            }
        });

        if (reportMainOnly) {
            anr.setReportMainThreadOnly();
        }

        // Every setting is applied before start(), so the watchdog begins with its final listener,
        // interceptor and thread scope.
        anr.setDaemon(true);
        anr.start();
    }

    private void initWorkoutData() {
        // Twenty languages are registered, and LocaleUtils.init is called only after the list is
        // set and enabled.
        List<Language> configList = new ArrayList<>();
        configList.add(Languages.english());
        configList.add(Languages.german());
        configList.add(Languages.spanish());
        configList.add(Languages.french());
        configList.add(Languages.italian());
        configList.add(Languages.portuguese());
        configList.add(Languages.russian());
        configList.add(Languages.arabic());

        configList.add(Languages.japanese());
        configList.add(Languages.korean());
        configList.add(Languages.dutch());

        configList.add(Languages.polish());

        configList.add(Languages.turkish());
        configList.add(Languages.indonesian());
        configList.add(Languages.thai());
        configList.add(Languages.vietnamese());
        configList.add(Languages.ukrainian());
        configList.add(Languages.swedish());
        configList.add(Languages.chineseSimplified());
        configList.add(Languages.chineseTraditional());

        Languages.setSupportedLanguages(configList);
        Languages.setEnabled(true);

        LocaleUtils.init(this);
    }

    private void initWorkoutLogger() {
        PrettyFormatStrategy config = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .b(0)
                .c(7)
                .tag("Plank")
                .build();

        // Console output is filtered per call on BaseApp.isDebug, so it stays silent whenever the
        // flag is false.
        Logger.addLogAdapter(new AndroidLogAdapter(config) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                if (BaseApp.isDebug) {
                    return true;
                }
                return false;
            }
        });

        // Debug builds also write CSV logs to disk: to the public Documents directory or, when
        // that is null or missing, to the first external cache directory.
        if (isDebug) {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            if (file == null || !file.exists()) {
                File[] files = getExternalCacheDirs();
                if (files.length > 0) {
                    file = files[0];
                }
            }

            CsvFormatStrategy config2 = CsvFormatStrategy.newBuilder()
                    .tag("Plank")
                    .logStrategy(DiskLogUtils.createLogStrategy(file.getAbsolutePath()))
                    .build();
            Logger.addLogAdapter(new DiskLogAdapter(config2));
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // After each configuration change, LocaleUtils applies its locale handling to this context
        // again.
        super.onConfigurationChanged(newConfig);
        LocaleUtils.updateConfiguration(this);
    }

    /**
     * AppContext.init runs before the steps that call AppContext.getContext, and isDebug is set
     * before initWorkoutLogger and the later steps that read it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // The watchdog starts before everything else, and its exceptions are caught so the
        // remaining setup still runs.
        try {
            initAnrWatchDog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        KotprefHelper.instance.init(this);

        AppContext.init(getApplicationContext());

        TtsHelper.init(getApplicationContext());

        isDebug = DebugUtils.isDebug(this);

        ReminderAlarms.showingReminder = false;

        initWorkoutLogger();
        initWorkoutData();
        initThirtyDay();
        initCrashReporting();
        registerReminderReceiver();
        initWorkoutHelper();
        setupAnalyticsEvents();
        initFit();
        initAds();
        initAdConfig();
        initIap();

        initDeviceInfo();
        initAudio();

        initDownloader();

    }

    /**
     * Debug builds only: switches on debug mode for resume state, TTS and login sync, then loads
     * four saved ad-source selections that default to "[]".
     */
    private void initAdConfig() {
        if (!isDebug) return;
        // Set Debug Model
        ResumeState.debug = true;
        TtsConfig.getInstance().debug = ResumeState.debug;
        LoginSyncConfig.instance.setDebug(ResumeState.debug);

        DebugAdConfig.cardAdsConfig = SpUtils.getString(BaseApp.this, "CardAds Config", "[]");
        DebugAdConfig.bannerAdsConfig = SpUtils.getString(BaseApp.this, "BannerAds Config", "[]");
        DebugAdConfig.fullAdsConfig = SpUtils.getString(BaseApp.this, "FullAds Config", "[]");
        DebugAdConfig.rewardAdsConfig = SpUtils.getString(BaseApp.this, "RewardAds Config", "[]");

        // Each flags array has one entry per name in the matching sources array, true where that
        // name appears in the saved text.
        DebugAdConfig.cardAdsFlags = markContained(DebugAdConfig.cardAdsSources, DebugAdConfig.cardAdsConfig);
        DebugAdConfig.bannerAdsFlags = markContained(DebugAdConfig.bannerAdsSources, DebugAdConfig.bannerAdsConfig);
        DebugAdConfig.fullAdsFlags = markContained(DebugAdConfig.fullAdsSources, DebugAdConfig.fullAdsConfig);
        DebugAdConfig.rewardAdsFlags = markContained(DebugAdConfig.rewardAdsSources, DebugAdConfig.rewardAdsConfig);

    }

    private void initCrashReporting() {
        // FirebaseApp.getInstance throws when the default app is not initialized yet; only in that
        // case is it initialized here, and a failure is only printed.
        try {
            FirebaseApp.getInstance();
        } catch (Exception e) {
            try {
                FirebaseApp.initializeApp(BaseApp.this);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        try {
            // Analytics and Crashlytics collection both follow the single BaseAdLib
            // data-collection setting.
            boolean needGa = !BaseAdLib.isDataCollectionDisabled(this);

            FirebaseAnalyticsHelper.init(new AnalyticsSwitch(needGa));

            if (needGa) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            } else {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        // Runs on a thread named SetUserId. The ID from SpUtils.getUserId is reused; when it is
        // empty, a new one is generated and stored under sp_user_id. The ID is then logged, passed
        // to the Crashlytics instance and set as the Analytics user ID. This relies on
        // AppContext.init having run earlier in onCreate.
        new Thread(() -> {
            try {
                String userId = SpUtils.getUserId(AppContext.getContext());
                if (TextUtils.isEmpty(userId)) {
                    userId = IdUtils.generateId();
                    SpUtils.putString(AppContext.getContext(), "sp_user_id", userId);
                }
                Logger.b("userId=" + userId);
                FirebaseCrashlytics.getInstance().f(userId);
                FirebaseAnalytics.getInstance(AppContext.context).setUserId(userId);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }, "SetUserId").start();
    }

    private void initFit() {
        FitSession.setDataProvider(new FitDataProvider(this));
    }

    private void initAds() {
        BaseAdLib.init(this);
    }

    private void initIap() {
        SkuConfig.instance.setRemoveAdsSku("fat.burnning.plank.fitness.loseweight.removeads");
    }

    private void initWorkoutHelper() {
        // Workout IDs map to asset subfolders, and the IDs are not contiguous: 6 and 10, for
        // example, get no path here.
        WorkoutHelperConfig.Builder builder = new WorkoutHelperConfig.Builder();
        builder.setWorkoutDir("workout");
        builder.setLanguageDir("language");
        builder.setMaleLogDir("td_action_log_m/");
        builder.setFemaleLogDir("td_action_log_f/");
        builder.addWorkoutPath(0L, "l1");
        builder.addWorkoutPath(1L, "l2");
        builder.addWorkoutPath(2L, "l3");
        builder.addWorkoutPath(7L, "l4");
        builder.addWorkoutPath(3L, "pro/broad_shoulde_lev1");
        builder.addWorkoutPath(8L, "pro/broad_shoulde_lev2");
        builder.addWorkoutPath(9L, "pro/broad_shoulde_lev3");
        builder.addWorkoutPath(4L, "knee_pain_relief");
        builder.addWorkoutPath(5L, "back_stratching_7min");
        builder.addWorkoutPath(11L, "pro/morning_warm_up");
        builder.addWorkoutPath(12L, "pro/sleepy_stretch");
        // user_gender defaults to 2, and only a stored 1 selects male, so an unset gender counts
        // as not male.
        builder.setMale(SpUtils.getInt(this, "user_gender", 2) == 1);
        // isDebug reads the static flag on each call, and events are relayed to EventSender.
        builder.setListener(new WorkoutHelper.Listener() {
            @Override
            public boolean isDebug() {
                return BaseApp.isDebug;
            }

            @Override
            public void onEvent(String eventName, String msg) {
                EventSender.send(BaseApp.this, eventName, msg);
            }
        });
        WorkoutHelper.init(this, builder.build());
    }

    private void setupAnalyticsEvents() {
        // Debug builds install a listener that logs each event as category:action:name, or as
        // category:action when name is empty; category a, action b and no name log a:b. Release
        // builds leave the listener as it is.
        if (isDebug) {
            EventSender.eventListener = (category, action, name) -> {
                if (!TextUtils.isEmpty(name)) {
                    Logger.t("PlankEvent").b(category + ":" + action + ":" + name);
                } else {
                    Logger.t("PlankEvent").b(category + ":" + action);
                }
            };
        }
    }


    private void initThirtyDay() {

        // Initializes the library with the index and result activity classes. The reminder prompt,
        // reminder switch and TTS init callbacks then lead back to the private methods at the end
        // of this class.
        ThirtyDayLib
                .getInstance(this)
                .init(this, "UA-000000000-0",
                        LWIndexActivity.class, ExerciseResultNewActivity.class,
                        true);

        ThirtyDayLib.getInstance(this).mode = 0;
        ThirtyDayLib.getInstance(this).setReminderPromptCallback(() -> {
            showReminderPrompt();
        });
        ThirtyDayLib.getInstance(this).setReminderSwitchListener((isOn) -> {
            updateReminder(isOn);
        });
        ThirtyDayLib.getInstance(this).setTtsInitCallback(() -> {
            initTts();
        });
        // Rest seconds are formatted by TimeFormatUtils, using this application as context.
        ThirtyDayLib.getInstance(this).timeFormatter = new ThirtyDayLib.TimeFormatter() {
            @Override
            public String format(int restSeconds) {
                return TimeFormatUtils.formatRestTime(BaseApp.this, restSeconds);
            }
        };
    }

    private void initDeviceInfo() {
        GlobalConfig.deviceInfo = DeviceUtils.getDeviceInfo(this);
    }

    private void initAudio() {

        AudioConfig.setDebug(isDebug);
        AudioConfig.setEventListener(new AudioEventListener() {
            @Override
            public void onEvent(String action, String ttsEngine) {
                EventSender.send(BaseApp.this, action, ttsEngine);
            }
        });
        AudioConfig.setEnabled(true);

        // One map with a single entry for "ru" serves as both the language configs and the
        // fallback configs.
        HashMap<String, LanguageConfig> hashMap = new HashMap<>();
        hashMap.put("ru", new LanguageConfig(95, ""));
        AudioConfig.setLanguageConfigs(hashMap);
        AudioConfig.setFallbackLanguageConfigs(hashMap);

        ReporterHelper.instance.setReporter(new ProcessReporter());
    }


    private void initDownloader() {
        // As with audio and the workout helper, downloader events go to EventSender, and its
        // errors go to CrashReporter.
        BackupServerSwitch.setDebug(isDebug);
        BackupServerSwitch.setListener(new DownloadListener() {

            @Override
            public void onEvent(String action, String message) {
                EventSender.send(BaseApp.this, action, message);
            }

            @Override
            public void onError(Throwable throwable) {
                CrashReporter.getInstance().logException(BaseApp.this, throwable);
            }
        });
    }

    private void registerReminderReceiver() {
        // Registered at runtime only on API 26 and higher, and only when ReminderUtils allows it.
        // No reference to the receiver is kept, so this code has no way to unregister it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ReminderUtils.canRegisterReceiver(getApplicationContext())) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zj.lib.reminder.action.REMINDER");
            filter.addAction("com.zj.lib.reminder.action.REMINDER_CYCLE");
            filter.addAction("com.zj.lib.reminder.action.REMINDER_LATER");
            filter.addAction("com.zj.lib.reminder.action.REMINDER_LATER_SHOW");
            filter.addAction("com.zj.lib.reminder.action.EXERCISE_SNOOZE");
            filter.addAction("com.zj.lib.reminder.action.EXERCISE_SNOOZE_LATER");
            filter.addAction("com.zj.lib.reminder.action.DELETE");
            // Two challenge snooze actions of this app reach the same receiver as the shared
            // reminder actions.
            filter.addAction("fat.burnning.plank.fitness.loseweight.reminder.challengesnooze");
            filter.addAction("fat.burnning.plank.fitness.loseweight.reminder.challengesnooze_later");
            registerReceiver(new MyReminderReceiver(), filter);
        }
    }

    private void showReminderPrompt() {
        // Reached through the reminder prompt callback set in initThirtyDay.
        ReminderAlarms.showReminder(this, true);
    }

    private void updateReminder(boolean isOn) {
        // A true switch value opens reminders through ReminderManager, and false closes them.
        if (isOn) {
            ReminderManager.openReminder(this);
        } else {
            ReminderManager.closeReminder(this);
        }
    }

    /**
     * Called only from the TTS init callback set in initThirtyDay.
     */
    private void initTts() {
        TtsSettings
                .getInstance(this)
                .init();
    }

}
