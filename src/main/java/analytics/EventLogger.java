package analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.function.Supplier;

/**
 * The app's analytics front: every event goes to Firebase Analytics as (category, action[, label]).
 */
public class EventLogger {
    private static final String TAG = "EventLogger";
    /**
     * Added to every sent event as "app" when it is not empty.
     */
    public static String appName = "";
    /**
     * Volatile because runAsync writes it from its own thread while send reads it on the caller's.
     */
    private static volatile boolean enabled = true;

    public static void logEvent(Context context, String category, String action) {
        logEvent(context, category, action, "");
    }

    public static void logEvent(Context context, String category, String action, String label) {
        Bundle bundle = new Bundle();
        // A null action is stored as "", so "action" is always present; an empty or null label is
        // left out.
        bundle.putString("action", action == null ? "" : action);
        if (!TextUtils.isEmpty(label)) {
            bundle.putString("label", label);
        }
        send(context, category, bundle);
    }

    public static void log(Context context, String category, String action) {
        logEvent(context, category, action);
    }

    public static void log(Context context, String category, String action, String label) {
        logEvent(context, category, action, label);
    }

    public static void track(Context context, String category, String action) {
        logEvent(context, category, action);
    }

    public static void logEventWithParams(Context context, String event, String[] keys, Object[] values) {
        Bundle bundle = new Bundle();
        // Pairs are taken up to the shorter array; a null array sends the event with no params. A
        // null value is sent as "null".
        for (int i = 0; keys != null && values != null && i < keys.length && i < values.length; i++) {
            bundle.putString(keys[i], String.valueOf(values[i]));
        }
        send(context, event, bundle);
    }

    public static void logParams(Context context, String event, String[] keys, String[] values) {
        logEventWithParams(context, event, keys, values);
    }

    public static void logException(Context context, String where, Throwable throwable, boolean fatal) {
        Log.e(TAG, where + (fatal ? " (fatal)" : ""), throwable);
        try {
            FirebaseCrashlytics.getInstance().log(where);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Turns analytics collection off for the rest of the process. */
    public static void disable(Context context) {
        enabled = false;
        try {
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the collection switch on a background thread and applies it. */
    public static void runAsync(final Supplier<Boolean> collectionEnabled) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null from the supplier counts as off.
                    boolean on = Boolean.TRUE.equals(collectionEnabled.get());
                    enabled = on;
                    // With no context yet, only the local flag changes and Firebase collection is
                    // left as it was.
                    Context context = com.zj.lib.tts.AppContext.context;
                    if (context != null) {
                        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(on);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "EventLogger").start();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static void send(Context context, String event, Bundle bundle) {
        // Events without a context or name are dropped before anything is logged.
        if (context == null || event == null) {
            return;
        }
        if (!TextUtils.isEmpty(appName)) {
            bundle.putString("app", appName);
        }
        // Logged before the enabled check, so disabled events still show in logcat.
        Log.d(TAG, event + " " + bundle);
        if (!enabled) {
            return;
        }
        try {
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
