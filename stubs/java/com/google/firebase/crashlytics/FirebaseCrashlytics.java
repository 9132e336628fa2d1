// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): FirebaseCrashlytics. Log lines and
// recorded exceptions are kept in memory (getRecordedLogs, getRecordedExceptions) and written to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private static final List<String> logs = new ArrayList<>();
    private static final List<Throwable> exceptions = new ArrayList<>();

    private boolean collectionEnabled = true;
    private String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
        synchronized (logs) {
            logs.add(message);
        }
    }

    /**
     * A null throwable is recorded here; the real SDK ignores it with a warning.
     */
    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException", throwable);
        synchronized (exceptions) {
            exceptions.add(throwable);
        }
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.collectionEnabled = enabled;
        Log.i(TAG, "collection enabled: " + enabled);
    }

    public boolean isCrashlyticsCollectionEnabled() {
        return collectionEnabled;
    }

    public void setUserId(String identifier) {
        this.userId = identifier;
        Log.i(TAG, "userId " + identifier);
    }

    public static List<String> getRecordedLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    public static List<Throwable> getRecordedExceptions() {
        synchronized (exceptions) {
            return new ArrayList<>(exceptions);
        }
    }
}
