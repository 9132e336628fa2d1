/*
 * Crash handler that inspects an uncaught exception's class, message, stack frames and thread
 * name. For certain matches it records ad errors, turns off event logging or writes disabling
 * flags to the "Global" preferences, and it then hands the crash to the handler that was the
 * default when it was built. It also bumps a crash counter and stores a random id when none is
 * stored.
 */
package fat.burnning.plank.fitness.loseweight.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

import app.promo.AdConfig;
import analytics.EventLogger;
import app.promo.PrefsStore;

public class UCEHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public UCEHandler(Context context) {
        this.context = context;
        // Captures whichever handler is the default at construction time, so the chain works only
        // if this object is created before it is installed as the default.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (UCEHandler.getAnrUuid(context).equals("")) {
            // The id is a random long written as a decimal string, stored only when the saved
            // value is missing or empty.
            UCEHandler.setAnrUuid(context, "" + new Random().nextLong());
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        int currentCounter = getAnrTracker(context);
        // The counter jumps to 1000 on the first crash and then counts up: 0 becomes 1000, and
        // 1000 becomes 1001.
        setAnrTracker(context, currentCounter >= 1000 ? currentCounter + 1 : 1000);

        StackTraceElement[] arr = ex.getStackTrace();
        String report = "" + ex.getClass().getName();//报错名字

        if (report.equals("java.lang.NullPointerException") || report.equals("java.lang.IllegalArgumentException")) {
            // Every frame is checked and several tests can match, so one crash can call
            // recordAdError more than once.
            for (StackTraceElement anArr : arr) {
                report = "" + anArr.getClassName();//类名
                if (report.contains("zo") && anArr.getMethodName().equals("a") && anArr.getLineNumber() == 172) {
                    AdConfig.recordAdError(context);
                }

                if (report.contains("android.webkit.WebViewClassic")) {
                    AdConfig.recordAdError(context);
                }

                if (report.contains("com.google.android.gms.ads")) {
                    AdConfig.recordAdError(context);
                }

                if (report.contains("com.android.webview.chromium")) {
                    AdConfig.recordAdError(context);
                }
            }

        } else if (report.equals("java.lang.SecurityException")) {
            // Prepending "" turns a null message into the text "null", so contains never receives
            // null.
            String message = "" + ex.getMessage();
            if (message.contains("READ_GSERVICES")) {
                AdConfig.recordAdError(context);
            }
        }
        // This runs for any SecurityException, apart from the READ_GSERVICES test above, and
        // disables logging once per matching frame.
        if (ex.getClass().getName().equals("java.lang.SecurityException")) {
            for (StackTraceElement anArr : arr) {
                report = "" + anArr.getClassName();//类名
                if (report.contains("com.google.android.gms.analytics")) {
                    EventLogger.disable(context);
                }
            }

        }

        if ((ex.getMessage() + "").contains("Cannot load WebView")) {
            AdConfig.recordAdError(context);
        }

        if (thread.getName() != null && thread.getName().contains("AdWorker")) {
            AdConfig.recordAdError(context);
        }

        // A frame whose class name contains the checked fragment sets the matching enable flag to
        // false with a synchronous commit.
        for (StackTraceElement anArr : arr) {
            report = "" + anArr.getClassName();//类名
            report.contains("com.crashlytics.android");

            if (report.contains("mobvista")) {
                PrefsStore.saveBooleanCommit(context, "enable_mobvista", false);
            }
        }

        if (("" + ex.getMessage()).contains("com.android.server.job.controllers.JobStatus.getUid()")) {
            PrefsStore.saveBooleanCommit(context, "enable_job", false);
        }

        // This runs last, after all preferences are written with commit(), so they reach disk before
        // the process dies.
        defaultHandler.uncaughtException(thread, ex);
    }

    public static SharedPreferences getPrefs(Context context) {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences("Global", 0);
    }

    public static String getAnrUuid(Context context) {
        return getPrefs(context).getString("anr_uuid", "");
    }

    public static void setAnrUuid(Context context, String uuid) {
        getPrefs(context).edit().putString("anr_uuid", uuid).apply();
    }

    public int getAnrTracker(Context context) {
        return getPrefs(context).getInt("anr_tracker", 0);
    }

    public void setAnrTracker(Context context, int tracker) {
        // Uses commit, which writes synchronously, unlike setAnrUuid's apply; this matters because
        // the method is called from inside uncaughtException.
        getPrefs(context).edit().putInt("anr_tracker", tracker).commit();
    }

}
