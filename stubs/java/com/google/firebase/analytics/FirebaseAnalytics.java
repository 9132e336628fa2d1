// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): FirebaseAnalytics. Events and the
// user id are recorded in memory (getRecordedEvents) and written to the log; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final List<String> events = new ArrayList<>();
    private static FirebaseAnalytics instance;

    private String userId;
    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Any name is kept here; the real SDK drops events with invalid or reserved names.
     */
    public void logEvent(String name, Bundle params) {
        String entry = name + (params != null ? " " + bundleText(params) : "");
        Log.i(TAG, "event " + entry + (collectionEnabled ? "" : " (collection disabled, dropped)"));
        if (!collectionEnabled) return;
        synchronized (events) {
            events.add(entry);
        }
    }

    public void setUserId(String id) {
        this.userId = id;
        Log.i(TAG, "userId " + id);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.collectionEnabled = enabled;
    }

    /** The events logged so far, each as "name {key=value, ...}". */
    public static List<String> getRecordedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static String bundleText(Bundle bundle) {
        StringBuilder text = new StringBuilder("{");
        for (String key : new java.util.TreeSet<>(bundle.keySet())) {
            if (text.length() > 1) text.append(", ");
            text.append(key).append('=').append(bundle.get(key));
        }
        return text.append('}').toString();
    }
}
